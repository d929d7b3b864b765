// Stand-in for the Aria download library (com.arialyy.aria): the task callbacks, all on the main thread.
package com.arialyy.aria.core;

/** Registered with Aria.download(listener).register(); hears about every task, so it checks getId()/getUrl(). */
public interface DownloadTaskListener {
    default void onTaskStart(DownloadEntity task) { }

    /** About twice a second while bytes arrive. */
    default void onTaskRunning(DownloadEntity task) { }

    default void onTaskStop(DownloadEntity task) { }

    default void onTaskCancel(DownloadEntity task) { }

    default void onTaskFail(DownloadEntity task, Exception e) { }

    default void onTaskComplete(DownloadEntity task) { }
}
