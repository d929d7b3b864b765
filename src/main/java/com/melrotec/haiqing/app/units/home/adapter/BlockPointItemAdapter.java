/*
 * Shows knowledge points as a tree of nested lists. Each row gives a point's name, its
 * practised/total count, a five-star progress mark and either a lock or a practice button. A point
 * with children holds a nested RecyclerView driven by a new level-1 adapter of this class. Fold
 * state lives on each PointItemBean, so a fold click flips the flag and rebinds every row, which
 * rebuilds the nested adapters. Chained listeners carry clicks from any depth up to the top
 * adapter's listener. Level and end decide icon size and where the dashed line stops.
 */
package com.melrotec.haiqing.app.units.home.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allen.library.SuperButton;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.melrotec.haiqing.app.R;
import com.melrotec.haiqing.app.model.PointItemBean;
import com.melrotec.haiqing.app.utils.DisplayUtil;
import com.melrotec.haiqing.app.utils.theme.Theme;
import com.melrotec.haiqing.app.widget.DashLineView;
import com.melrotec.haiqing.app.widget.StarBar;

public class BlockPointItemAdapter extends RecyclerArrayAdapter<PointItemBean> {

    /**
     * May be null, and rows then ignore item and practice clicks. It is read at click time, so
     * setting it after binding still takes effect.
     */
    private OnOperationListener onOperationListener;
    /**
     * Set by the parent row: true when that parent is the last row of its own list or sits at
     * level 0. It lets the last leaf of this list end its line above the icon.
     */
    private boolean end;
    /**
     * 0 for the outer list. Every nested adapter is built with 1, so all deeper lists share the
     * level-1 styling.
     */
    private int level;

    /**
     * Leaves level at 0 and end false, which is the outer-list setup.
     */
    public BlockPointItemAdapter(Context context) {
        super(context);
    }

