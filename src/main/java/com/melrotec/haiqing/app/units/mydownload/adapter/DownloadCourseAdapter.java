/*
 * Shows one row per course that has cached videos. Each ProductBean is bound to a ViewHolder,
 * which loads the rounded cover image, sets the name, and writes a description with the video
 * count and the summed megabyte size. Taps on the row and on the swipe menu's delete area pass the
 * item's data position to the listener set through setOnItemOperateListener. If no listener is
 * set, taps are ignored.
 */
package com.melrotec.haiqing.app.units.mydownload.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.melrotec.haiqing.app.R;
import com.melrotec.haiqing.app.model.ProductBean;
import com.melrotec.haiqing.app.units.download.model.VCacheBean;
import com.melrotec.haiqing.app.utils.ImageLoad;
import com.melrotec.haiqing.app.utils.StringUtils;

public class DownloadCourseAdapter extends RecyclerArrayAdapter<ProductBean> {
    /**
     * All rows share this field. The click lambdas read it when the click happens, so a listener
     * set after binding still receives clicks.
     */
    private OnItemOperateListener onItemOperateListener;

    public DownloadCourseAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    /**
     * <b>Description</b><br>
     * 操作接口
     */
    public interface OnItemOperateListener {
        /**
         * <b>Description</b><br>
         * 点击事件
         *
         * @param position 位置
         */
        void onItemClick(int position);

        /**
         * <b>Description</b><br>
         * 删除
         *
         * @param position 位置
         */
        void onRemoveClick(int position);
    }

    class ViewHolder extends BaseViewHolder<ProductBean> {
        @BindView(R.id.iv_ico)
        ImageView ivIco;//预览图
        @BindView(R.id.tv_name)
        TextView tvName;//课程名称
        @BindView(R.id.tv_desc)
        TextView tvDesc;//课程描述
        @BindView(R.id.linear_parent)
        LinearLayout linearParent;
        @BindView(R.id.fl_delete)
        FrameLayout flDelete;//删除
        @BindView(R.id.message_swipeMenu)
        SwipeMenuLayout messageSwipeMenu;


        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_course_download);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(ProductBean data) {
            ImageLoad.loadRound(getContext(), ivIco, data.img);
            tvName.setText(data.name);
            // Only sizes ending in "M" count. For example, "12.5M" and "3M" add up to 15.5, while
            // a "700K" entry adds nothing.
            Double totalSize = 0.0;
            // data.cacheVideos must be non-null, and so must each entry's size.
            for (VCacheBean vCacheBean : data.cacheVideos) {
                if (vCacheBean.size.endsWith("M")) {
                    Double size = 0.0;
                    // A size that fails to parse adds 0, so the rest of the row still binds.
                    try {
                        size = Double.parseDouble(vCacheBean.size.replace("M", ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    totalSize = totalSize + size;
                }
            }
            // A total of 0 comes from an empty list, from no "M" sizes, or from sizes that could
            // not be parsed. In that case only the count is shown.
            if (totalSize == 0) {
                tvDesc.setText("已缓存" + data.cacheVideos.size() + "个视频");
            } else {
                tvDesc.setText("已缓存" + data.cacheVideos.size() + "个视频    " + "共" + StringUtils.double2String(totalSize)  + "M");
            }
            // Click listeners are set again on every bind. getDataPosition is read when the click
            // happens, not when the row is bound.
            linearParent.setOnClickListener(view -> {
                if (onItemOperateListener != null) {
                    onItemOperateListener.onItemClick(getDataPosition());
                }
            });
            flDelete.setOnClickListener(view -> {
                if (onItemOperateListener != null) {
                    onItemOperateListener.onRemoveClick(getDataPosition());
                }
            });
        }
    }

    public void setOnItemOperateListener(DownloadCourseAdapter.OnItemOperateListener onItemOperateListener) {
        this.onItemOperateListener = onItemOperateListener;
    }
}
