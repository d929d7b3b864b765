package com.melrotec.haiqing.app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.melrotec.haiqing.app.container.MainPage;
import com.melrotec.haiqing.app.pdu.base.BaseUnit;
import com.melrotec.haiqing.app.units.do_exercises.page.DoExercisesActivity;
import com.melrotec.haiqing.app.units.do_exercises.page.cover.ExerciseCoverActivity;
import com.melrotec.haiqing.app.units.factor.page.FactorActivity;
import com.melrotec.haiqing.app.units.factor.page.FactorAddPromoteActivity;
import com.melrotec.haiqing.app.units.factor.page.FactorPromoteActivity;
import com.melrotec.haiqing.app.units.favorite.page.FavoriteActivity;
import com.melrotec.haiqing.app.units.message.page.MessageActivity;
import com.melrotec.haiqing.app.units.portal.page.LoginActivity;
import com.melrotec.haiqing.app.units.portal.page.ResetPasswordActivity;
import com.melrotec.haiqing.app.units.settings.page.EditNicknameActivity;
import com.melrotec.haiqing.app.units.settings.page.FeedbackActivity;
import com.melrotec.haiqing.app.units.settings.page.SettingActivity;
import com.melrotec.haiqing.app.units.settings.page.UserInfoActivity;
import com.melrotec.haiqing.app.units.webview.page.WebViewActivity;
import com.melrotec.haiqing.app.utils.JsonUtil;
import com.melrotec.haiqing.app.widget.adapter.FragmentTitlePagerAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import cn.net.liantigou.pdu.Pdu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The height qualifier gives an 800dp-tall screen. row() relies on view holders, and RecyclerView
 * only has those for rows that are laid out on screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class UserTest {
    /**
     * JUnit makes a new test instance per test and setUp fills this field, so no Host, and none of
     * its server or page state, is shared between tests.
     */
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        host.launch();
        // Every test begins after this click on the launch screen's enter button, so the first
        // open() or login() never runs on that screen.
        host.click(R.id.btn_enter);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Confirms whichever dialog opened last; if no dialog has been shown, getLatestDialog gives
     * null and this throws.
     */
    private static void submitDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_submit).performClick();
    }

    private static RecyclerView list(View root) {
        return root.findViewById(R.id.recyclerView);
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, so a position
     * past the visible rows fails here with a NullPointerException.
     */
    private static View row(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void userCenterTabShowsTheUserAndRunsItsEntries() throws Exception {
        host.login("13800000001", "123456");
        // The user_center unit is a tab of MainPage rather than a page of its own, which is what
        // the instanceof check confirms.
        Activity main = host.open("openUnit://user_center");
        assertTrue(main instanceof MainPage);
        assertTrue(Host.texts(main).containsAll(Arrays.asList("张晓", "13800000001", "我的收藏", "消息中心", "推广中心", "设置")));
        assertTrue(host.click("消息中心") instanceof MessageActivity);
        // Each entry pushes a new page; finishing it brings the main page back to the front so
        // that the next click by text finds its row.
        host.current().finish();
        assertTrue(host.click("设置") instanceof SettingActivity);
        host.current().finish();
        assertTrue(host.click("张晓") instanceof UserInfoActivity);
    }

    @Test
    public void userInfoUploadsTheAvatarEditsTheProfileAndDeletesTheAccount() throws Exception {
        host.login("13800000001", "123456");
        Activity info = host.open("openUnit://settings?page=user_info");
        assertTrue(Host.texts(info).containsAll(Arrays.asList("张晓", "13800000001")));

        // Tapping the avatar starts the picture selector, which Robolectric only records. The next
        // lines take that intent and answer it with a result, as the picker would.
        info.findViewById(R.id.iv_avatar).performClick();
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PictureSelectorActivity.class.getName(), picker.getComponent().getClassName());
        File picked = new File(info.getCacheDir(), "picked.png");
        // The picked image is a copy of the server fixture avatar.png, made in the app cache dir.
        // The source path is relative to the working directory the tests run from.
        Files.copy(new File("stubs/server/data/files/avatar.png").toPath(), picked.toPath(), StandardCopyOption.REPLACE_EXISTING);
        LocalMedia media = new LocalMedia();
        media.setPath(picked.getPath());
        shadowOf(info).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        // Waits for the upload and the replies that follow; only then is p.user.profile.icon
        // expected to hold the new address.
        host.settle();
        String icon = Pdu.dp.get("p.user.profile.icon");
        assertTrue(icon, icon.startsWith(host.server.baseUrl() + "cos/"));
        // Downloading the stored address and comparing it byte for byte proves the server kept
        // exactly the picked file, not just that a URL was written.
        try (InputStream in = new URL(icon).openStream()) {
            assertArrayEquals(Files.readAllBytes(picked.toPath()), in.readAllBytes());
        }

        assertTrue(host.click(R.id.tv_nickname) instanceof EditNicknameActivity);
        // The nickname editor opens pre-filled with the current value; typing replaces it before
        // submit.
        assertEquals("张晓", ((EditText) host.current().findViewById(R.id.et_value)).getText().toString());
        host.type(R.id.et_value, "张小晓");
        assertTrue(host.click(R.id.btn_submit) instanceof UserInfoActivity);
        assertEquals("张小晓", Pdu.dp.get("p.user.profile.nickname"));
        // The mobile row opens the same editor with et_value, so the same type-and-submit steps
        // change p.user.profile.mobile.
        host.click(R.id.tv_mobile_number);
        host.type(R.id.et_value, "13900000021");
        host.click(R.id.btn_submit);
        assertEquals("13900000021", Pdu.dp.get("p.user.profile.mobile"));

        host.click(R.id.linear_remove_account);
        assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow()).contains("注销账号"));
        // Confirms the account-removal dialog; settle lets the removal finish before the portal is
        // opened.
        submitDialog();
        host.settle();
        host.open("openUnit://portal");
        // Logging in with the changed number leaves the app on LoginActivity with the
        // wrong-credentials toast. This shows the account is gone on the server, not just logged
        // out.
        assertTrue(host.login("13900000021", "123456") instanceof LoginActivity);
        assertEquals("手机号或密码错误", toast());
    }

    @Test
    public void settingsRowsCheckForUpdatesOpenTheirPagesSendFeedbackAndLogOut() throws Exception {
        host.login("13800000001", "123456");
        Activity settings = host.open("openUnit://settings");
        assertTrue(Host.texts(settings).containsAll(Arrays.asList("设置", "用户协议", "修改密码", "意见反馈", "检查更新", "退出登录")));
        host.click("检查更新");
        assertEquals("已是最新版本", toast());
        assertTrue(host.click("修改密码") instanceof ResetPasswordActivity);
        host.current().finish();
        assertTrue(host.click("用户协议") instanceof WebViewActivity);
        // The opened page carries its BaseUnit as a parcelable extra; its param is a JSON string
        // whose url field names the page to show.
        BaseUnit web = host.current().getIntent().getParcelableExtra(BaseUnit.EXTRA);
        assertEquals(host.server.baseUrl() + "files/agreement.html", JsonUtil.getJsonData(web.param, "url"));
        host.current().finish();

        Activity feedback = host.click("意见反馈");
        assertTrue(feedback instanceof FeedbackActivity);
        assertTrue(Host.texts(feedback).contains("在线客服：QQ 800012345"));
        // A one-character text is refused with the 5-to-500 message. The second text, at 11
        // characters, falls inside that range and is accepted.
        host.type(R.id.et_content, "好");
        host.click(R.id.btn_submit);
        assertEquals("反馈内容为5到500个字", toast());
        host.type(R.id.et_content, "希望题库多一些历年真题");
        host.click(R.id.btn_submit);
        assertEquals("感谢你的反馈", toast());
        // A successful submit closes the feedback page, which is checked through isFinishing
        // because finish() has not yet removed it.
        assertTrue(feedback.isFinishing());

        host.click("退出登录");
        submitDialog();
        // After the logout dialog is confirmed, the app lands on LoginActivity. The user subtree
        // is gone from the data pool and the token reads as the empty string, not null.
        assertTrue(host.settle() instanceof LoginActivity);
        assertNull(Pdu.dp.get("p.user"));
        assertEquals("", Pdu.dp.token());
    }

    @Test
    public void messagesArePagedRunTheirCommandAndASwipedOneIsGoneOnTheServer() throws Exception {
        host.login("13800000001", "123456");
        Activity page = host.open("openUnit://message");
        assertTrue(Host.texts(page).contains("消息中心"));
        RecyclerView list = list(page.getWindow().getDecorView());
        // The first load shows 10 messages and one load-more adds a single row, giving 11, so the
        // server holds 11 messages for this account.
        assertEquals(10, list.getAdapter().getItemCount());
        ((SmartRefreshLayout) page.findViewById(R.id.refreshLayout)).autoLoadMore();
        host.settle();
        assertEquals(11, list.getAdapter().getItemCount());

        // Tapping a message's content runs its command; for the first message that opens the
        // favourites page.
        row(list, 0, R.id.linear_content).performClick();
        assertTrue(host.settle() instanceof FavoriteActivity);
        host.current().finish();
        row(list, 0, R.id.fl_delete).performClick();
        host.settle();
        // Tapping the delete action of row 0 drops the count from 11 to 10.
        assertEquals(10, list.getAdapter().getItemCount());
        ((SmartRefreshLayout) page.findViewById(R.id.refreshLayout)).autoRefresh();
        host.settle();
        // A full refresh reloads the list from the server and still gives 10, and the first
        // message's text is absent, so the deletion reached the server.
        assertEquals(10, list.getAdapter().getItemCount());
        assertFalse(Host.texts(page).contains("收藏的考试有更新"));
    }

    @Test
    public void favouritesOpenStartOrRemoveCoursesExamsAndQuestions() throws Exception {
        host.login("13800000001", "123456");
        host.open("openUnit://course?no=c_nurse_vip");
        // Collecting c_nurse_vip first puts a third course into the favourites list, next to the
        // account's existing ones.
        host.click(R.id.btn_collect);
        assertEquals("已收藏", toast());
        Activity page = host.open("openUnit://favorite");
        assertTrue(Host.texts(page).containsAll(Arrays.asList("我的收藏", "课程", "考试", "题目", "护理实践冲刺班", "护理实践入门公开课", "基础护理精讲班")));
        FragmentTitlePagerAdapter tabs = (FragmentTitlePagerAdapter) ((ViewPager) page.findViewById(R.id.viewPager)).getAdapter();
        // Each tab's fragment already has its view here; requireView throws if it had not been
        // created yet.
        RecyclerView courses = list(tabs.getItem(0).requireView());
        // Removing row 1 leaves 2 courses. The checks show that row was c_nurse_free, whose
        // collect path is now gone while c_nurse_vip still reads "true".
        row(courses, 1, R.id.fl_delete).performClick();
        host.settle();
        assertEquals(2, courses.getAdapter().getItemCount());
        assertNull(Pdu.dp.get("p.product.c_nurse_free.collect"));
        assertEquals("true", Pdu.dp.get("p.product.c_nurse_vip.collect"));

        RecyclerView exams = list(tabs.getItem(1).requireView());
        assertTrue(Host.texts(page).contains("护理基础模拟考试（一）"));
        row(exams, 0, R.id.btn_start).performClick();
        assertTrue(host.settle() instanceof ExerciseCoverActivity);
        host.current().finish();

        RecyclerView questions = list(tabs.getItem(2).requireView());
        // The question tab starts with 2 entries: one is deleted from the list, and the other is
        // un-favourited from inside the exercise page by tapping its "已收藏" control.
        assertEquals(2, questions.getAdapter().getItemCount());
        row(questions, 0, R.id.fl_delete).performClick();
        host.settle();
        assertEquals(1, questions.getAdapter().getItemCount());
        row(questions, 0, R.id.linear_content).performClick();
        assertTrue(host.settle() instanceof DoExercisesActivity);
        host.click("已收藏");
        host.current().finish();
        ((SmartRefreshLayout) tabs.getItem(2).requireView().findViewById(R.id.refreshLayout)).autoRefresh();
        host.settle();
        // After the refresh neither question comes back, so both ways of removing a favourite
        // reached the server, and the empty-state text is shown.
        assertEquals(0, questions.getAdapter().getItemCount());
        assertTrue(Host.texts(page).contains("暂无收藏"));
    }

    @Test
    public void promoterCentreShowsTotalsAddsAPromoterAndRemovesOne() throws Exception {
        host.login("13800000001", "123456");
        Activity page = host.open("openUnit://factor");
        assertTrue(page instanceof FactorActivity);
        assertTrue(Host.texts(page).containsAll(Arrays.asList("推广中心", "张晓", "一级推广员", "2", "32.70", "我的推广员", "收益明细",
                "王芳", "10%", "赵强", "王芳-购买课程", "+12.80")));
        host.click(R.id.btn_share);
        assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow()).contains("微信好友"));
        // The share dialog is dismissed directly rather than through submitDialog, so nothing is
        // shared.
        ShadowDialog.getLatestDialog().dismiss();

        assertTrue(host.click(R.id.btn_add_user) instanceof FactorAddPromoteActivity);
        // The rule text must match exactly, including the trailing newline.
        assertEquals("推广员发展的会员消费后，按提成比获得收益。\n提成比为1到50之间的整数（%）。\n",
                ((TextView) host.current().findViewById(R.id.tv_rule)).getText().toString());
        host.type(R.id.et_nickname, "孙丽");
        host.type(R.id.et_mobile, "13900000031");
        host.type(R.id.et_income_rate, "20");
        // A valid submit returns to the promoter centre, whose list then shows the new promoter
        // and rate.
        assertTrue(host.click(R.id.btn_submit) instanceof FactorActivity);
        assertTrue(Host.texts(page).containsAll(Arrays.asList("孙丽", "20%")));

        Activity team = host.click("王芳");
        assertTrue(team instanceof FactorPromoteActivity);
        assertTrue(Host.texts(team).containsAll(Arrays.asList("王芳的团队", "陈静")));
        host.click(R.id.btn_cancel_user);
        submitDialog();
        // Cancelling the promoter and confirming returns to FactorActivity, where the "10%" rate
        // shown for that promoter is gone.
        assertTrue(host.settle() instanceof FactorActivity);
        assertFalse(Host.texts(page).contains("10%"));
    }

    @Test
    public void promoterCentreOpensBeforeLogin() throws Exception {
        // No login happens in this test, so the promoter centre is opened with only the state that
        // setUp leaves.
        Activity page = host.open("openUnit://factor");
        assertTrue(page instanceof FactorActivity);
        assertTrue(Host.texts(page).contains("推广中心"));
    }

    @Test
    public void theServerChecksTheFieldsAndAnEmptyInboxOrANonPromoterShowSo() throws Exception {
        host.login("13800000001", "123456");
        host.open("openUnit://factor");
        host.click(R.id.btn_add_user);
        // An empty form is refused first for the missing name. The mobile on the next lines has 10
        // digits, one short of the 11 the next message asks for.
        host.click(R.id.btn_submit);
        assertEquals("请填写姓名", toast());
        host.type(R.id.et_nickname, "孙丽");
        host.type(R.id.et_mobile, "1390000003");
        host.type(R.id.et_income_rate, "20");
        host.click(R.id.btn_submit);
        assertEquals("请输入11位手机号", toast());
        // This number gets the already-a-promoter message; 13900000031, accepted in the previous
        // test, passes that check here.
        host.type(R.id.et_mobile, "13900000011");
        host.click(R.id.btn_submit);
        assertEquals("该手机号已是推广员", toast());
        host.type(R.id.et_mobile, "13900000031");
        host.type(R.id.et_income_rate, "80");
        // A rate of 80 is outside 1 to 50, so the submit keeps the add page in front and shows the
        // rate rule.
        assertTrue(host.click(R.id.btn_submit) instanceof FactorAddPromoteActivity);
        assertEquals("提成比为1到50之间的整数", toast());

        host.open("openUnit://settings?page=user_info");
        host.click(R.id.tv_mobile_number);
        // 13800000002 is the other account's number, which the next lines log in with, so changing
        // the mobile to it is refused.
        host.type(R.id.et_value, "13800000002");
        host.click(R.id.btn_submit);
        assertEquals("该手机号已被使用", toast());

        host.open("openUnit://portal");
        host.login("13800000002", "abcdef");
        assertTrue(Host.texts(host.open("openUnit://message")).contains("暂无消息"));
        Activity factor = host.open("openUnit://factor");
        // The second account is an ordinary member: its inbox is empty, the promoter centre shows
        // "普通会员", and the add-promoter button is hidden with GONE.
        assertTrue(Host.texts(factor).contains("普通会员"));
        assertEquals(View.GONE, factor.findViewById(R.id.btn_add_user).getVisibility());
    }
}
