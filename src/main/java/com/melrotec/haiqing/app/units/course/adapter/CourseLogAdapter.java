/*
 * Binds a course catalogue into a recycler list, where ViewHolder renders each ProductSourceBean
 * and the static helpers turn its type and live_status into labels and button text. The adapter
 * keeps the ownership flag and the focus keys, which every bind reads. refresh replaces the flag
 * and redraws all rows. Taps go to OnItemOperateListener only while the user owns the course;
 * otherwise a toast asks them to buy it. canCache scans all loaded rows, so it should be called
 * after the data is added.
 */
package com.melrotec.haiqing.app.units.course.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.melrotec.haiqing.app.R;
import com.melrotec.haiqing.app.model.ProductSourceBean;
import com.melrotec.haiqing.app.utils.theme.Theme;

/**
 * The catalogue of a course: group rows (group == 1) head their children; each other row shows its type, name and
 * state, and a button for the types that start right away. Rows of a course the user does not own are locked: a tap
 * asks them to buy it. The row matching focusId/focusType is highlighted.
 */
public class CourseLogAdapter extends RecyclerArrayAdapter<ProductSourceBean> {

    public interface OnItemOperateListener {
        void onItemButtonClick(ProductSourceBean data);

        void onItemClick(ProductSourceBean data);
    }

    /**
     * Not final because refresh replaces it; the click lambdas read this field when tapped, so a
     * tap follows the latest value even before the redraw.
     */
    private boolean own;
    /**
     * An empty focusId highlights no row; an empty focusType matches a row of any type.
     */
    private final String focusId, focusType;
    private OnItemOperateListener listener;

    public CourseLogAdapter(Context context, boolean own, String focusId, String focusType) {
        super(context);
        this.own = own;
        this.focusId = focusId;
        this.focusType = focusType;
    }

    public void setOnItemOperateListener(OnItemOperateListener listener) {
        this.listener = listener;
    }

    /** Redraws the rows for a new ownership state. */
    public void refresh(boolean own) {
        this.own = own;
        notifyDataSetChanged();
    }

    /** Whether the owner has videos to download. */
    public boolean canCache() {
        // A non-owner never gets caching, even when rows have video URLs.
        if (!own) return false;
        for (ProductSourceBean s : getAllData()) {
            // For example, rows [practice, vod with url ""] give false, while any vod row with a
            // non-empty url gives true.
            if ("vod".equals(s.type) && !TextUtils.isEmpty(s.url)) return true;
        }
        return false;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<ProductSourceBean> {
        final TextView tvType, tvName, tvState, btnOperate;
        final ImageView ivLock;

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_course_log);
            tvType = itemView.findViewById(R.id.tv_type);
            tvName = itemView.findViewById(R.id.tv_name);
            tvState = itemView.findViewById(R.id.tv_state);
            btnOperate = itemView.findViewById(R.id.btn_operate);
            ivLock = itemView.findViewById(R.id.iv_lock);
            // Set once per holder because these colors do not depend on the row bound later.
            tvType.setTextColor(Theme.instance().color(R.color.primary));
            btnOperate.setTextColor(Theme.instance().color(R.color.primary));
        }

        @Override
        public void setData(ProductSourceBean data) {
            boolean group = data.group == 1;
            // For example, focusId "12" with an empty focusType highlights row no "12" of any
            // type; with focusType "vod" only a vod row numbered "12" is highlighted.
            boolean focus = !TextUtils.isEmpty(focusId) && focusId.equals(data.no)
                    && (TextUtils.isEmpty(focusType) || focusType.equals(data.type));
            tvName.setText(data.name);
            tvName.setTypeface(null, group ? Typeface.BOLD : Typeface.NORMAL);
            tvName.setTextColor(Theme.instance().color(focus ? R.color.primary : R.color.common333));
            tvType.setVisibility(group ? View.GONE : View.VISIBLE);
            tvType.setText(typeName(data.type));
            // A positive done count wins over the live state, so a live row with done 3 shows the
            // count; other rows with done 0 show nothing.
            tvState.setText(data.done > 0 ? "已做" + data.done + "题" : "live".equals(data.type) ? liveState(data.live_status) : "");
            String button = group ? null : buttonText(data);
            // The button appears only when buttonText gives text and the user owns the course;
            // group rows never get one.
            btnOperate.setVisibility(button == null || !own ? View.GONE : View.VISIBLE);
            btnOperate.setText(button);
            ivLock.setVisibility(!group && !own ? View.VISIBLE : View.GONE);
            // Reset on every bind so a recycled holder never reports the previous row's data.
            btnOperate.setOnClickListener(v -> {
                if (listener != null) listener.onItemButtonClick(data);
            });
            // Group rows get a null listener, so a holder recycled from a content row stops
            // reacting to taps.
            itemView.setOnClickListener(group ? null : v -> {
                if (!own) Toast.makeText(getContext(), "请先购买课程", Toast.LENGTH_SHORT).show();
                else if (listener != null) listener.onItemClick(data);
            });
        }
    }

    static String typeName(String type) {
        // A null type is mapped to "" because switching on a null String throws a
        // NullPointerException.
        switch (type == null ? "" : type) {
            case "vod": return "视频";
            case "live": return "直播";
            case "voice": return "音频";
            case "practice": return "练习";
            case "exam": return "考试";
            case "ebook": return "讲义";
            default: return "";
        }
    }

    /** live_status: 0 not started, 1 on air, 2 ended, 3 replay. */
    static String liveState(String status) {
        switch (status == null ? "" : status) {
            case "0": return "未开始";
            case "1": return "直播中";
            case "2": return "已结束";
            case "3": return "可回放";
            default: return "";
        }
    }

    /** The button of the types that start at once; ebooks open from the row. */
    static String buttonText(ProductSourceBean data) {
        switch (data.type == null ? "" : data.type) {
            case "vod":
            case "voice": return "播放";
            // Only on air ("1") or replay ("3") gives a button; for status "0" or "2" this returns
            // null and the button is hidden.
            case "live": return "1".equals(data.live_status) ? "进入" : "3".equals(data.live_status) ? "回放" : null;
            case "practice": return "做题";
            case "exam": return "考试";
            default: return null;
        }
    }
}