    public BlockPointItemAdapter(Context context, int level, boolean end) {
        super(context);
        this.level = level;
        this.end = end;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<PointItemBean> {
        @BindView(R.id.view_line)
        DashLineView viewLine;
        @BindView(R.id.view_perch)
        View viewPerch;
        @BindView(R.id.btn_fold)
        SuperButton btnFold;
        @BindView(R.id.img_fold)
        ImageView imgFold;
        @BindView(R.id.linear_fold)
        RelativeLayout linearFold;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.starBar)
        StarBar starBar;
        @BindView(R.id.tv_desc)
        TextView tvDesc;
        @BindView(R.id.btn_lock)
        ImageView btnLock;
        @BindView(R.id.btn_exercise)
        ImageView btnExercise;
        @BindView(R.id.recyclerView)
        RecyclerView recyclerView;
        @BindView(R.id.view_border)
        View viewBorder;

        private BlockPointItemAdapter itemAdapter;
        private RelativeLayout.LayoutParams params;

        public ViewHolder(ViewGroup parent) {

            // Inflates the row layout whose ids the binding class requires.
            super(parent, R.layout.item_block_point_list);
            ButterKnife.bind(this, itemView);
            // Theme colours and icons are applied once per holder here. Styling that depends on
            // the item happens in setData.
            viewLine.setDashColor(Theme.instance().color(R.color.primary));
            btnLock.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_lock));
            btnExercise.setImageBitmap(Theme.instance().icon(R.drawable.ic_point_item_exercise1));
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            // Starting value only; every setData branch replaces params with new layout params.
            params = (RelativeLayout.LayoutParams)btnFold.getLayoutParams();
            tvName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void setData(PointItemBean pointItemBean) {
            super.setData(pointItemBean);
            tvName.setText(pointItemBean.name);
            tvDesc.setText(pointItemBean.exercise + "/" + pointItemBean.questiontotal);

            //按已练题数占总题数的比例折算为5星
            float star = 0;
            // Both counts must be positive, because a zero total would divide by zero and zero
            // practised leaves the mark at 0. The formula equals 5 × exercise ÷ total, so 12 of 30
            // questions gives 12 ÷ 6 = 2.0 stars.
            if (pointItemBean.questiontotal > 0 && pointItemBean.exercise > 0) {
                star = pointItemBean.exercise / ((float)pointItemBean.questiontotal / 5);
            }
            starBar.setStarMark(star);
            // Points that need sharing show the lock instead of the practice button.
            if (pointItemBean.needShare()) {
                btnExercise.setVisibility(View.GONE);
                btnLock.setVisibility(View.VISIBLE);
            } else {
                btnExercise.setVisibility(View.VISIBLE);
                btnLock.setVisibility(View.GONE);
            }

            //展开、收缩按钮
            linearFold.setOnClickListener(view -> {
                // The flag flips only for points with children, so leaves ignore the tap.
                // notifyDataSetChanged rebinds all rows so the new fold state is drawn.
                if (pointItemBean.child != null && pointItemBean.child.size() > 0) {
                    pointItemBean.fold = !pointItemBean.fold;
                    notifyDataSetChanged();
                }
            });

            // Same toggle as the fold area, so a tap on the icon itself also folds or unfolds.
            imgFold.setOnClickListener(view -> {
                if (pointItemBean.child != null && pointItemBean.child.size() > 0) {
                    pointItemBean.fold = !pointItemBean.fold;
                    notifyDataSetChanged();
                }
            });

            //点击知识点
            itemView.setOnClickListener(view -> {
                // Listeners are set again on each bind because they capture this bind's bean.
                // Without this, a recycled holder would report the item it showed before.
                if (onOperationListener != null) {
                    onOperationListener.onItemClick(pointItemBean);
                }
            });

            //点击刷题按钮
            btnExercise.setOnClickListener(view -> {
                if (onOperationListener != null) {
                    onOperationListener.onExerciseClick(pointItemBean);
                }
            });


            // Resets state left by an earlier bind of a recycled holder. The nested list is hidden
            // and the border shows only at level 0. The line's BELOW and ABOVE rules are removed
            // before the branches below add the ones this item needs.
            recyclerView.setVisibility(View.GONE);
            viewBorder.setVisibility(level == 0 ? View.VISIBLE : View.GONE);
            ((RelativeLayout.LayoutParams) viewLine.getLayoutParams()).removeRule(RelativeLayout.BELOW);
            ((RelativeLayout.LayoutParams) viewLine.getLayoutParams()).removeRule(RelativeLayout.ABOVE);
            ((RelativeLayout.LayoutParams) viewLine.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);
            if (pointItemBean.child != null && pointItemBean.child.size() > 0) {

                // The nested list shows only while the point is unfolded.
                recyclerView.setVisibility(pointItemBean.fold ? View.GONE : View.VISIBLE);
                // A fresh level-1 adapter is made on every bind. Its end flag is true when this
                // row is last in this adapter or this adapter is the outer one. With 3 rows,
                // position 2 gives 2 + 1 == 3, so the flag is true.
                itemAdapter = new BlockPointItemAdapter(getContext(), 1, getDataPosition() + 1 == BlockPointItemAdapter.this.getCount() || level == 0);
                recyclerView.setAdapter(itemAdapter);
                itemAdapter.addAll(pointItemBean.child);

                // Forwards nested clicks to this adapter's listener, read at click time, so events
                // climb each level to the top.
                itemAdapter.setOnOperationListener(new OnOperationListener() {
                    @Override
                    public void onItemClick(PointItemBean pointItemBean) {
                        if (onOperationListener != null) {
                            onOperationListener.onItemClick(pointItemBean);
                        }
                    }

                    @Override
                    public void onExerciseClick(PointItemBean pointItemBean) {
                        if (onOperationListener != null) {
                            onOperationListener.onExerciseClick(pointItemBean);
                        }
                    }
                });

                // Level 0 uses 16sp names, a primary-coloured 16dp icon below view_perch and a
                // line starting below the icon. Deeper levels use 15sp, a grey icon of the same
                // size.
                if (level == 0) {
                    //一级知识点
                    tvName.setTextSize(16);
                    // One params object is shared by imgFold and btnFold, so both get the same
                    // size and position.
                    params = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(getContext(), 16), DisplayUtil.dip2px(getContext(), 16));
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    params.addRule(RelativeLayout.BELOW, R.id.view_perch);
                    imgFold.setLayoutParams(params);
                    imgFold.setColorFilter(Theme.instance().color(R.color.primary));
                    btnFold.setLayoutParams(params);
                    btnFold.setTextSize(11);
                    ((RelativeLayout.LayoutParams) viewLine.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.img_fold);
                } else {
                    tvName.setTextSize(15);
                    //二级及以上知识点
                    params = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(getContext(), 16), DisplayUtil.dip2px(getContext(), 16));
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    params.addRule(RelativeLayout.BELOW, R.id.view_perch);
                    imgFold.setLayoutParams(params);
                    imgFold.setColorFilter(Theme.instance().color(R.color.b3));
                    btnFold.setLayoutParams(params);
                    btnFold.setTextSize(8);
                    //收起的最后一项, 线条止于折叠图标上方
                    if (pointItemBean.fold && BlockPointItemAdapter.this.getCount() - 1 == getDataPosition()) {
                        ((RelativeLayout.LayoutParams) viewLine.getLayoutParams()).addRule(RelativeLayout.ABOVE, R.id.img_fold);
                    }
                    else {
                        ((RelativeLayout.LayoutParams) viewLine.getLayoutParams()).removeRule(RelativeLayout.ABOVE);
                    }
                }
                //需要收缩
                if (pointItemBean.fold) {
                    //只有2级及以上下方才有线条
                    viewLine.setVisibility(level == 0 ? View.GONE : View.VISIBLE);
                    // Folded look: a filled primary button showing "+" next to the expand icon.
                    btnFold.setShapeStrokeWidth(0)
                            .setShapeSolidColor(Theme.instance().color(R.color.primary))
                            .setShapeStrokeColor(Theme.instance().color(R.color.primary))
                            .setUseShape();
                    btnFold.setText("+");
                    btnFold.setTextColor(Theme.instance().color(R.color.white));
                    imgFold.setImageBitmap(Theme.instance().icon(R.drawable.ic_expend));
                }
                //展开
                else {
                    // Unfolded, the line always shows. The button becomes white with a primary
                    // outline of width 1, a dash and the shrink icon.
                    viewLine.setVisibility(View.VISIBLE);
                    btnFold.setLayoutParams(params);
                    btnFold.setShapeStrokeWidth(1)
                            .setShapeSolidColor(Theme.instance().color(R.color.white))
                            .setShapeStrokeColor(Theme.instance().color(R.color.primary))
                            .setUseShape();
                    btnFold.setText("—");
                    btnFold.setTextColor(Theme.instance().color(R.color.primary));
                    imgFold.setImageBitmap(Theme.instance().icon(R.drawable.ic_shrink));
                }
            }
            //无子知识点
            else {
                // Leaf points get a 14sp name and no nested list.
                tvName.setTextSize(14);

                if (level != 0) {
                    viewLine.setVisibility(View.VISIBLE);
                    // This test uses the list's end flag, not the fold state. Only the last leaf
                    // of a list whose parent was last or at level 0 ends its line above the dot.
                    if (BlockPointItemAdapter.this.getCount() - 1 == getDataPosition() && end) {
                        //末尾项, 线条止于折叠图标上方
                        ((RelativeLayout.LayoutParams) viewLine.getLayoutParams()).addRule(RelativeLayout.ABOVE, R.id.img_fold);
                    } else {
                        ((RelativeLayout.LayoutParams) viewLine.getLayoutParams()).removeRule(RelativeLayout.ABOVE);
                    }
                } else {
                    viewLine.setVisibility(View.GONE);
                }

                recyclerView.setVisibility(View.GONE);

                // Leaves get an 8dp grey-tinted dot below view_perch and a filled button with no
                // text.
                params = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(getContext(), 8), DisplayUtil.dip2px(getContext(), 8));
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.addRule(RelativeLayout.BELOW, R.id.view_perch);
                btnFold.setLayoutParams(params);
                imgFold.setLayoutParams(params);
                imgFold.setImageResource(R.drawable.shape_point_bg);
                imgFold.setColorFilter(Theme.instance().color(R.color.b3));
                btnFold.setShapeStrokeWidth(0)
                        .setShapeSolidColor(Theme.instance().color(R.color.primary))
                        .setShapeStrokeColor(Theme.instance().color(R.color.primary))
                        .setUseShape();
                btnFold.setText("");

            }
        }
    }

    /**
     * Calls buildRecord on every item, passing the item itself. It then rebinds all rows, which
     * rebuilds the nested adapters from the beans.
     */
    public void refresh() {
        for (int idx = 0; idx < getCount(); idx++) {
            getItem(idx).buildRecord(getItem(idx));
        }
        notifyDataSetChanged();
    }

    /**
     * Row events, delivered with the tapped point whether it sits in this list or in a nested one.
     */
    public interface OnOperationListener {
        void onItemClick(PointItemBean pointItemBean);

        void onExerciseClick(PointItemBean pointItemBean);
    }

    public void setOnOperationListener(OnOperationListener onOperationListener) {
        this.onOperationListener = onOperationListener;
    }
}
