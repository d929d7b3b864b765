/*
 * Builds the answer sheet: an outer list of question groups, each row showing an optional title
 * above a six-column grid of numbered question cells. Each outer holder owns one nested
 * SheetQustionAdapter that is refilled with the group's questions on every bind. Cell colors come
 * from the theme and depend on whether a question has a checked option and, in "analysis" mode,
 * whether it is right. Cell taps from every group go to the one OnOperateListener.
 */
package com.melrotec.haiqing.app.units.do_exercises.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.melrotec.haiqing.app.R;
import com.melrotec.haiqing.app.units.do_exercises.model.TQuestion;
import com.melrotec.haiqing.app.units.do_exercises.model.TQuestionGroup;
import com.melrotec.haiqing.app.utils.theme.ThemeModel;
import com.melrotec.haiqing.app.utils.theme.ThemeShapeUtils;

/**
 * 答题卡
 */
public class EexerciseSheetAdapter extends RecyclerArrayAdapter<TQuestionGroup> {
    /**
     * Read when a cell is tapped, not when a row is bound, so a listener set after binding still
     * receives clicks.
     */
    private OnOperateListener onOperateListener;
    /**
     * Compared with "analysis" when cells are bound; any other value, null included, colors right
     * and wrong answered questions alike.
     */
    private String type;//模式

    public EexerciseSheetAdapter(Context context, String type) {
        super(context);
        this.type = type;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<TQuestionGroup> {
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.recyclerView)
        RecyclerView recyclerView;
        private SheetQustionAdapter adapter;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_exercise_sheet);
            ButterKnife.bind(this, itemView);
            // The nested adapter is made once per holder and reused whenever the holder is
            // recycled for another group.
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 6));
            adapter = new SheetQustionAdapter(getContext());
            tvTitle.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommon333());
        }

        @Override
        public void setData(TQuestionGroup data) {
            // With no cover the title is GONE and takes no space; its old text is left as it is.
            tvTitle.setVisibility(data.getCover() == null ? View.GONE : View.VISIBLE);
            if (data.getCover() != null)
                tvTitle.setText(data.getCover().getTitle());
            recyclerView.setAdapter(adapter);
            // Clearing first keeps a recycled holder from appending this group's questions to the
            // previous group's.
            adapter.clear();
            adapter.addAll(data.getQuestions());
            // position indexes this group's grid, so it is resolved to the TQuestion here before
            // reaching the listener.
            adapter.setOnItemClickListener(position -> {
                if (onOperateListener != null)
                    onOperateListener.onItemClick(adapter.getItem(position));
            });
        }
    }

    class SheetQustionAdapter extends RecyclerArrayAdapter<TQuestion> {

        public SheetQustionAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(parent);
        }

        class ViewHolder extends BaseViewHolder<TQuestion> {
            @BindView(R.id.tv_text)
            TextView tvText;

            public ViewHolder(ViewGroup parent) {
                super(parent, R.layout.item_sheet_question);
                ButterKnife.bind(this, itemView);
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void setData(TQuestion data) {
                // getDataPosition counts within this group's grid, so position 0 shows "1" and
                // numbering restarts in every group.
                tvText.setText((getDataPosition() + 1) + "");
                // Cells with no checked option always get the normal colors, whatever the mode.
                if (data.isCheckOptions()) {
                    // In analysis mode wrong answers take this branch and get the error colour.
                    if (TextUtils.equals("analysis", type) && !data.isRight()) {//解析模式，答案错误
                        tvText.setBackground(ThemeShapeUtils.getRoundDrawable(getContext(), 43, ThemeModel.Companion.instance().getExerciseColors().getError()));
                        tvText.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getSheetAnsweredTitle());
                    } else {
                        // Answered, and either outside analysis mode or right: answered background
                        // with the same title color as the error case.
                        tvText.setBackground(ThemeShapeUtils.getRoundDrawable(getContext(), 43, ThemeModel.Companion.instance().getExerciseColors().getSheetAnswered()));
                        tvText.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getSheetAnsweredTitle());
                    }
                } else {
                    tvText.setBackground(ThemeShapeUtils.getRoundDrawable(getContext(), 43, ThemeModel.Companion.instance().getExerciseColors().getSheetNormal()));
                    tvText.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getSheetNormalTitle());
                }
            }
        }
    }

    /**
     * Replaces any earlier listener; null stops cell taps from being forwarded.
     */
    public void setOnOperateListener(OnOperateListener onOperateListener) {
        this.onOperateListener = onOperateListener;
    }

    public interface OnOperateListener {
        void onItemClick(TQuestion question);
    }
}
