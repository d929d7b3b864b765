package com.melrotec.haiqing.app.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.DownloadEntity;
import com.arialyy.aria.core.DownloadTaskListener;

import java.io.File;

/**
 * Downloads one file (the app update) through Aria into the app's download folder and reports its
 * progress, the finished path or the failure to the listener on the main thread.
 */
public class AriaDownloadHelper implements DownloadTaskListener {
    /**
     * -1 until start; callbacks for any other Aria task carry a different id and are ignored.
     */
    private long taskId = -1;
    private DownLoadListener listener;

    public void start(String url, Context context, DownLoadListener listener) {
        this.listener = listener;
        // The external folder can be unavailable; then the internal files folder is used.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) dir = context.getFilesDir();
        String name = Uri.parse(url).getLastPathSegment();
        // A URL with no path segment is saved as "download".
        File file = new File(dir, TextUtils.isEmpty(name) ? "download" : name);
        // a file left from an earlier try is downloaded afresh
        file.delete();
        // Registered before the task is created, so its first callbacks reach this object.
        Aria.download(this).register();
        taskId = Aria.download(this).load(url).setFilePath(file.getPath()).create();
    }

    @Override
    public void onTaskRunning(DownloadEntity task) {
        if (task.getId() == taskId) listener.onDownLoading(task.getPercent());
    }

    @Override
    public void onTaskComplete(DownloadEntity task) {
        if (task.getId() != taskId) return;
        // Unregisters before notifying, so no later callback for this task reaches the listener.
        finish();
        listener.onComplete(task.getFilePath());
    }

    @Override
    public void onTaskFail(DownloadEntity task, Exception e) {
        if (task.getId() != taskId) return;
        finish();
        listener.onFail();
    }

    /** Stops listening and drops the task record (keeping the file), so it is not listed with the course downloads. */
    private void finish() {
        Aria.download(this).unRegister();
        Aria.download(this).load(taskId).cancel(false);
    }

    public interface DownLoadListener {
        void onFail();

        void onDownLoading(int percent);

        void onComplete(String path);
    }
}
