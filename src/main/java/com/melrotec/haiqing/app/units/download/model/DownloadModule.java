package com.melrotec.haiqing.app.units.download.model;

import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.DownloadEntity;
import com.arialyy.aria.core.DownloadTaskListener;
import com.melrotec.haiqing.app.App;
import com.melrotec.haiqing.app.Config;
import com.melrotec.haiqing.app.units.download.adapter.DownloadListAdapter;
import com.melrotec.haiqing.app.utils.JsonUtil;
import com.melrotec.haiqing.app.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The course video downloads over Aria. getInstance() is the service: it starts downloads (the VCacheBean goes with
 * the task) and lists or removes the finished ones. Each unfinished task is also a row of the download list: it
 * follows its task and redraws its view holder, and leaves the list when the task finishes or is deleted.
 */
public class DownloadModule implements DownloadTaskListener {
    /**
     * Made on the first call. This one keeps taskId -1 and no data, and is never a row.
     */
    private static DownloadModule instance;

    public long taskId = -1;
    public VCacheBean data;
    private DownloadListAdapter.ViewHolder holder;

    private DownloadModule() {
    }

    private DownloadModule(DownloadEntity entity) {
        taskId = entity.getId();
        data = toVCache(entity);
        // Each row registers itself for task events; leave or ariaUnRegister must undo it, or the
        // row keeps receiving them.
        Aria.download(this).register();
    }

    public static DownloadModule getInstance() {
        if (instance == null) instance = new DownloadModule();
        return instance;
    }

    /** Starts the video's download into the app's movie folder, unless it is already downloaded or on its way. */
    public void download(VCacheBean item) {
        for (DownloadEntity entity : Aria.download(this).getTaskList()) {
            // Any task for the same product and video, finished or not, stops a second download.
            if (isVideo(entity, item.productNo, item.no)) return;
        }
        File dir = App.Companion.getContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        // Falls back to internal storage when external storage is not available.
        if (dir == null) dir = App.Companion.getContext().getFilesDir();
        String name = Uri.parse(item.path).getLastPathSegment();
        // Keeps the url's extension: path ".../b.mp4" and no "7" give <dir>/<productNo>/7.mp4. A
        // name without a dot gets no extension.
        String ext = name == null || !name.contains(".") ? "" : name.substring(name.lastIndexOf('.'));
        File file = new File(new File(dir, item.productNo), item.no + ext);
        // The bean travels as JSON in the task's extend field; toVCache reads it back, and isVideo
        // and the finished list pass over tasks where that gives null.
        Aria.download(this).load(item.path).setFilePath(file.getPath()).setExtendField(JSON.toJSONString(item)).create();
    }

    /** The rows of the download list: the tasks not finished yet. */
    public List<DownloadModule> getUnfinishedTasks() {
        List<DownloadModule> list = new ArrayList<>();
        for (DownloadEntity entity : Aria.download(this).getTaskList()) {
            // A new row object per unfinished task, each registered for events in its constructor.
            if (!entity.isComplete()) list.add(new DownloadModule(entity));
        }
        return list;
    }

    /** The finished videos; path is the file on the device and size its length in MB (e.g. "12.50M"). */
    public List<VCacheBean> getAllCompleteTask2VCache() {
        List<VCacheBean> list = new ArrayList<>();
        for (DownloadEntity entity : Aria.download(this).getAllCompleteTask()) {
            VCacheBean cache = toVCache(entity);
            // Tasks whose stored bean does not parse are left out.
            if (cache == null) continue;
            cache.path = entity.getFilePath();
            // Bytes divided by byte_format_mb: if that is 1048576, 13107200 bytes gives 12.5
            // before formatting.
            cache.size = StringUtils.double2String(entity.getFileSize() / Config.byte_format_mb.doubleValue()) + "M";
            list.add(cache);
        }
        return list;
    }

    /** Deletes the finished video and its file. */
    public void remove(VCacheBean item) {
        removeComplete(item.productNo, item.no);
    }

    /** Deletes every finished video of the product and their files. */
    public void removeAllCompleteTask2Product(String productNo) {
        removeComplete(productNo, null);
    }

    private void removeComplete(String productNo, String no) {
        for (DownloadEntity entity : Aria.download(this).getAllCompleteTask()) {
            // A null no matches every video of the product.
            if (isVideo(entity, productNo, no)) Aria.download(this).load(entity.getId()).cancel();
        }
    }

    private static VCacheBean toVCache(DownloadEntity entity) {
        return JsonUtil.toJSONObject(entity.getStr(), VCacheBean.class);
    }

    /** Whether the task is the product's video no (any of its videos when no is null). */
    private static boolean isVideo(DownloadEntity entity, String productNo, String no) {
        VCacheBean cache = toVCache(entity);
        return cache != null && TextUtils.equals(cache.productNo, productNo) && (no == null || TextUtils.equals(cache.no, no));
    }

    // ---- as a row of the download list ----

    public DownloadEntity getEntity() {
        // Loads the entity by id on each call, so the state is read fresh.
        return Aria.download(this).load(taskId).getEntity();
    }

    public int getTaskState() {
        return getEntity().getState();
    }

    public void resume() {
        Aria.download(this).load(taskId).resume();
    }

    public void stop() {
        Aria.download(this).load(taskId).stop();
    }

    /** Deletes the task and its part of the file. */
    public void cancel() {
        Aria.download(this).load(taskId).cancel();
    }

    public void bindViewHolder(DownloadListAdapter.ViewHolder holder) {
        this.holder = holder;
    }

    public void ariaUnRegister() {
        Aria.download(this).unRegister();
    }

    private void redraw(DownloadEntity task) {
        // Every registered row gets events for all tasks, so a row acts only on its own taskId and
        // only while it has a holder.
        if (holder != null && task.getId() == taskId) holder.setData(this);
    }

    private void leave(DownloadEntity task) {
        // Runs at most once, because holder is cleared below; later events for the task then do
        // nothing.
        if (holder == null || task.getId() != taskId) return;
        // Unregisters before removing the row, so no further event reaches this row.
        ariaUnRegister();
        holder.remove();
        holder = null;
    }

    @Override
    public void onTaskStart(DownloadEntity task) {
        redraw(task);
    }

    @Override
    public void onTaskRunning(DownloadEntity task) {
        redraw(task);
    }

    @Override
    public void onTaskStop(DownloadEntity task) {
        redraw(task);
    }

    @Override
    public void onTaskFail(DownloadEntity task, Exception e) {
        redraw(task);
    }

    @Override
    public void onTaskComplete(DownloadEntity task) {
        // Only a finished or deleted task leaves the list; the other events just redraw.
        leave(task);
    }

    @Override
    public void onTaskCancel(DownloadEntity task) {
        leave(task);
    }
}
