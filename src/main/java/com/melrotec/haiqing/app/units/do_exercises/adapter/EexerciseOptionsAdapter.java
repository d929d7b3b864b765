/*
 * Shows the options of one exercise question in a list and records the learner's answers back into
 * that question. bindQuestion sets the shared question and reloads the option list, and the
 * question's type then picks one of three row holders for every row. Each holder sizes its row
 * from the font scale, colours the option mark by its checked state while answering or by its
 * graded status otherwise, and writes the adapter's option list back into the question on each
 * bind. Taps and typed text update the options' check and content fields, and taps also call the
 * registered listener.
 */
package com.melrotec.haiqing.app.units.do_exercises.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.melrotec.haiqing.app.R;
import com.melrotec.haiqing.app.units.do_exercises.model.ExercisePageBuildHelper;
import com.melrotec.haiqing.app.units.do_exercises.model.TOption;
import com.melrotec.haiqing.app.units.do_exercises.model.TPConfig;
import com.melrotec.haiqing.app.units.do_exercises.model.TQuestion;
import com.melrotec.haiqing.app.units.do_exercises.widget.OptionImageFixCallback;
import com.melrotec.haiqing.app.utils.DisplayUtil;
import com.melrotec.haiqing.app.utils.theme.Theme;
import com.melrotec.haiqing.app.utils.theme.ThemeModel;
import com.melrotec.haiqing.app.utils.theme.ThemeShapeUtils;
import com.melrotec.haiqing.app.widget.PhotoBrowse;
import com.xw.repo.XEditText;
import com.zzhoujay.richtext.ImageHolder;
import com.zzhoujay.richtext.RichText;

public class EexerciseOptionsAdapter extends RecyclerArrayAdapter<TOption> {
    /**
     * Shared by all holders for view type, answering mode (getChange), input permission
     * (getEnable) and grading; it is null until bindQuestion runs, so that call must come before
     * any row is laid out.
     */
    private TQuestion question;
    /**
     * Optional; taps on single or multiple options call it only when it is set.
     */
    private OnOperateListener onOperateListener;

    public EexerciseOptionsAdapter(Context context) {
        super(context);
    }

    /**
     * Replaces the whole option list with the question's options, so rows from a previously bound
     * question are dropped before the new ones are added.
     */
    public void bindQuestion(TQuestion question) {
        this.question = question;
        clear();
        addAll(question.getOptions());
    }

