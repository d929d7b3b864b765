/*
 * Shows QuestionBean entries as swipeable rows with the question content, a fixed type label and a
 * time. Row actions go to a listener. OnCreateViewHolder builds a ViewHolder per row; its
 * constructor inflates item_favorite_question, binds the views and applies theme styling once.
 * setData sets the texts and click handlers on each bind. Clicks pass the row's data position to
 * onRemove or onClick, and this adapter has no start button. getLastId exposes the id of the final
 * data item.
 */
package com.melrotec.haiqing.app.units.favorite.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allen.library.SuperButton;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.melrotec.haiqing.app.R;
import com.melrotec.haiqing.app.units.favorite.model.QuestionBean;
import com.melrotec.haiqing.app.utils.theme.Theme;
import com.melrotec.haiqing.app.utils.theme.ThemeShapeUtils;

public class FavoriteQuestionAdapter extends RecyclerArrayAdapter<QuestionBean> {

    public FavoriteQuestionAdapter(Context context) {
        super(context);
    }

    /**
     * getCount is the number of data items here. An empty list returns an empty string instead of
     * calling getItem with index -1. With three items, it returns the id of the item at index 2.
     */
    public String getLastId() {
        if (getCount() == 0) {
            return "";
        } else {
            return getItem(getCount() - 1).id;
        }
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // All rows use the same holder, whatever the viewType.
        return new ViewHolder(parent);
    }

    /**
     * An inner class, so its handlers can use the enclosing adapter's onOperationListener.
     */
    class ViewHolder extends BaseViewHolder<QuestionBean> {

        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_type)
        SuperButton tvType;
        @BindView(R.id.tv_time)
        TextView tvTime;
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
         * Binding has to happen before the styling calls, since the fields are null until
         * ButterKnife.bind fills them. The styling does not depend on the item, so it is done once
         * per holder.
         */
        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_favorite_question);
            ButterKnife.bind(this, itemView);
            tvTitle.setTextColor(Theme.instance().color(R.color.common333));
    
            imgDeleteBg.setBackground(ThemeShapeUtils.getCircle(R.color.secondary));
            btnDelete.setImageBitmap(Theme.instance().icon(R.drawable.ic_message_delete));
            tvType.setBackground(ThemeShapeUtils.getRound(getContext(), 3, R.color.backgroundGray));

        }

        @Override
        public void setData(QuestionBean item) {
            super.setData(item);
            tvTitle.setText(item.content);
            // The type chip shows the same fixed label for every question, and unlike the other
            // adapters it is never hidden.
            tvType.setText("题目");
            tvTime.setText(item.addtime);
    
            // Handlers are replaced on each bind and read the data position only when clicked, so
            // a row that has shifted reports its current position. A null listener turns the click
            // into a no-op.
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
            
        }
    }
    
    /**
     * Spaces rows with left, right and top gaps on each item and a bottom gap on the last item
     * only. With a space of 12, rows are 12 apart and 12 remains below the final row.
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;
    
        public SpaceItemDecoration(int space) {
            this.space = space;
        }
    
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.bottom = space;
            outRect.right = space;
            outRect.top = space;
    
            // This check alone decides the bottom gap; the value assigned to bottom just above is
            // overwritten.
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
    }
    
    /**
     * Null until set. It is checked on each click, so it may be registered after rows have been
     * bound.
     */
    private OnOperationListener onOperationListener;
    
    public void setOnOperationListener(OnOperationListener onOperationListener) {
        this.onOperationListener = onOperationListener;
    }
}
