package com.melrotec.haiqing.app;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.melrotec.haiqing.app.units.do_exercises.page.DoExercisesActivity;
import com.melrotec.haiqing.app.units.do_exercises.page.cover.ExerciseCoverActivity;
import com.melrotec.haiqing.app.units.mycourse.page.MyQuestionSetActivity;
import com.melrotec.haiqing.app.units.point.page.PointListActivity;
import com.melrotec.haiqing.app.units.question_set.page.QuestionSetActivity;
import com.melrotec.haiqing.app.units.question_set_list.page.QuestionSetListActivity;
import com.melrotec.haiqing.app.units.special_exam.page.SpecialCoverActivity;
import com.melrotec.haiqing.app.units.special_exam.page.SpecialGroupActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import cn.net.liantigou.pdu.Pdu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class QuestionSetTest {
    /**
     * A new Host for each test. It is signed in before the test body runs, so a test that opens
     * nothing starts on the signed-in home page, as questionSetListFromTheHomeBlockOpensASet does.
     */
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        host.signIn();
    }

    @After
    public void tearDown() {
        // JUnit runs this whether the test passed or failed, so each Host is stopped before the
        // next test creates its own.
        host.stop();
    }

    /** The list row showing this text. */
    private View row(String text) {
        // Finds the text anywhere in the top page's window, then climbs until the parent is a
        // RecyclerView, which gives the item view. A text outside any RecyclerView climbs past the
        // decor view, whose parent is not a View, and the cast throws.
        View v = Host.find(host.current().getWindow().getDecorView(), text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** Clicks a button of the dialog on top. */
    private Activity dialog(int id) throws Exception {
        // host.click returns the page on top after the click, so a caller can check which page a
        // dialog button such as btn_start opened.
        return host.click(ShadowDialog.getLatestDialog().findViewById(id));
    }

    /**
     * Answers the first option of the question shown and leaves: the answer is saved as progress. The page
     * below is then resumed, as a device does (Host leaves covered pages resumed).
     */
    private Activity answerOneAndLeave() throws Exception {
        // A practice page shows relative_parent at once. An exam page shows its group cover first,
        // where this view is not found.
        if (host.current().findViewById(R.id.relative_parent) == null) {
            // An exam opens on its first group's cover: on to the first question
            ((ViewPager2) host.current().findViewById(R.id.viewPager)).setCurrentItem(1, false);
            host.settle();
        }
        // The first option is picked by clicking the option area of the question on screen.
        // Leaving with back then settling lets the exercise page close and save before the list is
        // read.
        host.click(host.current().findViewById(R.id.relative_parent));
        host.current().onBackPressed();
        host.settle();
        // The Host controller whose activity is now on top is walked through pause, stop, restart
        // and resume. Any reload that the page does in onRestart or onResume then runs before the
        // test reads its texts.
        for (ActivityController<? extends Activity> c : host.started) if (c.get() == host.current()) c.pause().stop().restart().resume();
        return host.settle();
    }

    @Test
    public void pointTreeFoldsAndAPointStartsPractice() throws Exception {
        // The tree shows group, subject, chapter and point names all at once.
        assertTrue(host.open("openUnit://point") instanceof PointListActivity);
        assertTrue(host.texts().containsAll(Arrays.asList("知识点练习", "基础护理", "护理实践", "基础护理技术", "生命体征的评估与护理")));
        // Folding the chapter row hides its point. The second click unfolds it again, so the point
        // row can be found and clicked.
        host.click(row("基础护理技术").findViewById(R.id.linear_fold));
        assertFalse(host.texts().contains("生命体征的评估与护理"));
        host.click(row("基础护理技术").findViewById(R.id.linear_fold));
        host.click(row("生命体征的评估与护理"));
        // A point with no saved progress hides the reset button in its dialog. Start goes straight
        // to practice.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.btn_reset).getVisibility());
        assertTrue(dialog(R.id.btn_start) instanceof DoExercisesActivity);
    }

    @Test
    public void aLockedPointIsSharedToUnlock() throws Exception {
        host.open("openUnit://point");
        // This row shows btn_lock. Clicking it opens a dialog whose share button unlocks the
        // point.
        View locked = row("医院感染的预防与控制");
        assertEquals(View.VISIBLE, locked.findViewById(R.id.btn_lock).getVisibility());
        host.click(locked);
        dialog(R.id.btn_wechat);
        // The row is looked up again after the share, because the list may have rebound its item
        // views.
        View unlocked = row("医院感染的预防与控制");
        assertEquals(View.GONE, unlocked.findViewById(R.id.btn_lock).getVisibility());
        assertTrue(host.click(unlocked.findViewById(R.id.btn_exercise)) instanceof DoExercisesActivity);
    }

    @Test
    public void aPointWithProgressOffersContinueOrReset() throws Exception {
        host.open("openUnit://point");
        // btn_exercise starts practice without the dialog. After one answer the row reads 1 of 5,
        // so the reset checked below has progress to clear.
        host.click(row("生命体征的评估与护理").findViewById(R.id.btn_exercise));
        assertTrue(answerOneAndLeave() instanceof PointListActivity);
        assertTrue(host.texts().contains("1/5"));
        host.click(row("生命体征的评估与护理"));
        assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow()).contains("继续练习"));
        dialog(R.id.btn_reset);
        assertTrue(host.texts().contains("0/5"));
    }

    @Test
    public void pullToRefreshReloadsThePoints() throws Exception {
        host.open("openUnit://point");
        // The cached point data is emptied before the pull. The tree and the p.point.nurse_basic
        // key checked afterwards can then only come from the reload.
        Pdu.dp.set("p.point", "{}");
        View v = row("基础护理技术");
        while (!(v instanceof SmartRefreshLayout)) v = (View) v.getParent();
        ((SmartRefreshLayout) v).autoRefresh();
        host.settle();
        assertTrue(host.texts().contains("生命体征的评估与护理"));
        assertTrue(Pdu.dp.get("p.point.nurse_basic").contains("point_vital_signs"));
        // a pull that fails ends its spinner too
        host.failedPullEnds((SmartRefreshLayout) v);
    }

    @Test
    public void aFailedRefreshOfTheSetsEndsItsSpinner() throws Exception {
        host.open("openUnit://question_set_list");
        // The set list's refresh layout is reached by climbing from a row, as in the point test,
        // and then made to fail a pull.
        View v = row("基础护理强化练习");
        while (!(v instanceof SmartRefreshLayout)) v = (View) v.getParent();
        host.failedPullEnds((SmartRefreshLayout) v);
    }

    @Test
    public void questionSetListFromTheHomeBlockOpensASet() throws Exception {
        // The home block's title text sits in a view whose parent holds that block's btn_more.
        View block = (View) Host.find(host.current().getWindow().getDecorView(), "精选题库").getParent();
        assertTrue(host.click(block.findViewById(R.id.btn_more)) instanceof QuestionSetListActivity);
        // The list shows each group with its sets, and also the empty text of a group that has no
        // sets.
        assertTrue(host.texts().containsAll(Arrays.asList("题库", "基础护理", "护理实践", "基础护理强化练习", "护理基础章节练习", "暂无题集")));
        assertTrue(host.click(row("基础护理强化练习")) instanceof QuestionSetActivity);
        assertTrue(host.texts().contains("第一章 生命体征"));
    }

    @Test
    public void questionSetPractiseResetAndExam() throws Exception {
        // The set is chosen by its no parameter.
        assertTrue(host.open("openUnit://question_set?no=qs_nurse_basic_2") instanceof QuestionSetActivity);
        assertTrue(host.texts().containsAll(Arrays.asList("基础护理强化练习", "第一章 生命体征", "第二章 医院感染", "护理基础模拟考试（一）")));
        host.click(row("生命体征专项练习"));
        assertTrue(dialog(R.id.btn_start) instanceof DoExercisesActivity);
        // After one answer the practice row reports one question done. Reset returns it to not
        // started. An exam row opens the exercise cover and not the start dialog.
        assertTrue(answerOneAndLeave() instanceof QuestionSetActivity);
        assertTrue(host.texts().contains("练习 · 已做1题"));
        host.click(row("生命体征专项练习"));
        dialog(R.id.btn_reset);
        assertTrue(host.texts().contains("练习 · 未开始"));
        assertTrue(host.click(row("护理基础模拟考试（一）")) instanceof ExerciseCoverActivity);
    }

    @Test
    public void myQuestionSetsListTheOwnedOnesWithExpiry() throws Exception {
        // Only owned sets are listed, each with its expiry text. A set the user does not own is
        // absent.
        assertTrue(host.open("openUnit://myquestion_set") instanceof MyQuestionSetActivity);
        assertTrue(host.texts().containsAll(Arrays.asList("我的题库", "基础护理强化练习", "2099-12-31")));
        assertFalse(host.texts().contains("护理基础章节练习"));
        assertTrue(host.click(row("基础护理强化练习").findViewById(R.id.btn_start)) instanceof QuestionSetActivity);
    }

    @Test
    public void specialGroupCoverReminderAndStart() throws Exception {
        assertTrue(host.open("openUnit://special_exam?type=group&id=se_group_nurse") instanceof SpecialGroupActivity);
        assertTrue(host.texts().containsAll(Arrays.asList("护理专项模考", "护理基础第一次模考", "开始考试", "护理基础第二次模考", "暂未开始")));
        // The second exam has not opened yet, so its cover disables btn_start and offers a
        // reminder instead.
        assertTrue(host.click(row("护理基础第二次模考")) instanceof SpecialCoverActivity);
        assertFalse(host.current().findViewById(R.id.btn_start).isEnabled());
        host.click(host.current().findViewById(R.id.btn_remind));
        assertTrue(host.texts().contains("取消开考提醒"));
        // Turning the reminder on adds the exam id to l.exam.block. Turning it off leaves an empty
        // JSON array there, not a missing key.
        assertTrue(Pdu.dp.get("l.exam.block").contains("se_nurse_2"));
        host.click(host.current().findViewById(R.id.btn_remind));
        assertTrue(host.texts().contains("开考提醒我"));
        assertEquals("[]", Pdu.dp.get("l.exam.block"));
        host.current().onBackPressed();
        host.settle();
        host.click(row("护理基础第一次模考"));
        // The first exam's cover starts it on an ExerciseCoverActivity, and btn_cover_start opens
        // the exam itself. answerOneAndLeave then moves past the group cover, and the special
        // cover afterwards offers to continue the unfinished attempt.
        assertTrue(host.click(host.current().findViewById(R.id.btn_start)) instanceof ExerciseCoverActivity);
        host.click(host.current().findViewById(R.id.btn_cover_start));
        assertTrue(answerOneAndLeave() instanceof SpecialCoverActivity);
        assertTrue(host.texts().containsAll(Arrays.asList("继续考试", "上次测验未完成")));
    }

    /** A set the user does not own is locked unless the opener passes jump; unknown sets and groups close, a group leaves out its unknown exams. */
    @Test
    public void ownershipJumpAndUnknownIds() throws Exception {
        host.open("openUnit://question_set?no=qs_nurse_practice_1");
        View practice = row("章节精选练习");
        assertEquals(View.VISIBLE, practice.findViewById(R.id.iv_lock).getVisibility());
        Dialog before = ShadowDialog.getLatestDialog();
        // A locked set only shows a toast, which the unchanged latest dialog proves.
        host.click(practice);
        assertEquals("购买该题集后即可使用", ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowDialog.getLatestDialog());
        // With jump=course the same set is usable, and btn_action goes straight to practice.
        host.open("openUnit://question_set?no=qs_nurse_practice_1&jump=course");
        assertTrue(host.click(row("章节精选练习").findViewById(R.id.btn_action)) instanceof DoExercisesActivity);
        // An unknown set or group closes its page with a toast. open() then returns the page
        // below, which is the DoExercisesActivity left open by the jump step.
        assertTrue(host.open("openUnit://question_set?no=none") instanceof DoExercisesActivity);
        assertEquals("获取题集信息错误", ShadowToast.getTextOfLatestToast());
        assertTrue(host.open("openUnit://special_exam?type=group&id=none") instanceof DoExercisesActivity);
        assertEquals("获取考试信息错误", ShadowToast.getTextOfLatestToast());
        assertTrue(host.open("openUnit://special_exam?type=group&id=se_group_past") instanceof SpecialGroupActivity);
        assertTrue(host.texts().contains("护理基础第一次模考"));
    }
}
