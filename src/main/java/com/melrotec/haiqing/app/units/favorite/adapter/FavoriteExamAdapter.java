/*
 * Shows ProductBean entries as swipeable rows with a title, an optional tag, a collect time and a
 * start button, and passes row actions to a listener. OnCreateViewHolder makes one ViewHolder per
 * row. Its constructor inflates item_favorite_exam, binds the views and applies theme styling
 * once, and setData fills the text and sets click handlers on each bind. Clicks report the row's
 * data position to the adapter's onOperationListener for remove, open or start.
 * SpaceItemDecoration gives the rows their spacing.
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
import com.melrotec.haiqing.app.utils.theme.Theme;
import com.melrotec.haiqing.app.utils.theme.ThemeShapeUtils;

public class FavoriteExamAdapter extends RecyclerArrayAdapter<ProductBean> {

    public FavoriteExamAdapter(Context context) {
        super(context);
    }

    /**
     * One row type only; viewType is not used.
     */
    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    /**
     * Kept as an inner class so the click handlers can read the adapter's onOperationListener
     * field.
     */
    class ViewHolder extends BaseViewHolder<ProductBean> {

        @BindView(R.id.tv_title)
        TextView tvTitle;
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
         * ButterKnife.bind fills the view fields, so it has to precede the styling calls below.
         * Item-independent styling lives here so it runs once per holder, not on every bind.
         */
        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_favorite_exam);
            ButterKnife.bind(this, itemView);
            tvTitle.setTextColor(Theme.instance().color(R.color.common333));

            imgDeleteBg.setBackground(ThemeShapeUtils.getCircle(R.color.secondary));
            btnDelete.setImageBitmap(Theme.instance().icon(R.drawable.ic_message_delete));
            tvType.setBackground(ThemeShapeUtils.getRound(getContext(), 3, R.color.backgroundGray));

            // Sets the start button's normal and pressed fills from the theme's primary colors,
            // then applies that shape.
            btnStart.setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
                    .setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark))
                    .setUseShape();
        }

        @Override
        public void setData(ProductBean item) {
            super.setData(item);
            btnStart.setText(Pdu.dp.get("u.favorite.common.study"));
            tvTitle.setText(item.name);
            // With no tag the chip is GONE and takes no room. The tag text is assigned either way.
            tvType.setVisibility(TextUtils.isEmpty(item.tag) ? View.GONE :View.VISIBLE);
            tvType.setText(item.tag);
            tvTime.setText(item.collectTime);
    
    
            // Listeners are reset on every bind, and the position is read at click time, so a row
            // that has shifted reports where it is now. With no listener registered the click is
            // ignored.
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
     * Every row gets space on its left, right and top, but bottom space only when it is the last
     * row. For a space of 8, rows are 8 apart and the list ends 8 below the last row.
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;
    
        public SpaceItemDecoration(int space) {
            this.space = space;
        }
    
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The bottom set here is always overwritten by the check below.
            outRect.left = space;
            outRect.bottom = space;
            outRect.right = space;
            outRect.top = space;
    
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
     * Typed as FavoriteCouresAdapter.OnOperationListener, so callers register that interface here.
     * Its onRemove, onClick and onClickStart are the methods the row handlers call.
     */
    private FavoriteCouresAdapter.OnOperationListener onOperationListener;

    public void setOnOperationListener(FavoriteCouresAdapter.OnOperationListener onOperationListener) {
        this.onOperationListener = onOperationListener;
    }
}
