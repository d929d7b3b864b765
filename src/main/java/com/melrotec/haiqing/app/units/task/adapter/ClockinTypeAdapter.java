/*
 * Lists the three fixed media kinds a clock-in can carry. Each is a ClockType with a key and a
 * display label, and the holder shows only the label.
 */
package com.melrotec.haiqing.app.units.task.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.melrotec.haiqing.app.R;

/**
 * The kinds of media a clock-in can carry: photo, audio and video.
 */
public class ClockinTypeAdapter extends RecyclerArrayAdapter<ClockinTypeAdapter.ClockType> {
    public ClockinTypeAdapter(Context context) {
        super(context);
        // The order of adding is the display order: photo, then audio, then video.
        add(new ClockType("photo", "照片"));
        add(new ClockType("audio", "语音"));
        add(new ClockType("video", "视频"));
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<ClockType>(parent, R.layout.item_clock_in_type) {
            @Override
            public void setData(ClockType data) {
                ((TextView) itemView.findViewById(R.id.tv_clock_type)).setText(data.text);
            }
        };
    }

    public static class ClockType {
        /**
         * The key never reaches the view; only text is shown in the row.
         */
        public final String key;
        public final String text;

        /**
         * The constructor is package-private, so ClockType instances can be created only within
         * this package.
         */
        ClockType(String key, String text) {
            this.key = key;
            this.text = text;
        }
    }
}
