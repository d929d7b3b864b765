// Stand-in for the Aria download library (com.arialyy.aria): plain HttpURLConnection downloads on background threads.
package com.arialyy.aria.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps every task (saved in the files dir, so finished downloads are still listed after a restart), runs at most
 * two at a time and tells the registered listeners about each change on the main thread.
 */
public class Aria {
    static final List<DownloadEntity> TASKS = new ArrayList<>();
    static final List<DownloadTaskListener> LISTENERS = new CopyOnWriteArrayList<>();
    private static final ExecutorService POOL = Executors.newFixedThreadPool(2, r -> {
        Thread t = new Thread(r, "aria");
        t.setDaemon(true);
        return t;
    });
    private static File store;
    private static long nextId = 1;

    public static void init(Context context) {
        store = new File(context.getApplicationContext().getFilesDir(), "aria_tasks.json");
        synchronized (TASKS) {
            TASKS.clear();
            try {
                JSONArray saved = store.exists() ? JSON.parseArray(new String(Files.readAllBytes(store.toPath()), StandardCharsets.UTF_8)) : null;
                for (int i = 0; saved != null && i < saved.size(); i++) {
                    DownloadEntity e = DownloadEntity.fromJson(saved.getJSONObject(i));
                    TASKS.add(e);
                    nextId = Math.max(nextId, e.id + 1);
                }
            } catch (Exception ignored) {
                // an unreadable list starts empty
            }
        }
    }

    public static DownloadReceiver download(Object obj) {
        return new DownloadReceiver(obj);
    }

    static long add(DownloadEntity e) {
        synchronized (TASKS) {
            e.id = nextId++;
            TASKS.add(e);
        }
        start(e);
        return e.id;
    }

    static DownloadEntity find(long id) {
        synchronized (TASKS) {
            for (DownloadEntity e : TASKS) if (e.id == id) return e;
        }
        return null;
    }

    static void start(DownloadEntity e) {
        e.state = DownloadEntity.STATE_WAIT;
        final int run = ++e.run;
        save();
        POOL.execute(() -> download(e, run));
    }

    static void stop(DownloadEntity e, int state, boolean removeFile) {
        e.state = state;
        e.speed = 0;
        e.run++;
        if (state == DownloadEntity.STATE_CANCEL) {
            synchronized (TASKS) {
                TASKS.remove(e);
            }
            if (removeFile) new File(e.filePath).delete();
        }
        save();
        post(e, state, null);
    }

    /** One pass of a download; a newer start, a stop or a cancel (run changed) ends it quietly. */
    private static void download(DownloadEntity e, int run) {
        synchronized (e) {
            if (e.run != run) return;
            e.state = DownloadEntity.STATE_PRE;
            HttpURLConnection c = null;
            try {
                File f = new File(e.filePath);
                if (f.getParentFile() != null) f.getParentFile().mkdirs();
                long have = f.exists() ? f.length() : 0;
                c = (HttpURLConnection) new URL(e.url).openConnection();
                c.setConnectTimeout(15000);
                c.setReadTimeout(30000);
                if (have > 0) c.setRequestProperty("Range", "bytes=" + have + "-");
                int code = c.getResponseCode();
                if (code != 200 && code != 206) throw new IOException("HTTP " + code + " for " + e.url);
                if (code == 200) have = 0;
                long len = c.getContentLengthLong();
                e.fileSize = len < 0 ? -1 : have + len;
                e.currentProgress = have;
                if (e.run != run) return;
                e.state = DownloadEntity.STATE_RUNNING;
                post(e, DownloadEntity.STATE_PRE, null);
                try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(f, have > 0)) {
                    byte[] buf = new byte[16384];
                    long mark = System.nanoTime(), markBytes = have;
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        if (e.run != run) return;
                        out.write(buf, 0, n);
                        e.currentProgress += n;
                        long now = System.nanoTime();
                        if (now - mark >= 500_000_000L) {
                            e.speed = (e.currentProgress - markBytes) * 1_000_000_000L / (now - mark);
                            mark = now;
                            markBytes = e.currentProgress;
                            post(e, DownloadEntity.STATE_RUNNING, null);
                        }
                    }
                }
                if (e.run != run) return;
                e.fileSize = e.currentProgress;
                e.speed = 0;
                e.state = DownloadEntity.STATE_COMPLETE;
                save();
                post(e, DownloadEntity.STATE_COMPLETE, null);
            } catch (Exception ex) {
                if (e.run != run) return;
                e.speed = 0;
                e.state = DownloadEntity.STATE_FAIL;
                save();
                post(e, DownloadEntity.STATE_FAIL, ex);
            } finally {
                if (c != null) c.disconnect();
            }
        }
    }

    private static void post(DownloadEntity e, int event, Exception ex) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (DownloadTaskListener l : LISTENERS) {
                switch (event) {
                    case DownloadEntity.STATE_PRE: l.onTaskStart(e); break;
                    case DownloadEntity.STATE_RUNNING: l.onTaskRunning(e); break;
                    case DownloadEntity.STATE_STOP: l.onTaskStop(e); break;
                    case DownloadEntity.STATE_CANCEL: l.onTaskCancel(e); break;
                    case DownloadEntity.STATE_COMPLETE: l.onTaskComplete(e); break;
                    default: l.onTaskFail(e, ex);
                }
            }
        });
    }

    private static synchronized void save() {
        if (store == null) return;
        JSONArray list = new JSONArray();
        synchronized (TASKS) {
            for (DownloadEntity e : TASKS) list.add(e.toJson());
        }
        try {
            Files.write(store.toPath(), list.toJSONString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
            // the list is kept in memory anyway
        }
    }
}