    /**
     * The type depends only on the question, never on position, so every row shares one holder
     * kind: single gives 0, multiple 1, fill-in 2, and any other type 3.
     */
    @Override
    public int getViewType(int position) {
        if (TextUtils.equals(question.getType(), TQuestion.QuestionType.Companion.getSingle())) {
            return 0;
        } else if (TextUtils.equals(question.getType(), TQuestion.QuestionType.Companion.getMultiple())) {
            return 1;
        } else if (TextUtils.equals(question.getType(), TQuestion.QuestionType.Companion.getFillIn())) {
            return 2;
        }
        return 3;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new SingleViewHolder(parent);
            case 1:
                return new MultipleViewHolder(parent);
            case 2:
                return new FillInViewHolder(parent);
        }
        // Type 3 and any other unknown value fall back to the single-choice row.
        return new SingleViewHolder(parent);
    }

    /**
     * Single-choice row: the mark gets corner radius 26 and tapping an option makes it the only
     * checked one.
     */
    class SingleViewHolder extends BaseViewHolder<TOption> {

        @BindView(R.id.tv_mark)
        TextView tvMark;
        @BindView(R.id.tv_content)
        TextView tvContent;
        @BindView(R.id.relative_parent)
        RelativeLayout relativeParent;

        public SingleViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_exercises_options);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Sizes come from the font scale, for example a scale of 1.2 gives a 33.6 dp square mark,
         * 18 sp mark text and 16.8 sp content text.
         */
        @Override
        public void setData(final TOption data) {
            float fontScale = TPConfig.Menu.getFontScale(getContext());

            int px = DisplayUtil.dip2px(getContext(), 28 * fontScale);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(px, px);
            tvMark.setLayoutParams(layoutParams);

            tvMark.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14 * fontScale);

            tvContent.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommon666());
            tvMark.setText(data.getMark());
            // Content goes through buildUrl and is drawn as rich text; tapping an image opens that
            // one image in the photo browser.
            RichText.from(ExercisePageBuildHelper.Companion.buildUrl(data.getContent()))
                    .scaleType(ImageHolder.ScaleType.fit_center)
                    .clickable(false)
                    .size(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .resetSize(false)
                    .autoFix(false)
                    .fix(OptionImageFixCallback.Companion.create(getContext()))
                    .imageClick((imageUrls, position) ->
                            PhotoBrowse.showSingle(getContext(), imageUrls.get(position))
                                    .show()
                    )
                    .into(tvContent);
            // While answering, the mark shows only whether the learner checked it; outside
            // answering mode it shows the graded status instead.
            if (question.getChange()) {
                if (data.getCheck()) {
                    tvMark.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommonWhite());
                    tvMark.setBackground(ThemeShapeUtils.getRoundDrawable(getContext(), 26, ThemeModel.Companion.instance().getExerciseColors().getRight()));
                } else {
                    tvMark.setBackground(ThemeShapeUtils.getStrokeRoundDrawable(getContext(), 26, 1, ThemeModel.Companion.instance().getExerciseColors().getDivider()));
                    tvMark.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommon666());
                }
            } else {
                // Any status other than RIGHT or ERROR falls through to the plain outlined mark.
                int status = data.status(question);
                if (status == TOption.Companion.getRIGHT()) {
                    tvMark.setBackground(ThemeShapeUtils.getRoundDrawable(getContext(), 26, ThemeModel.Companion.instance().getExerciseColors().getRight()));
                    tvMark.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommonWhite());
                } else if (status == TOption.Companion.getERROR()) {
                    tvMark.setBackground(ThemeShapeUtils.getRoundDrawable(getContext(), 26, ThemeModel.Companion.instance().getExerciseColors().getError()));
                    tvMark.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommonWhite());
                } else {
                    tvMark.setBackground(ThemeShapeUtils.getStrokeRoundDrawable(getContext(), 26, 1, ThemeModel.Companion.instance().getExerciseColors().getDivider()));
                    tvMark.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommon666());
                }
            }

            // The listener is replaced on every bind so a recycled row acts on the option it
            // currently shows.
            relativeParent.setOnClickListener(v -> optionClick(data));

            // Each bind hands the adapter's current list back to the question, keeping the check
            // and content changes made in the rows visible through the question.
            question.setOptions(getAllData());
        }

        /**
         * Ignored unless the question is both in answering mode and enabled.
         */
        private void optionClick(TOption data) {
            if (question.getChange() && question.getEnable()) {
                // Unchecks every other option first, so at most one stays checked; tapping the
                // checked option leaves it checked.
                for (int i = 0; i < getCount(); i++) {
                    if (i != getDataPosition()) {
                        getItem(i).setCheck(false);
                    }
                }
                data.setCheck(true);
                // A full refresh is needed because the previously checked row elsewhere in the
                // list must redraw its mark too.
                notifyDataSetChanged();

                if (onOperateListener != null) {
                    onOperateListener.onItemClick(question);
                }
            }
        }
    }

    public void setOnOperateListener(OnOperateListener onOperateListener) {
        this.onOperateListener = onOperateListener;
    }

    public interface OnOperateListener {
        void onItemClick(TQuestion question);
    }

    /**
     * Multiple-choice row: the mark gets corner radius 3, tapping toggles one option, and a
     * half-right grade has its own look.
     */
    class MultipleViewHolder extends BaseViewHolder<TOption> {

        @BindView(R.id.tv_mark)
        TextView tvMark;
        @BindView(R.id.tv_content)
        TextView tvContent;
        @BindView(R.id.relative_parent)
        RelativeLayout relativeParent;

        public MultipleViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_exercises_options);
            ButterKnife.bind(this, itemView);
            // setData sets the content colour again from ThemeModel on every bind, so that colour
            // wins once data is shown.
            tvContent.setTextColor(Theme.instance().color(R.color.common666));
        }

        @Override
        public void setData(final TOption data) {
            float fontScale = TPConfig.Menu.getFontScale(getContext());

            int px = DisplayUtil.dip2px(getContext(), 28 * fontScale);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(px, px);
            tvMark.setLayoutParams(layoutParams);

            tvMark.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14 * fontScale);

            tvContent.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommon666());
            tvMark.setText(data.getMark());
            RichText.from(ExercisePageBuildHelper.Companion.buildUrl(data.getContent()))
                    .scaleType(ImageHolder.ScaleType.fit_center)
                    .size(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .resetSize(false)
                    .clickable(false)
                    .autoFix(false)
                    .fix(OptionImageFixCallback.Companion.create(getContext()))
                    .imageClick((imageUrls, position) ->
                            PhotoBrowse.showSingle(getContext(), imageUrls.get(position))
                                    .show()
                    )
                    .into(tvContent);
            if (question.getChange()) {
                if (data.getCheck()) {
                    tvMark.setBackground(ThemeShapeUtils.getRoundDrawable(getContext(), 3, ThemeModel.Companion.instance().getExerciseColors().getRight()));
                    tvMark.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommonWhite());
                } else {
                    tvMark.setBackground(ThemeShapeUtils.getStrokeRoundDrawable(getContext(), 3, 1, ThemeModel.Companion.instance().getExerciseColors().getDivider()));
                    tvMark.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommon666());
                }
            } else {
                int status = data.status(question);
                if (status == TOption.Companion.getRIGHT()) {
                    tvMark.setBackground(ThemeShapeUtils.getRoundDrawable(getContext(), 3, ThemeModel.Companion.instance().getExerciseColors().getRight()));
                    tvMark.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommonWhite());
                } else if (status == TOption.Companion.getERROR()) {
                    tvMark.setBackground(ThemeShapeUtils.getRoundDrawable(getContext(), 3, ThemeModel.Companion.instance().getExerciseColors().getError()));
                    tvMark.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommonWhite());
                } else if (status == TOption.Companion.getHALF()) {
                    int[] colors = new int[]{ThemeModel.Companion.instance().getExerciseColors().getError(), ThemeModel.Companion.instance().getExerciseColors().getRight()};
                    tvMark.setBackground(ThemeShapeUtils.getGradientRound(getContext(), 3, colors));
                    tvMark.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommonWhite());
                } else {
                    tvMark.setBackground(ThemeShapeUtils.getStrokeRoundDrawable(getContext(), 3, 1, ThemeModel.Companion.instance().getExerciseColors().getDivider()));
                    tvMark.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommon666());
                }

            }
            relativeParent.setOnClickListener(v -> optionClick(data));

            question.setOptions(getAllData());
        }

        private void optionClick(TOption data) {
            if (question.getChange() && question.getEnable()) {
                // Toggling touches only this option, so other checked options stay checked.
                data.setCheck(!data.getCheck());
                // Only this row's mark changes, so refreshing just its position is enough.
                notifyItemChanged(getDataPosition());
                if (onOperateListener != null) {
                    onOperateListener.onItemClick(question);
                }
            }
        }
    }

    /**
     * Fill-in row: each option is one answer blank whose typed text is stored as the option's
     * content.
     */
    class FillInViewHolder extends BaseViewHolder<TOption> {

        @BindView(R.id.edit)
        XEditText edit;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.view_border)
        View viewBorder;
        /**
         * Remembers the watcher of the option currently bound so the next bind can detach it;
         * otherwise typing after recycling would also write into the earlier option.
         */
        private TextWatcher textWatcher;

        public FillInViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_exercises_options_fillin);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(final TOption data) {
            float fontScale = TPConfig.Menu.getFontScale(getContext());

            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14 * fontScale);
            edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);

            edit.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommon333());
            edit.setHintTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommonB6());
            tvTitle.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommon666());
            viewBorder.setBackgroundColor(ThemeModel.Companion.instance().getExerciseColors().getDivider());

            // The title row appears only above the first blank.
            tvTitle.setVisibility(getDataPosition() == 0 ? View.VISIBLE : View.GONE);

            // Detach the watcher of the previously bound option before the text is replaced
            edit.removeTextChangedListener(textWatcher);
            edit.setText(data.getContent());
            // The hint is a fixed prompt followed by the 1-based blank number, for example 3 for
            // position 2.
            edit.setHint("请输入答案" + (getDataPosition() + 1));

            // Attached only after setText, so loading the stored content does not echo back into
            // the option.
            textWatcher = new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    data.setContent(s.toString());
                    // A blank counts as answered exactly when its text is non-empty; clearing it
                    // unchecks the option.
                    data.setCheck(!TextUtils.isEmpty(s));
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };

            edit.addTextChangedListener(textWatcher);
            // Editing, clicking and focusing need both answering mode and enabled, while touch
            // focus follows answering mode alone.
            edit.setEnabled(question.getChange() && question.getEnable());
            edit.setClickable(question.getChange() && question.getEnable());
            edit.setFocusable(question.getChange() && question.getEnable());
            edit.setFocusableInTouchMode(question.getChange());
            if (question.getChange()) {
                // Each bound row asks for focus in answering mode, so focus moves with every row
                // that is bound.
                edit.requestFocus();
            }

            // Writes the list, with any typed content, back into the question on every bind, as
            // the other rows do.
            question.setOptions(getAllData());
        }
    }
}
