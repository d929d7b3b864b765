/*
 * Clock-in task tests. They cover the task tabs, the details page with its day grid and button
 * states, and clocking in with photos, recorded audio or a video. They also cover past days, empty
 * input, and the results tabs with likes and playback. setUp launches the app and leaves the
 * guide. Each test then logs in one of two accounts, which have different tasks, and opens the
 * task unit. Media picks are answered by intercepting the picker's intent and returning a file
 * copied from the server data folder. served() fetches uploaded URLs back to compare bytes. Day
 * titles come from the device calendar, so expectations follow the current day.
 */
package com.melrotec.haiqing.app;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dl7.player.VideoPlayer;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.tools.DoubleUtils;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzx.starrysky.StarrySky;
import com.melrotec.haiqing.app.units.task.adapter.ImageGridAdapter;
import com.melrotec.haiqing.app.units.task.page.ClockInActivity;
import com.melrotec.haiqing.app.units.task.page.TaskActivity;
import com.melrotec.haiqing.app.units.task.page.TaskDetailsActivity;
import com.melrotec.haiqing.app.units.task.page.TaskResultActivity;
import com.melrotec.haiqing.app.widget.adapter.FragmentTitlePagerAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TaskTest {
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        // There is no signIn here. Each test logs in its own account through openTasks.
        host.launch();
        host.click(R.id.btn_enter);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private Activity openTasks(String mobile, String password) throws Exception {
        host.login(mobile, password);
        return host.open("openUnit://task");
    }

    /** The list of this tab of the current page (task list or results). */
    private RecyclerView list(int tab) {
        // TaskActivity and TaskResultActivity both hold a viewPager with a
        // FragmentTitlePagerAdapter, so this works on either page. The tab's fragment must already
        // have its view.
        ViewPager pager = host.current().findViewById(R.id.viewPager);
        return ((FragmentTitlePagerAdapter) pager.getAdapter()).getItem(tab).requireView().findViewById(R.id.recyclerView);
    }

    /** The first text of each row. */
    private static List<String> firstTexts(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // get(0) throws if a row has no text.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) out.add(Host.texts(Host.row(list, i)).get(0));
        return out;
    }

    private String text(int id) {
        return ((TextView) host.current().findViewById(id)).getText().toString();
    }

    /** The details page of the task in this row of this tab. */
    private Activity details(int tab, int position) throws Exception {
        return host.click(Host.row(list(tab), position));
    }

    private static String dayTitle(int offset) {
        Calendar c = Calendar.getInstance();
        // Calendar.add rolls across month ends, so an offset of -3 early in a month lands in the
        // previous month. Calendar.MONTH counts from 0, hence the + 1.
        c.add(Calendar.DAY_OF_MONTH, offset);
        return (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日打卡";
    }

    /** Taps this media kind on the clock-in page and picks the data file in the picker it opens. */
    private void pick(int kind, String file) throws Exception {
        pick(Host.row(host.current().findViewById(R.id.recyclerView), kind), file);
    }

    /** Taps this view of the clock-in page and picks the data file in the picker it opens. */
    private void pick(View tap, String file) throws Exception {
        Activity page = host.current();
        // the picker ignores a second open within 800 ms of its clock, which outlives a test
        ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", -1_000_000L);
        tap.performClick();
        // The next started activity is the picker's intent. It is passed back with the result so
        // the page matches the reply to its request.
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        File picked = new File(page.getCacheDir(), file);
        // The file is copied into the page's cache dir, so the picked path is a real file the page
        // can read and upload. It is replaced because a test may pick the same file twice.
        Files.copy(new File("stubs/server/data/files/" + file).toPath(), picked.toPath(), StandardCopyOption.REPLACE_EXISTING);
        LocalMedia media = new LocalMedia();
        media.setPath(picked.getPath());
        media.setRealPath(picked.getPath());
        // The page receives RESULT_OK with one picked media, as the picker returns it.
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        host.settle();
    }

    private byte[] served(String url) throws Exception {
        // The URL must be under the test server's base URL. The bytes read then come from that
        // server.
        assertTrue(url, url.startsWith(host.server.baseUrl()));
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void allTabShowsDoingThenWaitingAndApplyOpensDetails() throws Exception {
        assertTrue(openTasks("13800000001", "123456") instanceof TaskActivity);
        // Tasks in progress are listed first. Row 2 is a task the user has not applied to, so it
        // shows the apply button.
        assertEquals(Arrays.asList("每日护理操作打卡", "更多任务", "21天专业阅读", "新学期早读打卡"), firstTexts(list(0)));
        assertTrue(Host.texts(Host.row(list(0), 2)).contains("立即报名"));

        assertTrue(details(0, 2) instanceof TaskDetailsActivity);
        assertEquals("21天专业阅读", text(R.id.tv_title));
        assertEquals("已累计打卡0/21天", text(R.id.tv_clock_tips));
        assertEquals("立即打卡", text(R.id.btn_clock));
        host.current().finish();
        host.settle();
        // After its details page closes, that task has moved up among the tasks in progress, ahead
        // of the more-tasks row.
        assertEquals(Arrays.asList("每日护理操作打卡", "21天专业阅读", "更多任务", "新学期早读打卡"), firstTexts(list(0)));
    }

    @Test
    public void detailsShowClockInsOfTheUser() throws Exception {
        openTasks("13800000001", "123456");
        assertTrue(details(0, 0) instanceof TaskDetailsActivity);
        assertEquals("每日护理操作打卡", text(R.id.tv_title));
        assertEquals("已累计打卡3/14天", text(R.id.tv_clock_tips));
        assertTrue(host.current().findViewById(R.id.btn_clock).isEnabled());
        RecyclerView grid = host.current().findViewById(R.id.recyclerView);
        // The grid has one cell per task day, 14 here. Day 1 is done and day 3 is not. The last
        // cell has only one text, with no done or not-done label.
        assertEquals(14, grid.getAdapter().getItemCount());
        assertEquals("已打卡", Host.texts(Host.row(grid, 0)).get(1));
        assertEquals("未打卡", Host.texts(Host.row(grid, 2)).get(1));
        assertEquals(1, Host.texts(Host.row(grid, 13)).size());

        Activity rank = host.click(R.id.tv_task_rank);
        String url = shadowOf((WebView) rank.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The rank link opens a WebView on the server's task_rank/t1, whose served page lists the
        // users by days clocked.
        assertEquals(host.server.baseUrl() + "task_rank/t1", url);
        assertTrue(new String(served(url), StandardCharsets.UTF_8).contains("<li>张晓 3天</li><li>李明 2天</li>"));
    }

    @Test
    public void buttonFollowsTheTaskDays() throws Exception {
        openTasks("13800000001", "123456");
        // Tab 2's first task has ended, so its button is disabled. Tab 0's row 3 has not started
        // and is disabled too.
        details(2, 0);
        assertEquals("已累计打卡1/14天", text(R.id.tv_clock_tips));
        assertEquals("任务已结束", text(R.id.btn_clock));
        assertFalse(host.current().findViewById(R.id.btn_clock).isEnabled());
        host.current().finish();
        host.settle();
        details(0, 3);
        assertEquals("新学期早读打卡", text(R.id.tv_title));
        assertEquals("任务未开始", text(R.id.btn_clock));
        assertFalse(host.current().findViewById(R.id.btn_clock).isEnabled());
    }

    @Test
    public void clockInWithAPhotoMarksTodayDone() throws Exception {
        openTasks("13800000001", "123456");
        details(0, 0);
        assertTrue(host.click(R.id.btn_clock) instanceof ClockInActivity);
        // The page's second text is today's clock-in title.
        assertEquals(dayTitle(0), Host.texts(host.current()).get(1));
        pick(0, "cover.png");
        GridView grid = host.current().findViewById(R.id.gridView);
        assertEquals(View.VISIBLE, grid.getVisibility());
        String url = ((ImageGridAdapter) grid.getAdapter()).getAllData().get(0);
        // The grid's first URL must serve exactly the picked file's bytes, so the photo was
        // uploaded.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/files/cover.png").toPath()), served(url));
        // Tapping the second cell of the grid picks another photo, giving two.
        pick(grid.getChildAt(1).findViewById(R.id.itemImage_image), "cover.png");
        assertEquals(2, ((ImageGridAdapter) grid.getAdapter()).getAllData().size());
        // a photo pick that is cancelled keeps the photos
        ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", -1_000_000L);
        Host.row(host.current().findViewById(R.id.recyclerView), 0).performClick();
        shadowOf(host.current()).receiveResult(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(2, ((ImageGridAdapter) grid.getAdapter()).getAllData().size());
        ((EditText) host.current().findViewById(R.id.edit_content)).setText("今天练习了吸痰");
        assertTrue(host.click(R.id.btn_clock_in) instanceof TaskDetailsActivity);
        // The submit returns to details with today done, and the count rises from 3 to 4 of 14.
        assertEquals("今日已完成", text(R.id.btn_clock));
        assertFalse(host.current().findViewById(R.id.btn_clock).isEnabled());
        assertEquals("已累计打卡4/14天", text(R.id.tv_clock_tips));
        host.click(R.id.btn_clock_result);
        // The user's result row shows the typed content as its fourth text, with both photos.
        assertEquals("今天练习了吸痰", Host.texts(Host.row(list(0), 0)).get(3));
        assertEquals(2, ((ViewGroup) Host.row(list(0), 0).findViewById(R.id.ll_result_images)).getChildCount());
    }

    @Test
    public void recordedAudioThenAVideoEachReplaceTheOtherMedia() throws Exception {
        openTasks("13800000002", "abcdef");
        details(0, 0);
        host.click(R.id.btn_clock);
        Activity page = host.current();
        pick(0, "cover.png");
        // The permission is granted up front, so the record button is not held back by a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        host.click(Host.row(page.findViewById(R.id.recyclerView), 1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_record_start).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        // The clock advances 3.5 s, which the dialog shows as 00:03 since whole seconds are shown.
        // The second click on the same button stops recording.
        assertEquals("00:03", ((TextView) dialog.findViewById(R.id.tv_record_time)).getText().toString());
        host.click(dialog.findViewById(R.id.btn_record_start));
        View audio = page.findViewById(R.id.frame_audio);
        assertEquals(View.VISIBLE, audio.getVisibility());
        // The audio replaces the photo grid. Its uploaded URL is kept as frame_audio's tag.
        assertEquals(View.GONE, page.findViewById(R.id.gridView).getVisibility());
        byte[] recorded = served((String) audio.getTag());
        assertEquals((byte) 0xFF, recorded[0]);
        host.click(page.findViewById(R.id.btn_audio_play));
        assertTrue(StarrySky.with().isPlaying());
        // Play runs the uploaded clip through StarrySky.
        assertEquals(audio.getTag(), StarrySky.with().getNowPlayingSongInfo().songUrl);

        pick(2, "task_video.mp4");
        View video = page.findViewById(R.id.relative_video);
        assertEquals(View.VISIBLE, video.getVisibility());
        // A picked video replaces the audio and stops its playback. Tapping the video plays its
        // tagged URL in VideoPlayer.
        assertEquals(View.GONE, audio.getVisibility());
        assertFalse(StarrySky.with().isPlaying());
        host.click(video);
        assertEquals(video.getTag(), VideoPlayer.getLastUrl());
        assertTrue(host.click(R.id.btn_clock_in) instanceof TaskDetailsActivity);
        assertEquals("今日已完成", text(R.id.btn_clock));
    }

    @Test
    public void recordingEndsByItselfAfterThreeMinutesWithTheWholeClip() throws Exception {
        openTasks("13800000002", "abcdef");
        details(0, 0);
        Activity page = host.click(R.id.btn_clock);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        host.click(Host.row(page.findViewById(R.id.recyclerView), 1));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_record_start).performClick();
        // Four minutes passes the three-minute limit, so recording stops without a second tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        host.settle();
        byte[] recorded = served((String) page.findViewById(R.id.frame_audio).getTag());
        // In integer arithmetic 180 × 8000 = 1,440,000, / 1024 = 1406, and × 11 = 15,466. So the
        // clip must be at least 15,466 bytes.
        assertTrue(recorded.length >= 180 * 8000 / 1024 * 11);
    }

    @Test
    public void pastDayClocksInOnlyOnARetroactiveTask() throws Exception {
        openTasks("13800000001", "123456");
        details(0, 0);
        RecyclerView grid = host.current().findViewById(R.id.recyclerView);
        // Day 3 of this task is a past day not yet done, and tapping it opens clock-in for the day
        // three days back.
        assertTrue(host.click(Host.row(grid, 2)) instanceof ClockInActivity);
        assertEquals(dayTitle(-3), Host.texts(host.current()).get(1));
        ((EditText) host.current().findViewById(R.id.edit_content)).setText("补打卡：导尿术要点");
        assertTrue(host.click(R.id.btn_clock_in) instanceof TaskDetailsActivity);
        assertEquals("已累计打卡4/14天", text(R.id.tv_clock_tips));
        grid = host.current().findViewById(R.id.recyclerView);
        assertEquals("已打卡", Host.texts(Host.row(grid, 2)).get(1));
        host.current().finish();
        host.settle();

        details(0, 2);
        assertEquals("21天专业阅读", text(R.id.tv_title));
        grid = host.current().findViewById(R.id.recyclerView);
        assertEquals("未打卡", Host.texts(Host.row(grid, 0)).get(1));
        // On the 21-day task, a not-done day opens nothing, so the details page stays on top.
        assertTrue(host.click(Host.row(grid, 0)) instanceof TaskDetailsActivity);
    }

    @Test
    public void emptyClockInIsRefusedAndAnEmptyTabSaysSo() throws Exception {
        openTasks("13800000002", "abcdef");
        // The second account's task list shows the empty text for a tab with no tasks.
        assertTrue(Host.texts(host.current()).contains("暂无打卡任务"));
        details(0, 0);
        assertTrue(host.click(R.id.btn_clock) instanceof ClockInActivity);
        // Submitting with no content and no media keeps the clock-in page and shows a toast.
        assertTrue(host.click(R.id.btn_clock_in) instanceof ClockInActivity);
        assertEquals("请填写打卡内容", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resultsListEveryonesClockInsWithLikesAudioAndVideo() throws Exception {
        openTasks("13800000001", "123456");
        details(0, 0);
        assertTrue(host.click(R.id.btn_clock_result) instanceof TaskResultActivity);
        RecyclerView all = list(0);
        // The all tab lists five results from two users. The second tab holds three.
        assertEquals(Arrays.asList("张晓", "李明", "张晓", "李明", "张晓"), firstTexts(all));
        assertEquals(3, list(1).getAdapter().getItemCount());

        host.click(Host.row(all, 0).findViewById(R.id.ll_result_like));
        host.click(Host.row(all, 1).findViewById(R.id.ll_result_like));
        // After one like click each, row 0 reads 1 and row 1 reads 0.
        assertEquals("1", ((TextView) Host.row(all, 0).findViewById(R.id.tv_result_like)).getText().toString());
        assertEquals("0", ((TextView) Host.row(all, 1).findViewById(R.id.tv_result_like)).getText().toString());

        host.click(Host.row(all, 2).findViewById(R.id.btn_result_play));
        assertTrue(StarrySky.with().isPlaying());
        // Row 2's play button plays the task voice file. Row 1's video opens the task video in
        // VideoPlayer.
        assertTrue(StarrySky.with().getNowPlayingSongInfo().songUrl.endsWith("/files/task_voice.aac"));
        host.click(Host.row(all, 1).findViewById(R.id.fl_result_video));
        assertTrue(VideoPlayer.getLastUrl().endsWith("/files/task_video.mp4"));

        host.current().finish();
        host.settle();
        // The like counts are still the same after the results page is reopened.
        host.click(R.id.btn_clock_result);
        assertEquals("1", ((TextView) Host.row(list(0), 0).findViewById(R.id.tv_result_like)).getText().toString());
        assertEquals("0", ((TextView) Host.row(list(0), 1).findViewById(R.id.tv_result_like)).getText().toString());
    }
}
