/*
 * Shows ProductBean entries (image, name, summary, tag and collect time) as swipeable rows in a
 * RecyclerView and reports row actions to one listener. OnCreateViewHolder builds a ViewHolder for
 * each row. Its constructor inflates item_favorite_course, binds the views and applies theme
 * styling once. setData then fills the row from the item each time it is bound and installs click
 * handlers. Those handlers read the adapter's onOperationListener when clicked and pass the row's
 * data position for remove, open and start. SpaceItemDecoration is a separate helper that spaces
 * the rows.
 */
package com.melrotec.haiqing.app.units.favorite.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.net.liantigou.pdu.Pdu;

import com.allen.library.SuperButton;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.melrotec.haiqing.app.R;
import com.melrotec.haiqing.app.model.ProductBean;
import com.melrotec.haiqing.app.utils.ImageLoad;
import com.melrotec.haiqing.app.utils.theme.Theme;
import com.melrotec.haiqing.app.utils.theme.ThemeShapeUtils;

public class FavoriteCouresAdapter extends RecyclerArrayAdapter<ProductBean> {
    
    public FavoriteCouresAdapter(Context context) {
        super(context);
    }

    /**
     * Every view type gets the same ViewHolder, so viewType is ignored.
     */
    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }
    
    /**
     * This is an inner class rather than a static one, so its click handlers can reach the
     * enclosing adapter's onOperationListener.
     */
    class ViewHolder extends BaseViewHolder<ProductBean> {

        @BindView(R.id.img_course)
        ImageView imgCourse;
        @BindView(R.id.tv_course)
        TextView tvCourse;
        @BindView(R.id.tv_desc)
        TextView tvDesc;
        @BindView(R.id.tv_type)
        SuperButton tvType;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.btn_start)
        SuperButton btnStart;
        @BindView(R.id.linear_content)
        LinearLayout linearContent;
        
        @BindView(R.id.img_delete_bg)
        ImageView imgDeleteBg;
        @BindView(R.id.btn_delete)
        ImageView btnDelete;
        @BindView(R.id.fl_delete)
        FrameLayout flDelete;
        @BindView(R.id.message_swipeMenu)
        SwipeMenuLayout messageSwipeMenu;


        /**
         * Colors, shapes and the delete icon do not depend on the item, so they are set once here
         * rather than on each bind. ButterKnife.bind must run before them, because the fields are
         * null until then.
         */
        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_favorite_course);
            ButterKnife.bind(this, itemView);
            tvCourse.setTextColor(Theme.instance().color(R.color.common333));
            tvDesc.setTextColor(Theme.instance().color(R.color.common999));
    
            imgDeleteBg.setBackground(ThemeShapeUtils.getCircle(R.color.secondary));
            btnDelete.setImageBitmap(Theme.instance().icon(R.drawable.ic_message_delete));
            tvType.setBackground(ThemeShapeUtils.getRound(getContext(), 3, R.color.backgroundGray));
    
            // Gives the start button a normal fill and a pressed fill from the theme's primary
            // colors. setUseShape then applies that shape setup.
            btnStart.setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
                    .setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark))
                    .setUseShape();
    
        }

        @Override
        public void setData(ProductBean item) {
            super.setData(item);
            // The button label is looked up from Pdu.dp by key on each bind.
            btnStart.setText(Pdu.dp.get("u.favorite.common.study"));
            ImageLoad.loadRound(getContext(), imgCourse, item.img);
            tvCourse.setText(item.name);
            tvDesc.setText(item.summary);
            // An empty or null tag hides the tag chip as GONE, so it takes no space. The text is
            // still set either way.
            tvType.setVisibility(TextUtils.isEmpty(item.tag) ? View.GONE :View.VISIBLE);
            tvType.setText(item.tag);
            tvTime.setText(item.collectTime);
    
            // Handlers are replaced on each bind, and getDataPosition is read when the click
            // happens. A row that has moved therefore reports its current position, not the one it
            // had when bound. With a null listener the click does nothing.
            flDelete.setOnClickListener(v -> {
                if (onOperationListener != null) {
                    onOperationListener.onRemove(getDataPosition());
                }
            });
            linearContent.setOnClickListener(v -> {
                if (onOperationListener != null) {
                    onOperationListener.onClick(getDataPosition());
                }
            });
    
            btnStart.setOnClickListener(v -> {
                if (onOperationListener != null) {
                    onOperationListener.onClickStart(getDataPosition());
                }
            });
            
        }
    }

    /**
     * Adds space around each row. Left, right and top are set on every item, but bottom is set
     * only on the last one. With a space of 10, neighbouring rows sit 10 apart (the lower row's
     * top gap), not 20, and the list ends with 10 below the last row.
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // This bottom value is overwritten below, so only the last-item check decides it.
            outRect.left = space;
            outRect.bottom = space;
            outRect.right = space;
            outRect.top = space;

            // Compares the view's layout position with the adapter's total item count, which
            // includes any rows the adapter adds beyond its data.
            if (parent.getChildLayoutPosition(view) == parent.getAdapter().getItemCount() - 1) {
                outRect.bottom = space;
            } else {
                outRect.bottom = 0;
            }
        }
    }

    public interface OnOperationListener {
        void onRemove(int pos);

        void onClick(int pos);

        void onClickStart(int pos);
    }

    /**
     * Null until setOnOperationListener is called. Handlers check it on each click, so it can be
     * set or replaced after rows are already bound.
     */
    private OnOperationListener onOperationListener;

    public void setOnOperationListener(OnOperationListener onOperationListener) {
        this.onOperationListener = onOperationListener;
    }
}
