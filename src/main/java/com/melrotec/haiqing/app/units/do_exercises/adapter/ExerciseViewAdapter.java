/*
 * Flattens question groups into one page list of cover objects and TQuestion items; getViewType
 * picks the holder from that type. The title, action and body config are stored by the bind
 * methods and read by QuestionHolder at each bind, so they should be set before the data is bound.
 * A question's change flag marks whether it is still open; the holder clears it to mark the
 * question done and calls OnOperateListener to move on or open the answer sheet. bindCollect and
 * bindNotes copy their lists onto the questions, and enableState sets every question's enable
 * flag.
 */
package com.melrotec.haiqing.app.units.do_exercises.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.melrotec.haiqing.app.R;
import com.melrotec.haiqing.app.base.BaseActivity;
import com.melrotec.haiqing.app.pdu.widget.Alert;
import com.melrotec.haiqing.app.units.do_exercises.model.TNotes;
import com.melrotec.haiqing.app.units.do_exercises.model.TPConfig;
import com.melrotec.haiqing.app.units.do_exercises.model.TQuestion;
import com.melrotec.haiqing.app.units.do_exercises.model.TQuestionGroup;
import com.melrotec.haiqing.app.units.do_exercises.page.other.NoteEditActivity;
import com.melrotec.haiqing.app.units.do_exercises.viewmodel.DoExerciseViewModel;
import com.melrotec.haiqing.app.units.do_exercises.widget.QAnalyzeView;
import com.melrotec.haiqing.app.units.do_exercises.widget.QBaseInfoView;
import com.melrotec.haiqing.app.units.do_exercises.widget.QOptionsView;
import com.melrotec.haiqing.app.units.do_exercises.widget.QStatisticsView;
import com.melrotec.haiqing.app.units.do_exercises.widget.QTopicView;
import com.melrotec.haiqing.app.utils.JsonUtil;
import com.melrotec.haiqing.app.utils.RouteHelper;
import com.melrotec.haiqing.app.utils.theme.ThemeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages: each group's cover (when it has one), then its questions. A question page shows the info bar,
 * materials, stem and options; once done (change false) its statistics, analysis and notes. In "analyze" mode a
 * single choice is done when chosen, other types by "确认答案"; in "next" mode they stay open to the end.
 */
public class ExerciseViewAdapter extends RecyclerArrayAdapter<Object> {
    private String title = "";
    private String action;
    /**
     * A default so setData can read the flags before bindBodyConfig; a null body keeps the current
     * one.
     */
    private TPConfig.Body body = new TPConfig.Body();
    /**
     * Also passed to the info bar of each question page.
     */
    private List<TQuestionGroup> groups = new ArrayList<>();
    private OnOperateListener onOperateListener;

    public ExerciseViewAdapter(Context context) {
        super(context);
    }

    public void bindTitle(String title) {
        // Null becomes "" so the info bar always gets text.
        this.title = title == null ? "" : title;
    }

    public void bindAction(String action) {
        this.action = action;
    }

    public void bindBodyConfig(TPConfig.Body body) {
        if (body != null) this.body = body;
    }

    public void bindQuestionGroup(List<TQuestionGroup> groups) {
        // For example, group A with a cover and two questions and group B with one question and no
        // cover give four pages: cover, question, question, question. The old pages are replaced.
        this.groups = groups == null ? new ArrayList<>() : groups;
        List<Object> pages = new ArrayList<>();
        for (TQuestionGroup g : this.groups) {
            if (g.getCover() != null) pages.add(g.getCover());
            pages.addAll(g.getQuestions());
        }
        clear();
        addAll(pages);
    }

    public List<TQuestion> getQuestions() {
        List<TQuestion> list = new ArrayList<>();
        // Covers are filtered out; the question order stays as in the pages.
        for (Object o : getAllData()) if (o instanceof TQuestion) list.add((TQuestion) o);
        return list;
    }

    public void bindCollect(List<String> ids) {
        // Null ids clear every collect flag; a question is collected only if its id is in the
        // list.
        for (TQuestion q : getQuestions()) q.setCollect(ids != null && ids.contains(q.getId()));
    }

    /** json: {qid: [notes]}. */
    public void bindNotes(String json) {
        // Unparsable json leaves the notes untouched; otherwise each question's notes are
        // replaced, and a question with no entry gets an empty list.
        JSONObject notes = JsonUtil.toJSONObject(json);
        if (notes == null) return;
        for (TQuestion q : getQuestions()) {
            List<TNotes> list = JsonUtil.toJSONArray(notes.getString(q.getId()), TNotes.class);
            q.setNotes(list == null ? new ArrayList<>() : new ArrayList<>(list));
        }
        notifyDataSetChanged();
    }

