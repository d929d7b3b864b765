/*
 * Shows the answer sheet as a bottom popup, at most 70% of the screen high. onCreate counts the
 * answered questions in all bound groups for the header, hands the groups to
 * EexerciseSheetAdapter, and wires a question tap, the submit button and close. A tap and submit
 * both dismiss the popup before calling the listener. The type picks the submit label and also
 * goes to the adapter. Groups are read once, in onCreate, so bindData must come first.
 */
package com.melrotec.haiqing.app.units.do_exercises.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.BottomPopupView;
import com.melrotec.haiqing.app.R;
import com.melrotec.haiqing.app.units.do_exercises.adapter.EexerciseSheetAdapter;
import com.melrotec.haiqing.app.units.do_exercises.model.TPConfig;
import com.melrotec.haiqing.app.units.do_exercises.model.TQuestion;
import com.melrotec.haiqing.app.units.do_exercises.model.TQuestionGroup;
import com.melrotec.haiqing.app.utils.theme.ThemeModel;

import java.util.ArrayList;
import java.util.List;

/** The answer sheet: every question by group, answered ones marked; a tap jumps to it, the button hands in. */
public class SheetDialog extends BottomPopupView {
    private final String type;
    private List<TQuestionGroup> groups = new ArrayList<>();
    private OnOperateListener onOperateListener;

    public SheetDialog(Context context, String type) {
        super(context);
        this.type = type;
    }

    public SheetDialog bindData(List<TQuestionGroup> groups) {
        // A null list keeps the empty default, so the header shows 0/0 and the list is empty.
        if (groups != null) this.groups = groups;
        return this;
    }

    public SheetDialog setOnOperateListener(OnOperateListener onOperateListener) {
        this.onOperateListener = onOperateListener;
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_exercise_sheet;
    }

    @Override
    protected int getMaxHeight() {
        // For example, a display 2000px high caps the popup at 1400px.
        return (int) (getResources().getDisplayMetrics().heightPixels * 0.7f);
    }

    @Override
    protected void onCreate() {
        ThemeModel.ExerciseColors colors = ThemeModel.Companion.instance().getExerciseColors();
        findViewById(R.id.linear_sheet).setBackgroundColor(colors.getBackground());
        // done counts the questions whose isCheckOptions is true; 3 of 10 shows "已答 3/10".
        int done = 0, count = 0;
        for (TQuestionGroup g : groups) {
            for (TQuestion q : g.getQuestions()) {
                count++;
                if (q.isCheckOptions()) done++;
            }
        }
        TextView tvCount = findViewById(R.id.tv_sheet_count);
        tvCount.setText("已答 " + done + "/" + count);
        tvCount.setTextColor(colors.getCommon333());
        RecyclerView recyclerView = findViewById(R.id.recycler_sheet);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        EexerciseSheetAdapter adapter = new EexerciseSheetAdapter(getContext(), type);
        recyclerView.setAdapter(adapter);
        adapter.addAll(groups);
        adapter.setOnOperateListener(question -> {
            dismiss();
            if (onOperateListener != null) onOperateListener.onItemClick(question);
        });
        TextView submit = findViewById(R.id.btn_sheet_submit);
        // Only TYPE_ANALYSIS shows "查看报告"; any other type, null included, since TextUtils.equals
        // accepts it, shows "交卷".
        submit.setText(TextUtils.equals(TPConfig.TYPE_ANALYSIS, type) ? "查看报告" : "交卷");
        submit.setOnClickListener(v -> {
            dismiss();
            if (onOperateListener != null) onOperateListener.onSubmitClick();
        });
        // Close only dismisses; the listener is not told.
        findViewById(R.id.btn_sheet_close).setOnClickListener(v -> dismiss());
    }

    public interface OnOperateListener {
        void onSubmitClick();

        void onItemClick(TQuestion question);
    }
}
