// Stand-in for the Aria download library (com.arialyy.aria): one download task and its progress.
package com.arialyy.aria.core;

import com.alibaba.fastjson.JSONObject;

import java.util.Locale;

public class DownloadEntity {
    public static final int STATE_OTHER = -1;
    public static final int STATE_FAIL = 0;
    public static final int STATE_COMPLETE = 1;
    public static final int STATE_STOP = 2;
    public static final int STATE_WAIT = 3;
    public static final int STATE_RUNNING = 4;
    public static final int STATE_PRE = 5;
    public static final int STATE_CANCEL = 7;

    long id;
    String url;
    String filePath;
    String str;
    volatile int state = STATE_OTHER;
    volatile long fileSize;
    volatile long currentProgress;
    volatile long speed;
    volatile int run;

    public long getId() { return id; }

    public String getFilePath() { return filePath; }

    /** The caller's own text kept with the task (setExtendField). */
    public String getStr() { return str; }

    public int getState() { return state; }

    /** Bytes; -1 while the server has not told the length. */
    public long getFileSize() { return fileSize; }

    public long getCurrentProgress() { return currentProgress; }

    public int getPercent() {
        return fileSize <= 0 ? 0 : (int) (currentProgress * 100 / fileSize);
    }

    public String getConvertSpeed() {
        if (speed >= 1024 * 1024) return String.format(Locale.US, "%.1fMB/s", speed / 1048576.0);
        if (speed >= 1024) return String.format(Locale.US, "%.1fKB/s", speed / 1024.0);
        return speed + "B/s";
    }

    public boolean isComplete() { return state == STATE_COMPLETE; }

    JSONObject toJson() {
        JSONObject o = new JSONObject();
        o.put("id", id);
        o.put("url", url);
        o.put("filePath", filePath);
        o.put("str", str);
        o.put("state", state);
        o.put("fileSize", fileSize);
        o.put("currentProgress", currentProgress);
        return o;
    }

    /** A task that was waiting or running when the app stopped comes back stopped. */
    static DownloadEntity fromJson(JSONObject o) {
        DownloadEntity e = new DownloadEntity();
        e.id = o.getLongValue("id");
        e.url = o.getString("url");
        e.filePath = o.getString("filePath");
        e.str = o.getString("str");
        e.state = o.getIntValue("state");
        e.fileSize = o.getLongValue("fileSize");
        e.currentProgress = o.getLongValue("currentProgress");
        if (e.state == STATE_WAIT || e.state == STATE_RUNNING || e.state == STATE_PRE) e.state = STATE_STOP;
        return e;
    }
}