    public int getIndex(TQuestion question) {
        // The index counts cover pages too, so in the four-page example above, group B's question
        // is at 3, not 2; null or an unknown question gives -1.
        return question == null ? -1 : getAllData().indexOf(question);
    }

    public int getQuestionCount() {
        return getQuestions().size();
    }

    public int getUndoCount() {
        int n = 0;
        // A question counts as undone while none of its options is checked.
        for (TQuestion q : getQuestions()) if (!q.isCheckOptions()) n++;
        return n;
    }

    public void enableState(boolean enable) {
        for (TQuestion q : getQuestions()) q.setEnable(enable);
        notifyDataSetChanged();
    }

    public void setOnOperateListener(OnOperateListener onOperateListener) {
        this.onOperateListener = onOperateListener;
    }

    public interface OnOperateListener {
        void onNext(int position, TQuestion question);

        void onOpenSheet();
    }

    @Override
    public int getViewType(int position) {
        // 1 for questions, 0 for anything else, which bindQuestionGroup only fills with covers.
        return getItem(position) instanceof TQuestion ? 1 : 0;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == 1 ? new QuestionHolder(parent) : new CoverHolder(parent);
    }

    class CoverHolder extends BaseViewHolder<Object> {
        CoverHolder(ViewGroup parent) {
            super(parent, R.layout.item_exercise_cover);
        }

        @Override
        public void setData(Object data) {
            // Read on each bind so a theme change shows on the next redraw.
            ThemeModel.ExerciseColors colors = ThemeModel.Companion.instance().getExerciseColors();
            TextView tvTitle = itemView.findViewById(R.id.tv_cover_title);
            tvTitle.setText(((TQuestionGroup.Cover) data).getTitle());
            tvTitle.setTextColor(colors.getCommon333());
            ((TextView) itemView.findViewById(R.id.tv_cover_tips)).setTextColor(colors.getCommon999());
        }
    }

    class QuestionHolder extends BaseViewHolder<Object> {
        final QBaseInfoView viewInfo;
        final QTopicView viewTopic;
        final QOptionsView viewOptions;
        final QStatisticsView viewStatistics;
        final QAnalyzeView viewAnalyze;
        final TextView btnOperate, tvNotesLabel, btnAddNote, tvNotesEmpty;
        final View linearNotes;
        final ExerciseMaterialAdapter materialAdapter;
        final EexerciseNotesAdapter notesAdapter;

        QuestionHolder(ViewGroup parent) {
            super(parent, R.layout.item_exercise_question);
            viewInfo = itemView.findViewById(R.id.view_info);
            viewTopic = itemView.findViewById(R.id.view_topic);
            viewOptions = itemView.findViewById(R.id.view_options);
            viewStatistics = itemView.findViewById(R.id.view_statistics);
            viewAnalyze = itemView.findViewById(R.id.view_analyze);
            btnOperate = itemView.findViewById(R.id.btn_operate);
            linearNotes = itemView.findViewById(R.id.linear_notes);
            tvNotesLabel = itemView.findViewById(R.id.tv_notes_label);
            btnAddNote = itemView.findViewById(R.id.btn_add_note);
            tvNotesEmpty = itemView.findViewById(R.id.tv_notes_empty);
            RecyclerView recyclerMaterial = itemView.findViewById(R.id.recycler_material);
            recyclerMaterial.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerMaterial.setAdapter(materialAdapter = new ExerciseMaterialAdapter(getContext()));
            RecyclerView recyclerNotes = itemView.findViewById(R.id.recycler_notes);
            recyclerNotes.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerNotes.setAdapter(notesAdapter = new EexerciseNotesAdapter(getContext()));
        }

