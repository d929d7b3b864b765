package com.melrotec.haiqing.app;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dl7.player.media.IjkPlayerView;
import com.melrotec.haiqing.app.container.MainPage;
import com.melrotec.haiqing.app.units.do_exercises.page.DoExercisesActivity;
import com.melrotec.haiqing.app.units.do_exercises.page.cover.ExamCoverActivity;
import com.melrotec.haiqing.app.units.do_exercises.page.cover.ExerciseCoverActivity;
import com.melrotec.haiqing.app.units.do_exercises.page.other.ErrorCorrectionActivity;
import com.melrotec.haiqing.app.units.do_exercises.page.other.NoteEditActivity;
import com.melrotec.haiqing.app.units.do_exercises.page.other.VideoActivity;
import com.melrotec.haiqing.app.units.do_exercises.page.statistics.ExerciseStatisticsActivity;
import com.melrotec.haiqing.app.units.home.page.HomeFragment;
import com.melrotec.haiqing.app.units.point.page.PointListActivity;
import com.melrotec.haiqing.app.units.user_transaction.page.TransactionActivity;
import com.melrotec.haiqing.app.utils.RouteHelper;
import com.melrotec.haiqing.app.utils.theme.ThemeModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6: practice and exams on the question pages, the sheet, timer, submit and report, favourites, notes, analysis. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class ExercisesTest {
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        host.signIn();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Returns the decor view, so lookups see the whole dialog.
     */
    private View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The page of the question pager in view, once it has scrolled there. */
    private View page() throws Exception {
        ViewPager2 pager = host.current().findViewById(R.id.viewPager);
        // The first round always idles 500 ms. Up to nine more follow while the pager still
        // scrolls, so about 5 s at most.
        for (int i = 0; i < 10 && (i == 0 || pager.getScrollState() != ViewPager2.SCROLL_STATE_IDLE); i++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        host.settle();
        // Child 0 of a ViewPager2 is its inner RecyclerView. The result is null if the current
        // page is not laid out.
        return ((RecyclerView) pager.getChildAt(0)).getLayoutManager().findViewByPosition(pager.getCurrentItem());
    }

    /**
     * Jumps without smooth scrolling, and page() then waits for the pager to rest.
     */
    private void swipeTo(int position) {
        ((ViewPager2) host.current().findViewById(R.id.viewPager)).setCurrentItem(position, false);
    }

    /** Leaves the question page by its back button. */
    private Activity leave() throws Exception {
        host.current().findViewById(R.id.btn_back).performClick();
        return host.settle();
    }

    /** The practice of the point 生命体征的评估与护理, from its row in the home tab's point block. */
    private Activity practise() throws Exception {
        HomeFragment home = Host.fragment(host.current(), HomeFragment.class);
        // Item 0 of the home adapter is the point block. From the text, the loop climbs to the row
        // holding the practice button.
        View row = Host.find(home.getAdapter().getItem(0).getView().findViewById(R.id.recyclerView), "生命体征的评估与护理");
        while (row.findViewById(R.id.btn_exercise) == null) row = (View) row.getParent();
        Activity page = host.click(row.findViewById(R.id.btn_exercise));
        assertTrue(page instanceof DoExercisesActivity);
        page();
        return page;
    }

    /** The mock exam, from its cover page. */
    private Activity exam() throws Exception {
        // Routes straight to ExamCoverActivity with the exam number, which hands on to
        // ExerciseCoverActivity as the next check expects.
        new RouteHelper(host.current()).builder().setCls(ExamCoverActivity.class).addParams("no", "exam_nurse_mock_1").build().forward();
        Activity cover = host.settle();
        assertTrue(cover instanceof ExerciseCoverActivity);
        assertTrue(Host.texts(cover).containsAll(Arrays.asList("护理基础模拟考试（一）", "共6道题，限时30分钟", "本试卷共6题，满分100分。")));
        Activity page = host.click(R.id.btn_cover_start);
        assertTrue(page instanceof DoExercisesActivity);
        return page;
    }

    /** The sheet's submit, confirmed: the report page. */
    private Activity handIn() throws Exception {
        // Opens the sheet from the menu bar, then presses its submit and the confirm dialog's
        // submit.
        host.click(host.current().findViewById(R.id.recycler_menu), "答题卡");
        host.click(dialog(), "交卷");
        assertTrue(Host.texts(dialog()).contains("是否确认完成答题并提交答案？"));
        return host.click(dialog().findViewById(R.id.btn_alert_submit));
    }

    /** Types into the blanks of a fill-in question, in order. */
    private static void fill(View v, List<String> texts) {
        // Walks the view tree depth first, so blanks get their texts in layout order. texts must
        // be mutable: each blank removes one, and too few texts throws.
        if (v instanceof EditText && v.getId() == R.id.edit) ((EditText) v).setText(texts.remove(0));
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) fill(((ViewGroup) v).getChildAt(i), texts);
    }

    /** The row of 李明's note. */
    private static View note(View page) {
        // Climbs from the author's name to the view holding the praise button.
        View note = Host.find(page, "李明");
        while (note.findViewById(R.id.linear_praise) == null) note = (View) note.getParent();
        return note;
    }

    private static int color(View v) {
        // Works only for GradientDrawable backgrounds; any other background fails the cast.
        return ((GradientDrawable) v.getBackground()).getColor().getDefaultColor();
    }

    private static int markColor(View page, String option) {
        View row = Host.find(page, option);
        while (row.findViewById(R.id.tv_mark) == null) row = (View) row.getParent();
        return color(row.findViewById(R.id.tv_mark));
    }

    private static ThemeModel.ExerciseColors colors() {
        return ThemeModel.Companion.instance().getExerciseColors();
    }

    @Test
    public void practiceMarksEachAnswerAndShowsItsAnalysis() throws Exception {
        practise();
        View page = page();
        assertTrue(Host.texts(page).containsAll(Arrays.asList("生命体征的评估与护理", "单选题", "1/5", "正常成人安静状态下的脉搏范围是", "50～90次/分")));
        assertFalse(Host.texts(page).contains("解析"));
        // In practice a single choice is marked at once. The picked wrong option takes the error
        // colour and the right one the right colour.
        host.click(page, "50～90次/分");
        page = page();
        assertTrue(Host.texts(page).containsAll(Arrays.asList("答对", "80%", "正常成人安静时脉搏为60～100次/分，与心率一致。", "生命体征")));
        assertEquals(colors().getError(), markColor(page, "50～90次/分"));
        assertEquals(colors().getRight(), markColor(page, "60～100次/分"));
        host.click(page, "下一题");
        assertTrue(Host.texts(page()).contains("测量口腔温度时，体温计应放置于"));
        swipeTo(2);
        page = page();
        assertTrue(Host.texts(page).containsAll(Arrays.asList("多选题", "3/5", "下列哪些因素可使血压升高")));
        // A multiple choice shows no analysis until its answer is confirmed.
        for (String o : new String[]{"情绪激动", "寒冷环境", "剧烈运动"}) host.click(page(), o);
        assertFalse(Host.texts(page()).contains("解析"));
        host.click(page(), "确认答案");
        assertEquals(colors().getRight(), markColor(page(), "剧烈运动"));
        host.click(page(), "下一题");
        page = page();
        assertTrue(Host.texts(page).containsAll(Arrays.asList("填空题", "成人安静状态下正常呼吸频率为____～____次/分。")));
        fill(page, new ArrayList<>(Arrays.asList("16", "20")));
        host.click(page, "确认答案");
        assertTrue(Host.texts(page()).contains("正常成人安静状态下呼吸频率为16～20次/分。"));
        host.click(page(), "下一题");
        assertTrue(Host.texts(page()).contains("患者，男，65岁，高血压病史10年，今晨起床后感头晕，来院就诊。"));
    }

    @Test
    public void theAnswerSheetMarksAnsweredQuestionsAndJumpsToOne() throws Exception {
        practise();
        host.click(page(), "60～100次/分");
        host.click(host.current().findViewById(R.id.recycler_menu), "答题卡");
        assertTrue(Host.texts(dialog()).containsAll(Arrays.asList("已答 1/5", "1", "2", "5", "交卷")));
        assertEquals(colors().getSheetAnswered(), color(Host.find(dialog(), "1")));
        assertEquals(colors().getSheetNormal(), color(Host.find(dialog(), "2")));
        host.click(dialog(), "5");
        assertTrue(Host.texts(page()).contains("为该患者测量上臂血压时，袖带下缘应距肘窝"));
    }

    @Test
    public void anExamRunsAgainstTheClockPausesAndIsScoredOnSubmit() throws Exception {
        Activity page = exam();
        List<String> bar = Host.texts(page.findViewById(R.id.recycler_menu));
        assertTrue(bar.containsAll(Arrays.asList("答题卡", "30:00", "草稿", "更多")));
        // Five seconds on the main looper bring 30:00 down to 29:55, and pressing the time opens
        // the pause dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        host.click(page.findViewById(R.id.recycler_menu), "29:55");
        assertTrue(Host.texts(dialog()).contains("共6道题，还剩6道题未做"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // While paused, the clock holds at 29:55.
        assertTrue(Host.texts(page.findViewById(R.id.recycler_menu)).contains("29:55"));
        host.click(dialog().findViewById(R.id.btn_rest_continue));
        // The first exam page is a section title, so the first question sits at position 1.
        assertTrue(Host.texts(page()).contains("一、单项选择题"));
        swipeTo(1);
        host.click(page(), "60～100次/分");
        // In an exam a single choice moves on by itself, so the second click lands on the next
        // question.
        host.click(page(), "颊部");
        assertTrue(Host.texts(page()).contains("七步洗手法揉搓双手的时间不少于"));
        Activity report = handIn();
        assertTrue(report instanceof ExerciseStatisticsActivity);
        // This fits 100 points split over 6 questions and cut to a whole number: one right answer
        // gives 16.67, shown as 16.
        assertEquals("16", ((TextView) report.findViewById(R.id.tv_statistics_score)).getText().toString());
        assertEquals("1", ((TextView) report.findViewById(R.id.tv_statistics_right)).getText().toString());
        assertEquals("1", ((TextView) report.findViewById(R.id.tv_statistics_error)).getText().toString());
        assertEquals("4", ((TextView) report.findViewById(R.id.tv_statistics_undo)).getText().toString());
    }

    @Test
    public void anExamWhoseTimeRunsOutLocksTheAnswersAndMustBeHandedIn() throws Exception {
        exam();
        // One minute past the 30-minute limit brings up the time-up dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        host.settle();
        Dialog timeUp = ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(timeUp.getWindow()).contains("考试时间已结束，请提交答案。"));
        // The dialog has no cancel, so handing in is the only way out.
        assertEquals(View.GONE, timeUp.findViewById(R.id.btn_alert_cancel).getVisibility());
        Activity report = host.click(timeUp.findViewById(R.id.btn_alert_submit));
        assertTrue(report instanceof ExerciseStatisticsActivity);
        assertEquals("6", ((TextView) report.findViewById(R.id.tv_statistics_undo)).getText().toString());
        // The time used shows as the full 30:00, not the 31 minutes waited.
        assertEquals("30:00", ((TextView) report.findViewById(R.id.tv_statistics_time)).getText().toString());
    }

    @Test
    public void aFavouriteTogglesOnTheServer() throws Exception {
        practise();
        swipeTo(1);
        page();
        View menu = host.current().findViewById(R.id.recycler_menu);
        host.click(menu, "收藏");
        assertTrue(Host.texts(menu).contains("已收藏"));
        // Leaving and practising again reloads the question, so the favourite is kept by the
        // server, not by the page.
        leave();
        practise();
        swipeTo(1);
        page();
        menu = host.current().findViewById(R.id.recycler_menu);
        host.click(menu, "已收藏");
        assertTrue(Host.texts(menu).contains("收藏"));
    }

    @Test
    public void notesAreListedPraisedAndWritten() throws Exception {
        practise();
        host.click(page(), "60～100次/分");
        assertTrue(Host.texts(page()).containsAll(Arrays.asList("李明", "0", "记住：正常脉搏60～100次/分，与心率一致。")));
        // Praising raises the count from 0 to 1, and it stays 1 after reopening.
        host.click(note(page()).findViewById(R.id.linear_praise));
        assertEquals("1", ((TextView) note(page()).findViewById(R.id.tv_praise_number)).getText().toString());
        Activity edit = host.click(page(), "写笔记");
        assertTrue(edit instanceof NoteEditActivity);
        ((EditText) edit.findViewById(R.id.edit_note)).setText("脉搏60到100次");
        assertTrue(host.click(R.id.btn_note_save) instanceof DoExercisesActivity);
        View page = page();
        // The user's new note comes before the existing one, and the write-note button goes once
        // the user has a note.
        assertEquals(Arrays.asList("张晓", "李明"), Arrays.asList(Host.texts(page).stream().filter(t -> t.equals("张晓") || t.equals("李明")).toArray()));
        assertFalse(Host.texts(page).contains("写笔记"));

        leave();
        practise();
        swipeTo(0);
        assertTrue(Host.texts(page()).contains("脉搏60到100次"));
        assertEquals("1", ((TextView) note(page()).findViewById(R.id.tv_praise_number)).getText().toString());
    }

    @Test
    public void aMistakeInAQuestionIsReported() throws Exception {
        practise();
        host.click(page(), "60～100次/分");
        Activity report = host.click(page().findViewById(R.id.btn_analyze_correction));
        assertTrue(report instanceof ErrorCorrectionActivity);
        assertTrue(Host.texts(report).containsAll(Arrays.asList("题目纠错", "题干有误", "答案有误", "解析有误", "其他问题")));
        // Submitting with neither a type nor text is refused with a toast and stays on the page.
        host.click(R.id.btn_correct_submit);
        assertEquals("请选择错误类型或填写说明", ShadowToast.getTextOfLatestToast());
        host.click("答案有误");
        assertTrue(host.click(R.id.btn_correct_submit) instanceof DoExercisesActivity);
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAnalysisShowsEveryAnswerAndAPaidOneOffersToBuy() throws Exception {
        practise();
        host.click(page(), "50～90次/分");
        Activity report = handIn();
        assertTrue(report instanceof ExerciseStatisticsActivity);
        Activity analysis = host.click(R.id.btn_statistics_analysis);
        assertTrue(analysis instanceof DoExercisesActivity);
        assertTrue(Host.texts(page()).contains("正常成人安静时脉搏为60～100次/分，与心率一致。"));
        // In the analysis the answers are fixed, so clicking another option keeps the earlier
        // wrong mark.
        host.click(page(), "70～110次/分");
        assertEquals(colors().getError(), markColor(page(), "50～90次/分"));
        swipeTo(1);
        assertTrue(Host.texts(page()).contains("口温测量时将体温计水银端斜放于舌下热窝，闭口3分钟。"));
        swipeTo(4);
        View page = page();
        // Question 5 has a paid analysis: the buy block replaces it, and buying opens the
        // transaction page.
        assertEquals(View.VISIBLE, page.findViewById(R.id.linear_analyze_buy).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.linear_analyze).getVisibility());
        Activity buy = host.click(page.findViewById(R.id.btn_analyze_buy));
        assertTrue(buy instanceof TransactionActivity);
    }

    @Test
    public void stemAudioAndAnalysisVideoPlayInThePlayerPage() throws Exception {
        practise();
        Activity audio = host.click(page(), "音频题干");
        assertTrue(audio instanceof VideoActivity);
        assertEquals(View.VISIBLE, audio.findViewById(R.id.tv_audio_tips).getVisibility());
        IjkPlayerView player = audio.findViewById(R.id.player_view);
        assertTrue(player.isPlaying());
        // The stem audio plays from the path as given in the data, without the server's base URL.
        assertEquals("/media/q101_stem.mp3", player.getVideoUrl());
        audio.findViewById(R.id.btn_back).performClick();
        host.settle();
        host.click(page(), "60～100次/分");
        Activity video = host.click(page().findViewById(R.id.linear_analyze_video));
        assertTrue(video instanceof VideoActivity);
        assertEquals(View.GONE, video.findViewById(R.id.tv_audio_tips).getVisibility());
        assertEquals("/media/q101_analyze.mp4", ((IjkPlayerView) video.findViewById(R.id.player_view)).getVideoUrl());
    }

    @Test
    public void leavingSavesTheAnswersTheHomeShowsThemAndAResetClearsThem() throws Exception {
        practise();
        host.click(page(), "60～100次/分");
        Activity main = leave();
        assertTrue(main instanceof MainPage);
        // The saved answer shows on the home page right after leaving.
        assertTrue(Host.texts(main).containsAll(Arrays.asList("1/8", "1/5")));
        View row = Host.find(host.open("openUnit://point").getWindow().getDecorView(), "生命体征的评估与护理");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        host.click(row);
        // Resetting from the point list clears the saved answers, taking 1/5 back to 0/5.
        host.click(dialog().findViewById(R.id.btn_reset));
        assertTrue(host.current() instanceof PointListActivity);
        assertTrue(Host.texts(host.current()).contains("0/5"));
    }

    @Test
    public void theScoreCountsOnlyFullyRightAnswersAndTheReportSheetMarksWrongOnes() throws Exception {
        exam();
        page();
        swipeTo(1);
        host.click(page(), "60～100次/分");
        host.click(page(), "颊部");
        swipeTo(5);
        host.click(page(), "情绪激动");
        host.click(page(), "寒冷环境");
        swipeTo(8);
        // Spaces around a blank still count as right, so blanks are compared trimmed.
        fill(page(), new ArrayList<>(Arrays.asList(" 16 ", "20")));
        Activity report = handIn();
        // Two fully right answers of six: 2 × 16.67 gives 33 and a 33% rate. The multiple choice
        // with only two picks counts as wrong, with no part credit.
        assertEquals("33", ((TextView) report.findViewById(R.id.tv_statistics_score)).getText().toString());
        assertEquals(Arrays.asList("2", "2", "2", "33%"), Arrays.asList(
                ((TextView) report.findViewById(R.id.tv_statistics_right)).getText().toString(),
                ((TextView) report.findViewById(R.id.tv_statistics_error)).getText().toString(),
                ((TextView) report.findViewById(R.id.tv_statistics_undo)).getText().toString(),
                ((TextView) report.findViewById(R.id.tv_statistics_rate)).getText().toString()));
        View sheet = report.findViewById(R.id.recycler_sheet);
        // On the report sheet a wrong answer takes the error colour, while a right one keeps the
        // plain answered colour.
        assertEquals(colors().getError(), color(Host.find(sheet, "2")));
        assertEquals(colors().getSheetAnswered(), color(Host.find(sheet, "1")));
    }
}
