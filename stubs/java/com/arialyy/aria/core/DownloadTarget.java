// Stand-in for the Aria download library (com.arialyy.aria): builds a new task or controls an existing one.
package com.arialyy.aria.core;

public class DownloadTarget {
    private final DownloadEntity entity;
    private final boolean fresh;

    DownloadTarget(DownloadEntity entity, boolean fresh) {
        this.entity = entity;
        this.fresh = fresh;
    }

    public DownloadTarget setFilePath(String path) {
        entity.filePath = path;
        return this;
    }

    public DownloadTarget setExtendField(String str) {
        entity.str = str;
        return this;
    }

    /** Adds and starts the task; returns its id (-1 when no file path was set). */
    public long create() {
        if (!fresh || entity.filePath == null) return -1;
        return Aria.add(entity);
    }

    public DownloadEntity getEntity() {
        return entity;
    }

    /** Goes on from the bytes already in the file (a stopped or failed task). */
    public void resume() {
        if (entity != null && !fresh && (entity.state == DownloadEntity.STATE_STOP
                || entity.state == DownloadEntity.STATE_FAIL || entity.state == DownloadEntity.STATE_OTHER)) {
            Aria.start(entity);
        }
    }

    public void stop() {
        if (entity != null && !fresh && (entity.state == DownloadEntity.STATE_WAIT
                || entity.state == DownloadEntity.STATE_PRE || entity.state == DownloadEntity.STATE_RUNNING)) {
            Aria.stop(entity, DownloadEntity.STATE_STOP, false);
        }
    }

    /** Removes the task and its file. */
    public void cancel() {
        cancel(true);
    }

    /** Removes the task; the file is kept when removeFile is false. */
    public void cancel(boolean removeFile) {
        if (entity != null && !fresh) Aria.stop(entity, DownloadEntity.STATE_CANCEL, removeFile);
    }
}
