/*
 * Lists the cached videos of one course, one VCacheBean per row. Each ViewHolder themes its play
 * icon, delete background and delete icon once, when it is created. On every bind it shows the
 * video's name, with its time and size side by side. Taps on the row and on the delete background
 * pass the item's data position to the listener set through setOnItemOperateListener. If no
 * listener is set, taps do nothing.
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
import com.melrotec.haiqing.app.units.download.model.VCacheBean;
import com.melrotec.haiqing.app.units.home.blocks.Course;
import com.melrotec.haiqing.app.utils.theme.Theme;
import com.melrotec.haiqing.app.utils.theme.ThemeShapeUtils;

public class DownloadCourseItemAdapter  extends RecyclerArrayAdapter<VCacheBean> {
    /**
     * The click lambdas read this field when the click happens, so replacing the listener takes
     * effect for rows that are already bound.
     */
    private OnItemOperateListener onItemOperateListener;
    public DownloadCourseItemAdapter(Context context) {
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

    class ViewHolder extends BaseViewHolder<VCacheBean>{
        @BindView(R.id.iv_ico)
        ImageView ivIco;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_desc)
        TextView tvDesc;
        @BindView(R.id.img_delete_bg)
        ImageView imgDeleteBg;
        @BindView(R.id.btn_delete)
        ImageView btnDelete;
        @BindView(R.id.fl_delete)
        FrameLayout flDelete;
        @BindView(R.id.linear_parent)
        LinearLayout linearParent;
        @BindView(R.id.message_swipeMenu)
        SwipeMenuLayout messageSwipeMenu;


        Course.TeacherAvatarAdapter adapter;
        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_course_download_item);
            ButterKnife.bind(this, itemView);
            // 按主题设置播放图标与删除按钮
            ivIco.setImageBitmap( Theme.instance().icon( R.drawable.ic_course_log_play ) );
            // Theming is done in the constructor rather than in setData, so it runs once per
            // holder instead of on every rebind.
            imgDeleteBg.setBackground( ThemeShapeUtils.getCircle( R.color.secondary ) );
            btnDelete.setImageBitmap( Theme.instance().icon( R.drawable.ic_message_delete ) );
        }

        @Override
        public void setData(VCacheBean data) {
            tvName.setText( data.name );
            // For example, time "05:30" and size "12.3M" show as "05:30    12.3M". A null time or
            // size appears as the text "null".
            tvDesc.setText( data.time + "    " + data.size );
            linearParent.setOnClickListener(view -> {
                if (onItemOperateListener != null) {
                    onItemOperateListener.onItemClick( this.getDataPosition() );
                }
            });
            // Removal is wired to imgDeleteBg, not to flDelete or btnDelete, so only taps on that
            // background call onRemoveClick.
            imgDeleteBg.setOnClickListener(view -> {
                if (onItemOperateListener != null) {
                    onItemOperateListener.onRemoveClick( this.getDataPosition() );
                }
            });
        }
    }

    public void setOnItemOperateListener(DownloadCourseItemAdapter.OnItemOperateListener onItemOperateListener) {
        this.onItemOperateListener = onItemOperateListener;
    }

}