        @Override
        public void setData(Object data) {
            TQuestion q = (TQuestion) data;
            ThemeModel.ExerciseColors colors = ThemeModel.Companion.instance().getExerciseColors();
            // The button text is 15sp times this scale, e.g. a scale of 1.2 gives 18sp.
            float fontScale = TPConfig.Menu.getFontScale(getContext());
            // Reloaded on every bind because a holder may be reused after a theme change.
            viewInfo.loadTheme();
            viewTopic.loadTheme();
            viewStatistics.loadTheme();
            viewAnalyze.loadTheme();

            viewInfo.setVisibility(body.info ? View.VISIBLE : View.GONE);
            viewInfo.bindData(title, q, groups);
            // Cleared first because the holder is recycled and still holds the previous question's
            // materials.
            materialAdapter.clear();
            materialAdapter.addAll(q.getMaterial());
            viewTopic.bindData(q);
            viewOptions.bindData(q);
            // Replaced on each bind so a tap refers to the question bound now.
            viewOptions.setOnOperateListener(question -> onAnswer(q));

            boolean analyze = TPConfig.ACTION_ANALYZE.equals(action);
            // Compared with the count of all pages, covers included.
            boolean last = getIndex(q) == getCount() - 1;
            btnOperate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);
            btnOperate.setTextColor(colors.getCommonWhite());
            btnOperate.setBackgroundColor(colors.getPrimary());
            // An open question in analyze mode gets the confirm button, hidden for a single choice
            // because choosing it already confirms through onAnswer; every other case gets the
            // next or answer-sheet button.
            if (q.getChange() && analyze) {
                btnOperate.setVisibility(TQuestion.QuestionType.Companion.getSingle().equals(q.getType()) ? View.GONE : View.VISIBLE);
                btnOperate.setText("确认答案");
                btnOperate.setOnClickListener(v -> done(q));
            } else {
                btnOperate.setVisibility(View.VISIBLE);
                btnOperate.setText(last ? "答题卡" : "下一题");
                btnOperate.setOnClickListener(v -> next(q));
            }

            // Statistics, analysis and notes show only after the question is done and body.analyze
            // is on; statistics also need body.statistics and data.
            boolean shown = !q.getChange() && body.analyze;
            viewStatistics.setVisibility(shown && body.statistics && q.getStatistics() != null ? View.VISIBLE : View.GONE);
            viewStatistics.bindData(q.getStatistics());
            viewAnalyze.setVisibility(shown && q.getAnalyze() != null ? View.VISIBLE : View.GONE);
            viewAnalyze.bindData(q);

            linearNotes.setVisibility(shown && body.note ? View.VISIBLE : View.GONE);
            tvNotesLabel.setTextColor(colors.getCommon333());
            tvNotesEmpty.setTextColor(colors.getCommon999());
            btnAddNote.setTextColor(colors.getPrimary());
            // The add button is hidden when the first note is the user's own, so that note is
            // expected to be listed first.
            boolean own = !q.getNotes().isEmpty() && q.getNotes().get(0).getSelf();
            btnAddNote.setVisibility(own ? View.GONE : View.VISIBLE);
            btnAddNote.setOnClickListener(v -> writeNote(q, null));
            tvNotesEmpty.setVisibility(q.getNotes().isEmpty() ? View.VISIBLE : View.GONE);
            notesAdapter.clear();
            notesAdapter.addAll(q.getNotes());
            notesAdapter.setOnOperateListener(new EexerciseNotesAdapter.OnOperateListener() {
                @Override
                public void onPraise(TNotes notes) {
                    // The reply is ignored, and the notes list is not redrawn here.
                    new DoExerciseViewModel((BaseActivity) getContext()).praiseNote(notes.getId(), q.getId(), notes.praised(), json -> {
                    });
                }

                @Override
                public void onAddNote(TNotes notes) {
                    writeNote(q, notes);
                }
            });
        }

        /** A choice: a single choice is done at once in practice, or moves on in an exam. */
        private void onAnswer(TQuestion q) {
            // Only single choices react to a tap on an option; other types wait for the button.
            if (!TQuestion.QuestionType.Companion.getSingle().equals(q.getType())) return;
            // Outside analyze mode a single choice moves on, except on the last page, where the
            // user opens the sheet with the button.
            if (TPConfig.ACTION_ANALYZE.equals(action)) done(q);
            else if (getIndex(q) < getCount() - 1) next(q);
        }

        private void done(TQuestion q) {
            // At least one option must be checked before a question can be done.
            if (!q.isCheckOptions()) {
                Alert.open("请先作答");
                return;
            }
            // Clearing change marks the question done; redrawing its page shows the statistics,
            // analysis and notes.
            q.setChange(false);
            notifyItemChanged(getIndex(q));
        }

        private void next(TQuestion q) {
            if (onOperateListener == null) return;
            // On the last page the answer sheet opens instead of a next page.
            if (getIndex(q) == getCount() - 1) onOperateListener.onOpenSheet();
            else onOperateListener.onNext(getIndex(q), q);
        }

        /** The note page answers the page (request 0) with the saved note. */
        private void writeNote(TQuestion q, TNotes notes) {
            // notes is null from the add button and the tapped note from the list's onAddNote; qid
            // names the question.
            new RouteHelper(getContext()).builder().setCls(NoteEditActivity.class)
                    .addParams("qid", q.getId()).addParams("note", notes).build().forward(0);
        }
    }
}
