/*
 * Lists special exam items as rows and styles each row by its status and by isBegin and isEnd.
 * Every row uses one LineViewHolder type, which inflates item_special_group and binds its views
 * through ButterKnife. setData fills in the title, description and time status, colors the fold
 * marker, and sets the start button's label and colors. Taps on the start button reach the
 * adapter's item click listener. SpaceItemDecoration adds bottom space below the last row only.
 */
package com.melrotec.haiqing.app.units.special_exam.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allen.library.SuperButton;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.melrotec.haiqing.app.R;
import com.melrotec.haiqing.app.units.special_exam.model.SpecialExamItemBean;
import com.melrotec.haiqing.app.utils.theme.Theme;

public class SpecialGroupAdapter extends RecyclerArrayAdapter<SpecialExamItemBean> {
    
    public SpecialGroupAdapter(Context context) {
        super(context);
    }
    
    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new LineViewHolder(parent);
    }
    
    /**
     * Gives extra bottom space to the last row only, so the list ends with a gap while the rows
     * above it sit flush.
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        
        private int space;
        
        public SpaceItemDecoration(int space) {
            this.space = space;
        }
        
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            outRect.left = 0;
            outRect.bottom = 0;
            outRect.right = 0;
            outRect.top = 0;
            // 只有最后一个格子设置底部间距
            if (parent.getChildLayoutPosition(view) == parent.getAdapter().getItemCount() - 1) {
                outRect.bottom = space;
            } else {
                outRect.bottom = 0;
            }
        }
    }
    
    /**
     * Declared as an inner class so setData can reach the enclosing adapter's mItemClickListener.
     */
    class LineViewHolder extends BaseViewHolder<SpecialExamItemBean> {
        
        @BindView(R.id.view_line)
        View         viewLine;
        @BindView(R.id.view_perch)
        View         viewPerch;
        @BindView(R.id.btn_fold)
        SuperButton  btnFold;
        @BindView(R.id.linear_fold)
        RelativeLayout linearFold;
        @BindView(R.id.tv_status)
        TextView       tvStatus;
        @BindView(R.id.tv_title)
        TextView       tvTitle;
        @BindView(R.id.tv_desc)
        TextView       tvDesc;
        @BindView(R.id.btn_start)
        SuperButton    btnStart;
        
        public LineViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_special_group);
            ButterKnife.bind(this, itemView);
        }
        
        @Override
        public void setData(SpecialExamItemBean data) {
            tvTitle.setText(data.name);
            tvDesc.setText(data.buildDesc());
            tvStatus.setText(data.buildTimeStatus());

            // The fold marker is filled with the primary color only while isBegin is true and
            // isEnd is false; in every other case it is white.
            if (data.isBegin() && !data.isEnd()) {
                btnFold.setShapeSolidColor(Theme.instance().color(R.color.primary)).setUseShape();
            } else {
                btnFold.setShapeSolidColor(Theme.instance().color(R.color.white)).setUseShape();
            }
            
            // Set again on each bind so a recycled row reports its current data position. Without
            // a listener the tap is ignored.
            btnStart.setOnClickListener(v -> {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(getDataPosition());
                    }
                });
    
            // The button label and colors depend on both status and the time checks. A status that
            // matches none of the three cases leaves btnStart and tvDesc as the reused row last
            // had them.
            switch (data.status) {
                // 未参加
                case SpecialExamItemBean.STATUS_UNDO:
                    // An untaken exam has three cases. While it is open, it gets a primary-colored
                    // start button. After isEnd, it gets a grey not-participated label. Before
                    // isBegin, it gets a grey not-started label.
                    if (data.isBegin() && !data.isEnd()) {
                        btnStart.setText("开始考试");
                        btnStart.setShapeStrokeColor(Theme.instance().color(R.color.primary)).setUseShape();
                        btnStart.setTextColor(Theme.instance().color(R.color.primary));
                    } else if (data.isEnd()) {
                        btnStart.setText("未参与");
                        btnStart.setShapeStrokeColor(Theme.instance().color(R.color.divider)).setUseShape();
                        btnStart.setTextColor(Theme.instance().color(R.color.common999));
                    } else {
                        btnStart.setText("暂未开始");
                        btnStart.setShapeStrokeColor(Theme.instance().color(R.color.divider)).setUseShape();
                        btnStart.setTextColor(Theme.instance().color(R.color.common999));
                    }
                    tvDesc.setTextColor(Theme.instance().color(R.color.common999));
                    break;
                // 已完成
                case SpecialExamItemBean.STATUS_FINISHED:
                    // A finished exam shows a primary-colored view button whatever the time checks
                    // say, and its description is also colored primary.
                    btnStart.setText("查看");
                    btnStart.setShapeStrokeColor(Theme.instance().color(R.color.primary)).setUseShape();
                    btnStart.setTextColor(Theme.instance().color(R.color.primary));
                    tvDesc.setTextColor(Theme.instance().color(R.color.primary));
                    break;
                // 未完成
                case SpecialExamItemBean.STATUS_DOING:
                    // An unfinished attempt offers a continue button until isEnd turns true. After
                    // that it shows the same grey not-participated label as an untaken exam that
                    // has ended.
                    if (!data.isEnd()) {
                        btnStart.setText("继续考试");
                        btnStart.setShapeStrokeColor(Theme.instance().color(R.color.primary)).setUseShape();
                        btnStart.setTextColor(Theme.instance().color(R.color.primary));
                    } else {
                        btnStart.setText("未参与");
                        btnStart.setShapeStrokeColor(Theme.instance().color(R.color.divider)).setUseShape();
                        btnStart.setTextColor(Theme.instance().color(R.color.common999));
                    }
                    tvDesc.setTextColor(Theme.instance().color(R.color.common999));
                    break;
            }
        }
    }
}
