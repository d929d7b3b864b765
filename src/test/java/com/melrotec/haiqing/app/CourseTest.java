package com.melrotec.haiqing.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.androidkun.xtablayout.XTabLayout;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.DownloadEntity;
import com.dl7.player.media.IjkPlayerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lzx.starrysky.StarrySky;
import com.melrotec.haiqing.app.container.MainPage;
import com.melrotec.haiqing.app.event.PayResultEvent;
import com.melrotec.haiqing.app.model.ProductBean;
import com.melrotec.haiqing.app.pdu.base.BaseUnit;
import com.melrotec.haiqing.app.units.course.page.CourseActivity;
import com.melrotec.haiqing.app.units.course.page.CourseLogFragment;
import com.melrotec.haiqing.app.units.course_list.page.CourseItemFragment;
import com.melrotec.haiqing.app.units.course_list.page.CourseListFragment;
import com.melrotec.haiqing.app.units.do_exercises.page.DoExercisesActivity;
import com.melrotec.haiqing.app.units.do_exercises.page.cover.ExamCoverActivity;
import com.melrotec.haiqing.app.units.do_exercises.page.cover.ExerciseCoverActivity;
import com.melrotec.haiqing.app.units.download.model.DownloadModule;
import com.melrotec.haiqing.app.units.download.model.VCacheBean;
import com.melrotec.haiqing.app.units.download.page.DownloadActivity;
import com.melrotec.haiqing.app.units.download.page.DownloadListActivity;
import com.melrotec.haiqing.app.units.home.adapter.SubjectEditAdapter;
import com.melrotec.haiqing.app.units.home.page.EditSubjectActivity;
import com.melrotec.haiqing.app.units.mycourse.page.MyCourseActivity;
import com.melrotec.haiqing.app.units.mydownload.page.DownloadCourseActivity;
import com.melrotec.haiqing.app.units.mydownload.page.DownloadCourseDetailsActivity;
import com.melrotec.haiqing.app.units.study.page.EbookStudyActivity;
import com.melrotec.haiqing.app.units.study.page.LiveStudyActivity;
import com.melrotec.haiqing.app.units.study.page.VideoStudyActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sun.net.httpserver.HttpServer;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import cn.net.liantigou.pdu.Pdu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Runs under Robolectric against a Host with its stub server. Every test starts signed in on a
 * fresh Host, and tearDown stops it so no state carries into the next test.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseTest {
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

    private CourseListFragment courseList() throws Exception {
        return Host.fragment(host.open("openUnit://course_list"), CourseListFragment.class);
    }

    private static RecyclerView list(Fragment page) {
        return page.requireView().findViewById(R.id.recyclerView);
    }

    /** The names of the products listed, in order. */
    private static List<String> names(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        // The adapter must be a RecyclerArrayAdapter of ProductBean items. Any other kind fails
        // the cast before any assertion runs.
        for (Object p : ((RecyclerArrayAdapter<?>) rv.getAdapter()).getAllData()) out.add(((ProductBean) p).name);
        return out;
    }

    /** openUnit://key?name=value was run: its page is in front, or its unit is not in the app yet (name null: any params). */
    private void assertRan(String key, String name, String value) throws Exception {
        // Settles first so that a page the command started is already in front.
        host.settle();
        BaseUnit unit = host.current().getIntent().getParcelableExtra(BaseUnit.EXTRA);
        // Passes when the front page was started for this unit. If a name is given, the unit's
        // JSON param must also hold that field equal to value, so value must not be null then.
        if (unit != null && key.equals(unit.unitKey) && (name == null || value.equals(JSON.parseObject(unit.param).getString(name)))) return;
        String failed = "command failed: openUnit://" + key;
        // Otherwise the unit may not be in the app and Pdu logged the command as failed, which
        // counts as run too.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Pdu"))
            if (item.msg.matches(Pattern.quote(failed) + "(\\?.*)?") && (name == null || item.msg.matches(".*[?&]" + Pattern.quote(name + "=" + value) + "(&.*)?"))) return;
        throw new AssertionError("openUnit://" + key + " with " + name + "=" + value + " was not run");
    }

    /**
     * Finishes whatever is in front, one page at a time, until the given page is in front again.
     * The settle after each finish makes the next page current.
     */
    private void backTo(Activity page) throws Exception {
        while (host.current() != page) {
            host.current().finish();
            host.settle();
        }
    }

    /** The catalogue list of the course page. */
    private static RecyclerView catalogue(Activity page) {
        return list(Host.fragment(page, CourseLogFragment.class));
    }

    // ---- course list tab ----

    @Test
    public void courseListShowsOneTabPerSubjectWithItsCoursesAndPackages() throws Exception {
        CourseListFragment tab = courseList();
        View v = tab.requireView();
        assertEquals("护理学", ((TextView) v.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(Arrays.asList("基础护理", "护理实践"), Host.tabs(v.findViewById(R.id.tabLayout)));
        RecyclerView basic = list(tab.adapter.getItem(0));
        assertEquals(Arrays.asList("护士资格全科套餐", "基础护理精讲班", "无菌技术操作要点"), names(basic));
        assertTrue(Host.rows(basic).get(0).contains("¥299.00"));
        assertTrue(Host.rows(basic).get(1).contains("已购买"));
        assertTrue(Host.rows(basic).get(2).contains("分享解锁"));
        Host.row(basic, "基础护理精讲班").performClick();
        assertTrue(host.settle() instanceof CourseActivity);
    }

    @Test
    public void anImgOverflowShowsTheProductsAsAGrid() throws Exception {
        // Each run gets its own directory, named by nanoTime, so the changed copy never touches
        // stubs/server/data or another run's copy.
        File data = new File("target/test-data/" + System.nanoTime());
        data.mkdirs();
        // Only plain files are copied; subdirectories are left out.
        for (File f : new File("stubs/server/data").listFiles()) if (f.isFile()) Files.copy(f.toPath(), new File(data, f.getName()).toPath());
        File u = new File(data, "u.json");
        // The replace needs the exact text "overflow": "line" with one space. If u.json is written
        // differently, nothing changes and the grid check fails.
        Files.write(u.toPath(), new String(Files.readAllBytes(u.toPath()), "UTF-8").replace("\"overflow\": \"line\"", "\"overflow\": \"img\"").getBytes("UTF-8"));
        // The property is read when the host restarts. It is cleared in finally so later tests get
        // the default data even if the restart throws.
        System.setProperty("stubserver.data", data.getPath());
        try {
            host.restart();
        } finally {
            System.clearProperty("stubserver.data");
        }
        // The restarted host is signed in again through the portal before the list is opened.
        host.open("openUnit://portal");
        assertTrue(host.login("13800000001", "123456") instanceof MainPage);
        RecyclerView basic = list(courseList().adapter.getItem(0));
        assertTrue(basic.getLayoutManager() instanceof GridLayoutManager);
        // Texts 1 to 3 of the second cell are its view count, name and owned tag; text 0 is
        // skipped.
        assertEquals(Arrays.asList("320人学习", "基础护理精讲班", "已购买"), Host.rows(basic).get(1).subList(1, 4));
    }

    @Test
    public void orderFilterResortsEveryPage() throws Exception {
        CourseListFragment tab = courseList();
        // Each choice in the order dialog resorts both subject tabs, not only the one shown.
        tab.requireView().findViewById(R.id.btn_order).performClick();
        host.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Host.row(dialog.findViewById(R.id.recyclerView), "最新").performClick();
        host.settle();
        assertEquals("最新", ((TextView) tab.requireView().findViewById(R.id.btn_order)).getText().toString());
        assertEquals(Arrays.asList("无菌技术操作要点", "护士资格全科套餐", "基础护理精讲班"), names(list(tab.adapter.getItem(0))));
        assertEquals(Arrays.asList("护理实践冲刺班", "护理实践入门公开课", "护士资格全科套餐"), names(list(tab.adapter.getItem(1))));

        tab.requireView().findViewById(R.id.btn_order).performClick();
        host.settle();
        Host.row(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView), "免费").performClick();
        host.settle();
        // 免费 keeps only free products, and the first subject has none.
        assertEquals(0, list(tab.adapter.getItem(0)).getAdapter().getItemCount());
        assertEquals(Arrays.asList("护理实践入门公开课"), names(list(tab.adapter.getItem(1))));

        // c_nurse_share has an empty view count: it goes last
        tab.requireView().findViewById(R.id.btn_order).performClick();
        host.settle();
        Host.row(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView), "最热").performClick();
        host.settle();
        assertEquals(Arrays.asList("基础护理精讲班", "护士资格全科套餐", "无菌技术操作要点"), names(list(tab.adapter.getItem(0))));
    }

    @Test
    public void vipAndMineButtonsRunTheirCommands() throws Exception {
        CourseListFragment tab = courseList();
        tab.requireView().findViewById(R.id.btn_vip).performClick();
        host.settle();
        // identity passes either through its page or through the logged failure; see assertRan.
        assertRan("identity", null, null);
        tab.requireView().findViewById(R.id.btn_mine).performClick();
        assertTrue(host.settle() instanceof MyCourseActivity);
    }

    @Test
    public void subjectReorderRebuildsTheTabs() throws Exception {
        CourseListFragment tab = courseList();
        tab.requireView().findViewById(R.id.img_subject).performClick();
        Activity edit = host.settle();
        assertTrue(edit instanceof EditSubjectActivity);
        RecyclerView subjects = edit.findViewById(R.id.recyclerView);
        ((SubjectEditAdapter) subjects.getAdapter()).itemMove(0, 1);
        host.click(R.id.img_close);
        assertEquals(Arrays.asList("护理实践", "基础护理"), Host.tabs(tab.requireView().findViewById(R.id.tabLayout)));
        assertEquals(Arrays.asList("护士资格全科套餐", "护理实践入门公开课", "护理实践冲刺班"), names(list(tab.adapter.getItem(0))));
    }

    @Test
    public void payResultRedrawsTheShownPage() throws Exception {
        CourseListFragment tab = courseList();
        RecyclerView basic = list(tab.adapter.getItem(0));
        assertTrue(Host.rows(basic).get(0).contains("¥299.00"));
        // Marks both products owned in the local data first, so the redraw the event causes has
        // something new to show.
        Pdu.dp.set("p.user.virtual_goods.course", JSON.parseArray("[{\"key\":\"c_nurse_basic\"},{\"key\":\"cp_nurse_all\"}]"));
        EventBus.getDefault().postSticky(new PayResultEvent(true));
        host.settle();
        assertTrue(Host.rows(basic).get(0).contains("已购买"));
        // The handler removes the sticky event, so a page opened later does not redraw again for
        // the same payment.
        assertEquals(null, EventBus.getDefault().getStickyEvent(PayResultEvent.class));
    }

    @Test
    public void viewsOfTheCoursePageAreCountedAndPullToRefreshShowsThem() throws Exception {
        CourseListFragment tab = courseList();
        CourseItemFragment basic = (CourseItemFragment) tab.adapter.getItem(0);
        assertTrue(Host.rows(list(basic)).get(1).contains("320人学习"));
        // Opening the course page counts one view on the server, but the list still shows 320
        // until it is pulled.
        host.open("openUnit://course?no=c_nurse_basic");
        assertEquals(null, Pdu.dp.get("s.all.view_history"));
        host.current().finish();
        host.settle();
        ((SmartRefreshLayout) basic.requireView().findViewById(R.id.refreshLayout)).autoRefresh();
        host.settle();
        assertTrue(Host.rows(list(basic)).get(1).contains("321人学习"));
        // The refreshed count is also written back to the product data, as a string.
        assertEquals("321", Pdu.dp.get("p.product.c_nurse_basic.view_number"));
        // a pull that fails ends its spinner too
        host.failedPullEnds(basic.requireView().findViewById(R.id.refreshLayout));
    }

    // ---- course page ----

    @Test
    public void anOwnedCourseShowsItsHeaderTeachersIntroAndCatalogue() throws Exception {
        Activity page = host.open("openUnit://course?no=c_nurse_basic");
        List<String> texts = Host.texts(page);
        // The teacher line joins name and title with two spaces.
        assertTrue(texts.containsAll(Arrays.asList("课程详情", "基础护理精讲班", "视频课 · 24课时", "已购买", "王慧  主任护师，从事护理教学15年。")));
        assertEquals(Arrays.asList("课程介绍", "学习须知", "课程目录"), Host.tabs(page.findViewById(R.id.tabLayout)));
        assertEquals(View.GONE, page.findViewById(R.id.layout_buy).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_cache).getVisibility());
        RecyclerView log = catalogue(page);
        List<List<String>> rows = Host.rows(log);
        assertEquals(Arrays.asList("第一章 生命体征"), rows.get(0));
        assertEquals(Arrays.asList("视频", "体温的评估与护理", "播放"), rows.get(1));
        // Row 4 is a live lesson, so its state and an enter button follow the name.
        assertEquals(Arrays.asList("直播", "考前直播答疑", "直播中", "进入"), rows.get(4));

        // Clicking a video row and pressing a live row's button both run study with that lesson's
        // id.
        Host.row(log, "体温的评估与护理").performClick();
        assertRan("study", "id", "v_temp");
        Host.row(log, "考前直播答疑").findViewById(R.id.btn_operate).performClick();
        assertRan("study", "id", "l_review");

        Host.row(log, "护理基础模拟考试（一）").performClick();
        assertTrue(host.settle() instanceof ExerciseCoverActivity);
        assertTrue(Host.texts(host.current()).contains("护理基础模拟考试（一）"));
        // The exam row starts ExamCoverActivity, which goes on to ExerciseCoverActivity. The
        // second-last started page is therefore the first cover, and it carries the course number
        // as pno.
        Activity cover = host.started.get(host.started.size() - 2).get();
        assertTrue(cover instanceof ExamCoverActivity);
        assertEquals("c_nurse_basic", cover.getIntent().getStringExtra("pno"));
        backTo(page);

        Host.row(log, "基础护理讲义").performClick();
        Activity ebook = host.settle();
        assertTrue(ebook instanceof EbookStudyActivity);
        // The handout opens from a local path ending in files/handout.html.
        assertTrue(ebook.getIntent().getStringExtra("path").endsWith("/files/handout.html"));
        backTo(page);

        Host.row(log, "护理基础章节练习").performClick();
        host.settle();
        // The exercise row first shows a dialog, and its start button opens the question page.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_start).performClick();
        assertTrue(host.settle() instanceof DoExercisesActivity);
    }

    @Test
    public void aCourseNotOwnedIsLockedAndOffersBuy() throws Exception {
        Activity page = host.open("openUnit://course?no=c_nurse_vip");
        assertTrue(Host.texts(page).containsAll(Arrays.asList("¥149.00", "¥199.00", "立即购买")));
        RecyclerView log = catalogue(page);
        assertEquals(Arrays.asList("视频", "高频考点串讲"), Host.rows(log).get(0));
        Host.row(log, "高频考点串讲").performClick();
        // Without ownership, a catalogue row only shows a toast and opens nothing.
        assertEquals("请先购买课程", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, page.findViewById(R.id.btn_cache).getVisibility());
        host.click(R.id.btn_buy);
        // The products param is compared as text, so the key order no, case, count and the count
        // of 1 must stay as they are.
        assertRan("user_transaction", "products", "[{\"no\":\"c_nurse_vip\",\"case\":\"case_c_nurse_vip\",\"count\":1}]");
    }

    @Test
    public void favouriteTogglesOnTheServer() throws Exception {
        host.open("openUnit://course?no=c_nurse_vip");
        host.click(R.id.btn_collect);
        assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
        // Favouring stores "true" under the product, and removing it deletes the key, so get
        // returns null.
        assertEquals("true", Pdu.dp.get("p.product.c_nurse_vip.collect"));
        host.click(R.id.btn_collect);
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertEquals(null, Pdu.dp.get("p.product.c_nurse_vip.collect"));
    }

    @Test
    public void aPackageListsItsCoursesAndOpensThem() throws Exception {
        Activity page = host.open("openUnit://course?no=cp_nurse_all");
        assertEquals(Arrays.asList("套餐介绍"), Host.tabs(page.findViewById(R.id.tabLayout)));
        RecyclerView courses = page.findViewById(R.id.recycler_courses);
        assertEquals(Arrays.asList("基础护理精讲班", "护理实践冲刺班"), names(courses));
        Host.row(courses, "护理实践冲刺班").performClick();
        Activity course = host.settle();
        // A course picked from the package opens a new course page rather than reusing the package
        // page.
        assertTrue(course instanceof CourseActivity && course != page);
        assertTrue(Host.texts(course).contains("立即购买"));
    }

    // ---- my courses ----

    @Test
    public void myCoursesListsTheUsersCoursesAndStartOpensOne() throws Exception {
        Activity page = host.open("openUnit://mycourse");
        assertTrue(page instanceof MyCourseActivity);
        assertTrue(Host.texts(page).containsAll(Arrays.asList("我的课程", "学习记录", "我的缓存")));
        RecyclerView list = page.findViewById(R.id.recyclerView);
        assertEquals(1, Host.rows(list).size());
        // Only the one owned course is listed, together with its end date.
        assertTrue(Host.rows(list).get(0).containsAll(Arrays.asList("基础护理精讲班", "2099-12-31")));
        Host.row(list, "基础护理精讲班").findViewById(R.id.btn_start).performClick();
        Activity course = host.settle();
        assertTrue(course instanceof CourseActivity);
        assertTrue(Host.texts(course).contains("基础护理精讲班"));
        course.finish();
        host.settle();
        host.click(R.id.tv_menu_history);
        assertRan("progress", null, null);
        host.open("openUnit://mycourse");
        host.click(R.id.relative_cache);
        assertRan("mydownload", null, null);
    }

    // ---- study pages and downloads ----

    private Activity study(String name) throws Exception {
        Activity page = host.open("openUnit://course?no=c_nurse_basic");
        Host.row(catalogue(page), name).performClick();
        return host.settle();
    }

    /** Leaves the page; the system pauses and ends it. */
    private void leave(Activity page) throws Exception {
        page.finish();
        host.settle();
    }

    @Test
    public void aVideoPlaysFromTheServerWithItsCatalogueAndResumesWhereItWasLeft() throws Exception {
        Activity page = study("体温的评估与护理");
        assertTrue(page instanceof VideoStudyActivity);
        assertTrue(Host.texts(page).containsAll(Arrays.asList("视频课程", "体温的评估与护理", "缓存")));
        IjkPlayerView player = page.findViewById(R.id.player_view);
        assertTrue(player.isPlaying());
        assertEquals(host.server.baseUrl() + "files/task_video.mp4", player.getVideoUrl());
        assertTrue(Host.rows(catalogue(page)).contains(Arrays.asList("视频", "血压的测量", "播放")));
        // 65000 ms is 1:05; reopening the same lesson starts there again.
        player.seekTo(65000);
        leave(page);
        page = study("体温的评估与护理");
        assertEquals(65000, ((IjkPlayerView) page.findViewById(R.id.player_view)).getCurPosition());
    }

    @Test
    public void aVoiceLessonPlaysThroughTheMusicPlayer() throws Exception {
        Activity page = study("脉搏与呼吸要点");
        assertTrue(Host.texts(page).containsAll(Arrays.asList("音频课程", "脉搏与呼吸要点")));
        assertTrue(StarrySky.with().isPlaying());
        assertEquals(host.server.baseUrl() + "files/task_voice.aac", StarrySky.with().getNowPlayingSongInfo().songUrl);
        leave(page);
        // Leaving the page stops the music player as well.
        assertFalse(StarrySky.with().isPlaying());
    }

    @Test
    public void aLiveLessonHasItsChatRoomAndPausesForACall() throws Exception {
        Activity page = study("考前直播答疑");
        assertTrue(page instanceof LiveStudyActivity);
        XTabLayout tabs = page.findViewById(R.id.tabLayout);
        assertEquals("聊天室 (1)", String.valueOf(tabs.getTabAt(0).getText()));
        assertEquals("直播介绍", String.valueOf(tabs.getTabAt(1).getText()));
        ((EditText) page.findViewById(R.id.et_content)).setText("体温单怎么画？");
        page.findViewById(R.id.btn_send).performClick();
        host.settle();
        TIMMessage other = new TIMMessage();
        TIMTextElem text = new TIMTextElem();
        text.setText("看讲义第三页");
        other.addElement(text);
        // Injects a message from another member into the lesson's room. Each chat row is sender
        // then text, and it is listed after the user's own message.
        TIMManager.getInstance().getConversation("room_l_review").receiveMessage("hq10002", other);
        host.settle();
        assertEquals(Arrays.asList(Arrays.asList("hq10001", "体温单怎么画？"), Arrays.asList("hq10002", "看讲义第三页")),
                Host.rows(page.findViewById(R.id.recyclerView)));

        IjkPlayerView player = page.findViewById(R.id.player_view);
        assertTrue(player.isPlaying());
        // A ringing phone pauses the live player, and the idle state resumes it.
        page.sendBroadcast(new Intent("android.intent.action.PHONE_STATE").putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        host.settle();
        assertFalse(player.isPlaying());
        page.sendBroadcast(new Intent("android.intent.action.PHONE_STATE").putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        host.settle();
        assertTrue(player.isPlaying());
    }

    /** Waits until the downloads started have finished and the page has heard of it. */
    private void downloaded(int count) throws Exception {
        // Polls up to 500 × 10 ms, about 5 s plus settling, for count finished tasks. Each settle
        // lets the page take in a completion.
        for (int i = 0; i < 500 && DownloadModule.getInstance().getAllCompleteTask2VCache().size() < count; i++) {
            Thread.sleep(10);
            host.settle();
        }
        // the last task's news is posted to the page just after the task is marked done
        Thread.sleep(100);
        host.settle();
        // Fails if the downloads did not finish in time, or if more than count finished.
        assertEquals(count, DownloadModule.getInstance().getAllCompleteTask2VCache().size());
    }

    @Test
    public void checkedVideosDownloadAndPlayFromMyDownloads() throws Exception {
        host.open("openUnit://course?no=c_nurse_basic");
        Activity choose = host.click(R.id.btn_cache);
        assertTrue(choose instanceof DownloadActivity);
        assertTrue(Host.texts(choose).contains("选择缓存"));
        RecyclerView videos = choose.findViewById(R.id.recyclerView);
        // Each row is name then duration, and only the course's video lessons are offered.
        assertEquals(Arrays.asList(Arrays.asList("体温的评估与护理", "00:05"), Arrays.asList("血压的测量", "00:05")), Host.rows(videos));
        choose.findViewById(R.id.tv_check_all).performClick();
        assertTrue(host.click(R.id.btn_handle) instanceof DownloadListActivity);
        // Starting the downloads closes the choose page and opens the running list.
        assertTrue(choose.isFinishing());
        downloaded(2);
        // Finished tasks leave the running list.
        assertEquals(0, ((RecyclerView) host.current().findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        Activity mine = host.open("openUnit://mydownload");
        assertTrue(mine instanceof DownloadCourseActivity);
        assertTrue(Host.rows(mine.findViewById(R.id.recyclerView)).get(0).containsAll(Arrays.asList("基础护理精讲班", "已缓存2个视频")));
        mine.findViewById(R.id.linear_parent).performClick();
        Activity details = host.settle();
        assertTrue(details instanceof DownloadCourseDetailsActivity);
        RecyclerView files = details.findViewById(R.id.recyclerView);
        assertEquals(2, Host.rows(files).size());
        Host.row(files, "血压的测量").findViewById(R.id.linear_parent).performClick();
        Activity local = host.settle();
        assertTrue(local instanceof VideoStudyActivity);
        String path = ((IjkPlayerView) local.findViewById(R.id.player_view)).getVideoUrl();
        assertTrue(new File(path).isFile() && path.endsWith("v_pressure.mp4"));
        backTo(details);
        Host.row(files, "血压的测量").findViewById(R.id.img_delete_bg).performClick();
        // Deleting a cached video also removes its file from disk.
        assertFalse(new File(path).exists());
        assertEquals(Arrays.asList("体温的评估与护理"), Host.rows(files).get(0).subList(0, 1));
        Host.row(files, "体温的评估与护理").findViewById(R.id.img_delete_bg).performClick();
        ((DownloadCourseDetailsActivity) details).constructUnitData();
        assertTrue(Host.texts(details).contains(details.getString(R.string.loadsir_empty)));
        host.click(R.id.btn_confirm);
        // Confirming empties the cache of finished tasks.
        assertTrue(DownloadModule.getInstance().getAllCompleteTask2VCache().isEmpty());
    }

    @Test
    public void aFailedDownloadStaysListedUntilDeleted() throws Exception {
        VCacheBean missing = new VCacheBean();
        missing.no = "v_gone";
        missing.name = "已下架的视频";
        missing.productNo = "c_nurse_basic";
        // The stub server has no such file, so the task fails and stays unfinished at 0.00M of
        // 0.00M.
        missing.path = host.server.baseUrl() + "files/gone.mp4";
        DownloadModule.getInstance().download(missing);
        Activity list = host.open("openUnit://mydownload");
        list = host.click(R.id.btn_cacheing);
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        assertEquals(Arrays.asList("已下架的视频", "暂停下载", "0.00M/0.00M", "继续", "删除"), Host.rows(rv).get(0));
        // Deleting also drops the unfinished task from the module.
        rv.getChildAt(0).findViewById(R.id.fl_delete).performClick();
        host.settle();
        assertEquals(0, rv.getAdapter().getItemCount());
        assertTrue(DownloadModule.getInstance().getUnfinishedTasks().isEmpty());
    }

    @Test
    public void aRunningDownloadPausesAndGoesOnFromWhereItStopped() throws Exception {
        // 64 × 1024 = 65536 bytes, each being i cast to a byte. Any shifted or repeated range
        // therefore changes the content and fails the final compare.
        byte[] video = new byte[64 * 1024];
        for (int i = 0; i < video.length; i++) video[i] = (byte) i;
        List<String> ranges = new CopyOnWriteArrayList<>();
        CountDownLatch hold = new CountDownLatch(1);
        // sends the first half, then holds the line until the test lets it go; a ranged request gets the rest
        HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        slow.createContext("/", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            ranges.add(String.valueOf(range));
            // Every non-digit is stripped, so only an open-ended range parses right:
            // "bytes=32768-" gives 32768, while "bytes=0-99" would give 99.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            // The announced length is always the rest from 'from'. A full answer gets 200, a
            // ranged one 206.
            ex.sendResponseHeaders(from == 0 ? 200 : 206, video.length - from);
            try (OutputStream out = ex.getResponseBody()) {
                // On the first request only 32768 of the 65536 announced bytes are written, so the
                // client holds half the file and waits for more.
                out.write(video, from, from == 0 ? video.length / 2 : video.length - from);
                out.flush();
                // The first connection stays open until the latch opens or 10 s pass.
                if (from == 0) hold.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Keeps the interrupt status for the server's thread.
                Thread.currentThread().interrupt();
            }
        });
        slow.start();
        try {
            VCacheBean cache = new VCacheBean();
            cache.no = "v_slow";
            cache.name = "慢速视频";
            cache.productNo = "c_nurse_basic";
            // Uses the port the system picked for port 0.
            cache.path = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + slow.getAddress().getPort() + "/v_slow.mp4";
            DownloadModule.getInstance().download(cache);
            // Takes the first Aria task, which assumes the download just started is the only one.
            DownloadEntity task = Aria.download(this).getTaskList().get(0);
            // Waits up to about 5 s for the first half, 32768 bytes, to arrive.
            for (int i = 0; i < 500 && task.getCurrentProgress() < video.length / 2; i++) Thread.sleep(10);
            host.open("openUnit://mydownload");
            RecyclerView rv = host.click(R.id.btn_cacheing).findViewById(R.id.recyclerView);
            List<String> row = Host.rows(rv).get(0);
            assertTrue(row.get(1).startsWith("下载中"));
            // 32768 bytes show as 0.03M and 65536 as 0.06M, in units of 1048576 bytes.
            assertEquals(Arrays.asList("慢速视频", "0.03M/0.06M", "暂停", "删除"), Arrays.asList(row.get(0), row.get(2), row.get(3), row.get(4)));
            rv.getChildAt(0).findViewById(R.id.btn_operate).performClick();
            host.settle();
            assertEquals(Arrays.asList("慢速视频", "暂停下载", "0.03M/0.06M", "继续", "删除"), Host.rows(rv).get(0));
            // Lets the first connection end before resuming, so the resumed request arrives fresh.
            hold.countDown();
            rv.getChildAt(0).findViewById(R.id.btn_operate).performClick();
            downloaded(1);
            assertEquals(0, rv.getAdapter().getItemCount());
            // Exactly two requests are made. The first has no Range header and is logged as
            // "null"; the second starts at the paused offset 32768.
            assertEquals(Arrays.asList("null", "bytes=32768-"), ranges);
            // The saved file must equal the source byte for byte, so the two halves joined without
            // gap or overlap.
            assertTrue(Arrays.equals(video, Files.readAllBytes(new File(task.getFilePath()).toPath())));
        } finally {
            // Released again in case an assertion failed earlier, so the handler thread is not
            // left waiting; stop(0) closes at once.
            hold.countDown();
            slow.stop(0);
        }
    }

    // ---- rules the jobs rest on ----

    @Test
    public void theServerKeepsTheCatalogueOfACourseNotOwnedLocked() throws Exception {
        // jump grants access in the app; the server still checks ownership (here: of the package).
        Activity page = host.open("openUnit://course?no=c_nurse_vip&jump=cp_nurse_all");
        assertEquals(View.GONE, page.findViewById(R.id.layout_buy).getVisibility());
        // The buy bar is hidden because of jump, yet the server refuses the catalogue and the page
        // shows its retry text.
        assertTrue(Host.texts(page).contains("加载失败，点击重试"));
    }
}
