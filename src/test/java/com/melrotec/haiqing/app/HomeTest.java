/*
 * Robolectric tests that sign a user in through Host, then drive the main page's home tab with
 * clicks, synthetic touches and refreshes, checking the texts, tabs and page shown. Each Host
 * click ends in settle, which starts the activities the app asked for and waits for requests, so
 * every step sees the page now in front. Helpers look up HomeFragment again from host.current() on
 * each call, because relaunch replaces every activity and fragment. Host.relaunch ends all pages
 * but keeps saved data, so state the app persists (chosen tab, subject order, group) is checked
 * after it. The tall screen lets block lists lay out rows down to the last block.
 */
package com.melrotec.haiqing.app;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melrotec.haiqing.app.container.MainPage;
import com.melrotec.haiqing.app.units.home.page.EditSubjectActivity;
import com.melrotec.haiqing.app.units.home.page.HomeFragment;
import com.melrotec.haiqing.app.units.progress.page.ProgressListActivity;
import com.melrotec.haiqing.app.units.question_set.page.QuestionSetActivity;
import com.melrotec.haiqing.app.units.subjectgroup.page.SubjectGroupActivity;
import com.melrotec.haiqing.app.units.webview.page.WebViewActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.List;

import cn.net.liantigou.pdu.Pdu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5: the home tab (top bar, subject tabs, blocks), subject re-order, subject group choice and web pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class HomeTest {
    /**
     * A new Host per test, so each test gets its own server and activity list.
     */
    private Host host;

    @Before
    public void setUp() throws Exception {
        // signIn leaves MainPage in front, the starting point every test assumes.
        host = new Host();
        host.signIn();
    }

    @After
    public void tearDown() {
        // Stops the server started by the Host constructor.
        host.stop();
    }

    /**
     * Not cached: after relaunch the old fragment belongs to a finished activity.
     */
    private HomeFragment home() {
        return Host.fragment(host.current(), HomeFragment.class);
    }

    private List<String> tabs() {
        return Host.tabs(home().getView().findViewById(R.id.tabLayout));
    }

    /** The block list of the home tab's subject page i. */
    private RecyclerView blocks(int i) {
        // Each item of the home adapter is a fragment for one subject, and its view holds that
        // subject's block list.
        return home().getAdapter().getItem(i).getView().findViewById(R.id.recyclerView);
    }

    private int mainTab() {
        // The main page's pager, so its index says which main tab shows; the taps in
        // blockTapsRunTheirCommands move it to 1, 2 and 3.
        return ((ViewPager) host.current().findViewById(R.id.viewPager)).getCurrentItem();
    }

    @Test
    public void topBarShowsTheUsersGroupAndOneTabPerSubjectAndKeepsTheChosenTab() throws Exception {
        Activity main = host.current();
        // Counted from today, so the expected countdown text matches whatever day the test runs; a
        // date 30 days ahead gives "距考试还有30天".
        long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse("2027-04-17"));
        assertTrue(Host.texts(main).containsAll(Arrays.asList("护理学", "距考试还有" + days + "天")));
        assertEquals(View.GONE, main.findViewById(R.id.btn_search).getVisibility());
        // The menu button opens the progress list; finishing it and settling lets Host destroy it
        // and bring the main page back.
        assertTrue(host.click(R.id.btn_menu) instanceof ProgressListActivity);
        host.current().finish();
        host.settle();
        assertEquals(Arrays.asList("基础护理", "护理实践"), tabs());
        ViewPager subjects = home().getView().findViewById(R.id.viewPager);
        subjects.setCurrentItem(1);
        // The chosen subject page must survive a restart, so the index saved before it is read
        // back after it.
        host.relaunch();
        assertEquals(1, ((ViewPager) home().getView().findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void everyBlockShowsFromThePoolAndAnUnknownOneStaysHidden() throws Exception {
        RecyclerView rv = blocks(0);
        assertTrue(Host.texts(rv).containsAll(Arrays.asList("题库", "报考指南", "继续做题", "生命体征的评估与护理", "0/5",
                "精选题库", "护理基础章节练习", "精品课程", "护士资格全科套餐", "无菌技术操作要点", "护理冲刺专项",
                "图书教材", "护士资格历年真题精解", "最新资讯", "护士资格考试各科目分值分布说明")));
        // The banner view wraps its pager as the first child; two pages are expected.
        ViewPager banner = (ViewPager) ((ViewGroup) rv.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(2, banner.getAdapter().getCount());
        // The last adapter position holds the unknown block; findViewByPosition returns null for a
        // row not laid out, hence the tall screen.
        View unknown = rv.getLayoutManager().findViewByPosition(rv.getAdapter().getItemCount() - 1);
        assertEquals(View.GONE, unknown.getVisibility());
    }

    @Test
    public void blockTapsRunTheirCommands() throws Exception {
        host.click(blocks(0), "课程");
        assertEquals(1, mainTab());
        ViewPager banner = (ViewPager) ((ViewGroup) blocks(0).findViewById(R.id.banner)).getChildAt(0);
        // performClick does not settle, so settle runs next to let the command switch tabs.
        banner.getChildAt(1).performClick();
        host.settle();
        assertEquals(2, mainTab());
        host.click(blocks(0), "去商城");
        assertEquals(3, mainTab());
        assertTrue(host.click(blocks(0), "护理基础章节练习") instanceof QuestionSetActivity);
        host.current().finish();
        host.settle();
        Activity article = host.click(blocks(0), "护士资格考试各科目分值分布说明");
        assertTrue(article instanceof WebViewActivity);
        // A news block opens its URL on the server with no user code appended, unlike the menu in
        // aWebviewMenuOpensItsPageWithTheUsersCode.
        assertEquals(host.server.baseUrl() + "news/n103", shadowOf((WebView) article.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void pullToRefreshReloadsThePoolAndRebuildsTheBlocks() throws Exception {
        RecyclerView.Adapter<?> before = blocks(0).getAdapter();
        // Emptying the saved pool means the menu block can only reappear if the refresh really
        // fetched the pool again.
        Pdu.dp.set("p.menu", "[]");
        ((SmartRefreshLayout) home().getAdapter().getItem(0).getView().findViewById(R.id.refreshLayout)).autoRefresh();
        host.settle();
        // A new adapter proves the blocks were rebuilt, not just refreshed in place.
        assertNotSame(before, blocks(0).getAdapter());
        assertTrue(Host.texts(blocks(0)).contains("报考指南"));
        // a pull that fails ends its spinner too
        host.failedPullEnds(home().getAdapter().getItem(0).getView().findViewById(R.id.refreshLayout));
    }

    /** Drags row `from` of the list down by one row, as a finger does. */
    private static void dragDown(RecyclerView rv, int from) {
        View row = rv.getChildAt(from);
        // Starts from the centre of the row.
        float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++)
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + row.getHeight() * 1.2f * i / 10, 0));
        // Lifts at the end point 240 ms after the press.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, x, y + row.getHeight() * 1.2f, 0));
    }

    @Test
    public void draggedSubjectsReorderTheHomeTabs() throws Exception {
        Activity edit = host.click(R.id.img_subject);
        assertTrue(edit instanceof EditSubjectActivity);
        RecyclerView rv = edit.findViewById(R.id.recyclerView);
        dragDown(rv, 0);
        host.settle();
        // Rebinds every row so Host.rows reads the order the adapter now holds.
        rv.getAdapter().notifyDataSetChanged();
        assertEquals(Arrays.asList(Arrays.asList("护理实践"), Arrays.asList("基础护理")), Host.rows(rv));
        // Closing the editor returns to the main page, whose tabs must follow the new order.
        assertTrue(host.click(R.id.img_close) instanceof MainPage);
        assertEquals(Arrays.asList("护理实践", "基础护理"), tabs());
        host.relaunch();
        assertEquals(Arrays.asList("护理实践", "基础护理"), tabs());
    }

    @Test
    public void choosingAnotherSubjectGroupChangesTheUsersGroupAndTheHomeTab() throws Exception {
        Activity groups = host.click(R.id.tv_profession_name);
        assertTrue(groups instanceof SubjectGroupActivity);
        assertTrue(Host.texts(groups).containsAll(Arrays.asList("医学类", "护理学", "药学", "教育类", "教师资格")));
        // Picking a group goes back to the main page and stores the group's key in the user
        // profile.
        assertTrue(host.click(groups.getWindow().getDecorView(), "教师资格") instanceof MainPage);
        assertEquals("sg_teacher", Pdu.dp.get("p.user.profile.subjectgroup"));
        assertTrue(Host.texts(host.current()).contains("教师资格"));
        assertEquals(Arrays.asList("教育学", "心理学"), tabs());
        assertTrue(Host.texts(blocks(0)).contains("教育学基础练习"));
        host.relaunch();
        assertEquals(Arrays.asList("教育学", "心理学"), tabs());
    }

    @Test
    public void aWebviewMenuOpensItsPageWithTheUsersCode() throws Exception {
        Activity web = host.click(blocks(0), "报考指南");
        assertTrue(web instanceof WebViewActivity);
        // Menu pages get the user's code as uid in the query.
        assertEquals(host.server.baseUrl() + "news/n101?uid=hq10001", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        web.findViewById(R.id.btn_back).performClick();
        // The back button finishes the web page, and settle leaves the main page in front.
        assertTrue(host.settle() instanceof MainPage);
    }

    @Test
    public void blocksFollowTheSubjectAndTheCurrentGroupIsNotSentAgain() throws Exception {
        // Page 1 is the second subject, whose blocks must differ from page 0's.
        List<String> practice = Host.texts(blocks(1));
        assertTrue(practice.contains("护理实践入门公开课"));
        assertFalse(practice.contains("基础护理精讲班"));
        assertFalse(Host.texts(blocks(0)).contains("护理实践入门公开课"));
        Activity groups = host.click(R.id.tv_profession_name);
        // Picking the group already held leaves the group page in front and the stored group
        // unchanged.
        assertTrue(host.click(groups.getWindow().getDecorView(), "护理学") instanceof SubjectGroupActivity);
        assertEquals("sg_nurse", Pdu.dp.get("p.user.profile.subjectgroup"));
    }
}
