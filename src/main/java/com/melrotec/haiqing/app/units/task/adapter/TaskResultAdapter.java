/*
 * Renders clock-in results and plays their audio through StarrySky. One AudioPlayerHelper per
 * adapter holds the SongInfo bound last. setData compares each row's id with that song's id to
 * choose the play or stop icon and to zero the progress of other rows. Tapping play calls play,
 * which binds a new song with this row's seek bar and time views or toggles the current one, then
 * redraws every row. Picture taps open PhotoBrowse; like and video taps pass the row's data
 * position to the OnItemHandleListener.
 */
package com.melrotec.haiqing.app.units.task.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lzx.starrysky.SongInfo;
import com.lzx.starrysky.StarrySky;
import com.melrotec.haiqing.app.R;
import com.melrotec.haiqing.app.units.task.model.TaskResultBean;
import com.melrotec.haiqing.app.utils.DisplayUtil;
import com.melrotec.haiqing.app.utils.ImageLoad;
import com.melrotec.haiqing.app.widget.PhotoBrowse;
import com.melrotec.haiqing.app.widget.player.AudioPlayerHelper;

/**
 * Clock-in rows: who and when, the text, its pictures, its audio (played with StarrySky, one at a time) or video,
 * and the like button. Likes and videos go to the OnItemHandleListener.
 */
public class TaskResultAdapter extends RecyclerArrayAdapter<TaskResultBean> {
    private final Activity activity;
    /**
     * One helper is shared by all rows; its song tells which row is current.
     */
    private final AudioPlayerHelper audioPlayerHelper = new AudioPlayerHelper();
    private OnItemHandleListener onItemHandleListener;

    public TaskResultAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void setOnItemHandleListener(OnItemHandleListener onItemHandleListener) {
        this.onItemHandleListener = onItemHandleListener;
    }

    /** Stops the progress updates of the audio being played. */
    public void removeTimerTask() {
        // Lets the owner stop the helper's progress task from outside the adapter.
        audioPlayerHelper.timerTask.removeUpdateProgressTask();
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<TaskResultBean> {
        ImageView ivAvatar, btnPlay, ivLike;
        TextView tvNickname, tvTime, tvContent, tvPlayTime, tvTotalTime, tvLike;
        LinearLayout llImages;
        View llAudio, flVideo, llLike;
        SeekBar seekBar;

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_task_result);
            ivAvatar = itemView.findViewById(R.id.iv_result_avatar);
            tvNickname = itemView.findViewById(R.id.tv_result_nickname);
            tvTime = itemView.findViewById(R.id.tv_result_time);
            tvContent = itemView.findViewById(R.id.tv_result_content);
            llImages = itemView.findViewById(R.id.ll_result_images);
            llAudio = itemView.findViewById(R.id.ll_result_audio);
            btnPlay = itemView.findViewById(R.id.btn_result_play);
            seekBar = itemView.findViewById(R.id.seekBar_result);
            tvPlayTime = itemView.findViewById(R.id.tv_result_play_time);
            tvTotalTime = itemView.findViewById(R.id.tv_result_total_time);
            flVideo = itemView.findViewById(R.id.fl_result_video);
            llLike = itemView.findViewById(R.id.ll_result_like);
            ivLike = itemView.findViewById(R.id.iv_result_like);
            tvLike = itemView.findViewById(R.id.tv_result_like);
        }

        @Override
        public void setData(TaskResultBean data) {
            ImageLoad.loadCircle(getContext(), ivAvatar, data.avatar);
            tvNickname.setText(data.nickname);
            tvTime.setText(data.time);
            tvContent.setText(data.content);
            // Empty or null content hides the text view.
            tvContent.setVisibility(TextUtils.isEmpty(data.content) ? View.GONE : View.VISIBLE);

            // Holders are reused, so the previous row's thumbnails are removed before this row's
            // are added.
            llImages.removeAllViews();
            // Each thumbnail is an 80dp square with a 6dp end margin.
            int size = DisplayUtil.dip2px(getContext(), 80);
            // A null img list adds no thumbnails, and the strip is then hidden below.
            for (int i = 0; data.img != null && i < data.img.size(); i++) {
                ImageView image = new ImageView(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                lp.setMarginEnd(DisplayUtil.dip2px(getContext(), 6));
                llImages.addView(image, lp);
                ImageLoad.load(getContext(), image, data.img.get(i));
                // A final copy of i is needed because the lambda cannot capture the changing loop
                // variable.
                int index = i;
                // Opens the browser at the tapped picture, over all of this row's pictures.
                image.setOnClickListener(v -> PhotoBrowse.getInstance(activity, llImages, 0, index, data.img).show());
            }
            llImages.setVisibility(llImages.getChildCount() > 0 ? View.VISIBLE : View.GONE);

            llAudio.setVisibility(TextUtils.isEmpty(data.voice) ? View.GONE : View.VISIBLE);
            // data.id must not be null, since equals is called on it.
            boolean current = audioPlayerHelper.getSongInfo() != null && data.id.equals(audioPlayerHelper.getSongInfo().songId);
            // The stop icon shows only when the current row is also playing; a paused current row
            // shows play.
            btnPlay.setImageResource(current && StarrySky.with().isPlaying() ? R.drawable.ic_task_audio_stop : R.drawable.ic_task_audio_play);
            // Rows that are not current are reset to zero; the current row's bar and time are not
            // touched here.
            if (!current) {
                seekBar.setProgress(0);
                tvPlayTime.setText(AudioPlayerHelper.format(0));
            }
            btnPlay.setOnClickListener(v -> play(data));

            flVideo.setVisibility(TextUtils.isEmpty(data.video) ? View.GONE : View.VISIBLE);
            flVideo.setOnClickListener(v -> {
                // The position is read when the video is tapped, not when the row is bound.
                if (onItemHandleListener != null) onItemHandleListener.onClickVideo(getDataPosition());
            });

            ivLike.setImageResource(data.isPraise ? R.drawable.ic_notes_praise_focus : R.drawable.ic_notes_praise_normal);
            tvLike.setText(String.valueOf(data.praise_num));
            llLike.setOnClickListener(v -> {
                if (onItemHandleListener != null) onItemHandleListener.onLike(getDataPosition());
            });
        }

        /** This row's audio: a new one is loaded and started, the current one pauses or goes on. */
        private void play(TaskResultBean data) {
            StarrySky player = StarrySky.with();
            SongInfo song = audioPlayerHelper.getSongInfo();
            // A new song is bound when none was bound yet, another row's was bound, or StarrySky
            // holds no song.
            if (song == null || !data.id.equals(song.songId) || player.getNowPlayingSongInfo() == null) {
                song = new SongInfo();
                song.songId = data.id;
                song.songUrl = data.voice;
                // This row's seek bar and time views are bound together with the new song.
                audioPlayerHelper.bindSeekBar(seekBar).bindProcessView(tvPlayTime).bindMaxView(tvTotalTime).bindAudio(song);
                player.restoreMusic();
            } else if (player.isPlaying()) {
                player.pauseMusic();
            } else if (player.isPaused()) {
                player.restoreMusic();
            } else {
                // In any other state, the current song seeks back to the start.
                player.seekTo(0L);
            }
            // Every row is redrawn, so the previously current row gets back its play icon and zero
            // progress.
            notifyDataSetChanged();
        }
    }

    public interface OnItemHandleListener {
        void onLike(int position);

        void onClickVideo(int position);
    }
}
