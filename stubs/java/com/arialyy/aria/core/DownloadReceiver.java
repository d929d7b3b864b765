// Stand-in for the Aria download library (com.arialyy.aria): what Aria.download(obj) gives.
package com.arialyy.aria.core;

import java.util.ArrayList;
import java.util.List;

public class DownloadReceiver {
    private final Object obj;

    DownloadReceiver(Object obj) {
        this.obj = obj;
    }

    /** Starts delivering task callbacks to the object, when it is a DownloadTaskListener. */
    public void register() {
        if (obj instanceof DownloadTaskListener && !Aria.LISTENERS.contains(obj)) {
            Aria.LISTENERS.add((DownloadTaskListener) obj);
        }
    }

    public void unRegister() {
        Aria.LISTENERS.remove(obj);
    }

    /** A new task for the url: setFilePath(...).create() starts it. */
    public DownloadTarget load(String url) {
        DownloadEntity e = new DownloadEntity();
        e.url = url;
        return new DownloadTarget(e, true);
    }

    /** An existing task (a target with a null entity when the id is unknown). */
    public DownloadTarget load(long taskId) {
        return new DownloadTarget(Aria.find(taskId), false);
    }

    public List<DownloadEntity> getTaskList() {
        synchronized (Aria.TASKS) {
            return new ArrayList<>(Aria.TASKS);
        }
    }

    public List<DownloadEntity> getAllCompleteTask() {
        List<DownloadEntity> list = new ArrayList<>();
        for (DownloadEntity e : getTaskList()) if (e.isComplete()) list.add(e);
        return list;
    }
}
