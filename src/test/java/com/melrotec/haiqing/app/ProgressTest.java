/*
 * Robolectric tests of practice progress and the wrong-answer book. answerFromHome signs in,
 * scrolls the home lists to one knowledge point, answers some of its questions in the exercise
 * pager and backs out, leaving known counts behind. The tests then read those counts on the
 * progress and wrongs pages. tab and text reach views inside the fragments of the subject
 * ViewPager through FragmentTitlePagerAdapter, while page moves the exercise ViewPager2.
 */
package com.melrotec.haiqing.app;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.melrotec.haiqing.app.container.MainPage;
import com.melrotec.haiqing.app.units.do_exercises.page.DoExercisesActivity;
import com.melrotec.haiqing.app.units.progress.page.ProgressListActivity;
import com.melrotec.haiqing.app.units.wrongs.page.WrongsListActivity;
import com.melrotec.haiqing.app.widget.adapter.FragmentTitlePagerAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import cn.net.liantigou.pdu.Pdu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProgressTest {
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        host.launch();
        // Tests start past the first page; each test signs in itself through host.login.
        host.click(R.id.btn_enter);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Scrolls the page's lists down, as a finger would, until the text shows. */
    private View scrollTo(String text) throws Exception {
        View decor = host.current().getWindow().getDecorView();
        // Up to 40 rounds, each scrolling the page once and settling; it stops as soon as the text
        // is found and returns null if the text never appears.
        for (int i = 0; i < 40 && Host.find(decor, text) == null; i++) {
            scroll(decor);
            host.settle();
        }
        return Host.find(decor, text);
    }

    private static void scroll(View v) {
        // Hidden subtrees are skipped. A RecyclerView that can still scroll down moves 200 px and
        // is not searched deeper; anything else has its children visited depth-first.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof RecyclerView && v.canScrollVertically(1)) v.scrollBy(0, 200);
        else for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) scroll(((ViewGroup) v).getChildAt(i));
    }

    private void page(int index) throws Exception {
        ((ViewPager2) host.current().findViewById(R.id.viewPager)).setCurrentItem(index, false);
        host.settle();
    }

    /** The nurse answers the point 生命体征 from home: q101 right, q102 wrong, and q103 wrong when asked; then leaves. */
    private Activity answerFromHome(boolean third) throws Exception {
        assertTrue(host.login("13800000001", "123456") instanceof MainPage);
        ((View) scrollTo("生命体征的评估与护理").getParent()).findViewById(R.id.btn_exercise).performClick();
        assertTrue(host.settle() instanceof DoExercisesActivity);
        host.click("60～100次/分");
        page(1);
        host.click("颊部");
        // Only the third question is followed by a 确认答案 click here.
        if (third) {
            page(2);
            host.click("情绪激动");
            host.click("确认答案");
        }
        // Backing out of the exercises stores the answers; settle then returns the page left in
        // front.
        host.current().onBackPressed();
        return host.settle();
    }

    /** A view of the subject tab at this index. */
    private View tab(int index, int id) {
        ViewPager pager = host.current().findViewById(R.id.viewPager);
        // Reads the subject tabs' ViewPager, not ViewPager2. requireView throws if that tab's
        // fragment has no view yet.
        return ((FragmentTitlePagerAdapter) pager.getAdapter()).getFragments().get(index).requireView().findViewById(id);
    }

    /** The texts of the wrongs row with this name. */
    private List<String> row(String name) {
        // The row is the parent of the view showing the name, and all texts of that parent are
        // returned in order.
        return Host.texts((View) Host.find(host.current().getWindow().getDecorView(), name).getParent());
    }

    private String text(int index, int id) {
        return ((TextView) tab(index, id)).getText().toString();
    }

    @Test
    public void theHomeProgressButtonShowsTheReportOfTheAnswersGiven() throws Exception {
        assertTrue(answerFromHome(false) instanceof MainPage);
        assertTrue(host.click(R.id.btn_menu) instanceof ProgressListActivity);
        assertTrue(Host.texts(host.current()).containsAll(Arrays.asList("学习进度", "基础护理", "护理实践")));
        // Worked numbers: 2 of 8 questions answered gives 2 and /8, and progress 25 is 2/8 as a
        // percent. One of the two is right, giving 50, and one is a mistake.
        assertEquals("2", text(0, R.id.tv_exercise_number));
        assertEquals("/8", text(0, R.id.tv_exercise_total));
        assertEquals("25", text(0, R.id.tv_progress));
        assertEquals("50", text(0, R.id.tv_right));
        assertEquals("1", text(0, R.id.tv_mistake));
        assertEquals("生命体征的评估与护理", text(0, R.id.tv_unit));
        // the other subject has none of these questions
        assertEquals("0", text(1, R.id.tv_exercise_number));
        // The other subject has no answers, so its continue shadow is GONE.
        assertEquals(View.GONE, tab(1, R.id.shadow_continue).getVisibility());
    }

    @Test
    public void continueOpensThePaperAfterTheLastAnswer() throws Exception {
        answerFromHome(false);
        host.open("openUnit://progress");
        tab(0, R.id.tv_continue).performClick();
        Activity exercises = host.settle();
        assertTrue(exercises instanceof DoExercisesActivity);
        // Continue opens at index 2, right after the last answered question at index 1.
        assertEquals(2, ((ViewPager2) exercises.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void resetAsksThenBringsTheCountsBackToZeroButKeepsTheWrongBook() throws Exception {
        answerFromHome(false);
        host.open("openUnit://progress");
        tab(0, R.id.btn_reset).performClick();
        host.settle();
        // Before the dialog is confirmed the mistake count is still 1, so reset only acts after
        // 确定.
        assertEquals("1", text(0, R.id.tv_mistake));
        host.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertEquals("0", text(0, R.id.tv_exercise_number));
        assertEquals("0", text(0, R.id.tv_right));
        assertEquals("0", text(0, R.id.tv_mistake));
        assertEquals(View.GONE, tab(0, R.id.shadow_continue).getVisibility());
        tab(0, R.id.fl_mistake).performClick();
        assertTrue(host.settle() instanceof WrongsListActivity);
        // The wrong book still lists the one wrong answer after the reset.
        assertEquals(Arrays.asList("生命体征的评估与护理", "已巩固 0", "待巩固 1"), row("生命体征的评估与护理"));
    }

    @Test
    public void theTilesShowTheirNamesAndAllRightShowsAHundred() throws Exception {
        assertTrue(host.login("13800000001", "123456") instanceof MainPage);
        ((View) scrollTo("生命体征的评估与护理").getParent()).findViewById(R.id.btn_exercise).performClick();
        host.settle();
        host.click("60～100次/分");
        host.current().onBackPressed();
        host.settle();
        host.open("openUnit://progress");
        assertTrue(Host.texts(host.current()).containsAll(Arrays.asList("我的收藏", "我的笔记", "我的错题", "我的题库")));
        assertEquals("100", text(0, R.id.tv_right));
        // One right answer out of 8 gives 100 right, and progress 12, since 1/8 is 12.5 shown
        // without the fraction.
        assertEquals("12", text(0, R.id.tv_progress));
    }

    @Test
    public void wrongsListByPointAndSetAndARightAnswerLeavesTheWaitList() throws Exception {
        answerFromHome(true);
        Activity wrongs = host.open("openUnit://wrongs");
        assertTrue(wrongs instanceof WrongsListActivity);
        assertTrue(Host.texts(wrongs).contains("我的错题"));
        // With the third question also wrong, the point has two to review, while the chapter set
        // row shows one.
        assertEquals(Arrays.asList("生命体征的评估与护理", "已巩固 0", "待巩固 2"), row("生命体征的评估与护理"));
        assertEquals(Arrays.asList("护理基础章节练习", "已巩固 0", "待巩固 1"), row("护理基础章节练习"));
        assertEquals(View.GONE, tab(0, R.id.linear_empty).getVisibility());
        // The consolidated entry has no questions, so clicking it only shows a toast and stays on
        // the list.
        assertTrue(host.click("已巩固 0") instanceof WrongsListActivity);
        assertEquals("暂无题目", ShadowToast.getTextOfLatestToast());
        assertTrue(host.click("待巩固 2") instanceof DoExercisesActivity);
        assertTrue(Host.texts(host.current()).contains("测量口腔温度时，体温计应放置于"));
        // Answers the reviewed question correctly, which moves it from waiting to consolidated.
        host.click("舌下热窝");
        host.current().onBackPressed();
        assertTrue(host.settle() instanceof WrongsListActivity);
        // Host does not pause and resume covered pages, so the book is opened again to read it anew
        host.open("openUnit://wrongs");
        assertEquals(Arrays.asList("生命体征的评估与护理", "已巩固 1", "待巩固 1"), row("生命体征的评估与护理"));
        // no set with wrong answers stored any more: a pull empties the set list
        Pdu.dp.set("p.user.progress.qv", "{}");
        ((SmartRefreshLayout) tab(0, R.id.refreshLayout)).autoRefresh();
        // autoRefresh starts a pull that reloads the set list from the emptied qv value, so the
        // set list is hidden.
        host.settle();
        assertEquals(View.GONE, tab(0, R.id.ll_qv).getVisibility());
    }

    @Test
    public void withoutWrongAnswersTheBookIsEmpty() throws Exception {
        // This user has no wrong answers, so the book shows its empty view and hides the point
        // list.
        host.login("13800000002", "abcdef");
        host.open("openUnit://wrongs");
        assertEquals(View.VISIBLE, tab(0, R.id.linear_empty).getVisibility());
        assertEquals("暂无错题信息", text(0, R.id.tv_empty_desc));
        assertEquals(View.GONE, tab(0, R.id.ll_point).getVisibility());
    }
}
