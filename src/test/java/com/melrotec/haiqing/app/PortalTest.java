/*
 * Robolectric tests of sign-in, registration, password reset, third-party login, the main page's
 * tabs and back handling, the new-user gift dialog and the app update dialog. Each test launches a
 * Host, leaves the first page with btn_enter and must land on LoginActivity. submit fills the
 * phone and password fields, clicks a button and returns the page in front, so most checks come
 * down to which activity class ends up on top. Tests that change process-wide state, such as the
 * security manager or a system property, put it back in finally blocks.
 */
package com.melrotec.haiqing.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.melrotec.haiqing.app.container.MainPage;
import com.melrotec.haiqing.app.units.portal.page.LoginActivity;
import com.melrotec.haiqing.app.units.portal.page.RegisterActivity;
import com.melrotec.haiqing.app.units.portal.page.ResetPasswordActivity;
import com.melrotec.haiqing.app.units.startup_first.page.StartupFirstActivity;
import com.melrotec.haiqing.app.widget.NoScrollViewPager;
import com.umeng.socialize.UMShareAPI;

import cn.jpush.android.api.JPushInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.HashMap;
import java.util.Map;

import cn.net.liantigou.pdu.Pdu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PortalTest {
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        host.launch();
        // Every test starts on the login page, with no user stored beyond what the host prepares.
        assertTrue(host.click(R.id.btn_enter) instanceof LoginActivity);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private Activity submit(int button, String mobile, String password) throws Exception {
        // Phone first, then password, then the click. The returned activity is whatever page
        // host.click leaves in front.
        host.type(R.id.et_phone, mobile);
        host.type(R.id.et_password, password);
        return host.click(button);
    }

    @Test
    public void loginNeedsElevenDigitsAndSixCharacters() {
        // Ten digits with a six-character password, then eleven digits with five characters: both
        // keep login disabled. Only 11 digits together with 6 characters enable it.
        host.type(R.id.et_phone, "1380000000");
        host.type(R.id.et_password, "123456");
        assertFalse(host.current().findViewById(R.id.btn_login).isEnabled());
        host.type(R.id.et_phone, "13800000001");
        host.type(R.id.et_password, "12345");
        assertFalse(host.current().findViewById(R.id.btn_login).isEnabled());
        host.type(R.id.et_password, "123456");
        assertTrue(host.current().findViewById(R.id.btn_login).isEnabled());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
        // A wrong password keeps the login page, shows the server's message as a toast and stores
        // no profile.
        assertTrue(submit(R.id.btn_login, "13800000002", "123456") instanceof LoginActivity);
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(Pdu.dp.get("p.user.profile"));
    }

    @Test
    public void loginOpensTheMainPageAndARestartGoesStraightThere() throws Exception {
        assertTrue(submit(R.id.btn_login, "13800000002", "abcdef") instanceof MainPage);
        assertEquals("李明", Pdu.dp.get("p.user.profile.nickname"));
        // Login also sets the push alias, so push messages can reach this user.
        assertEquals("hq10002", JPushInterface.getAlias());
        // After a relaunch, every entry recorded in host.started is checked, so neither the login
        // page nor the first-start page may appear.
        assertTrue(host.relaunch() instanceof MainPage);
        for (int i = 0; i < host.started.size(); i++) {
            assertFalse(host.started.get(i).get() instanceof LoginActivity);
            assertFalse(host.started.get(i).get() instanceof StartupFirstActivity);
        }
    }

    @Test
    public void registerCreatesTheUserAndResetChangesThePassword() throws Exception {
        assertTrue(host.click(R.id.btn_register) instanceof RegisterActivity);
        // Registration signs the new user in right away and stores the mobile number in the
        // profile.
        assertTrue(submit(R.id.btn_submit, "13900000009", "secret1") instanceof MainPage);
        assertEquals("13900000009", Pdu.dp.get("p.user.profile.mobile"));
        host.open("openUnit://portal");
        host.click(R.id.btn_register);
        // Registering the same number a second time fails and stays on the register page.
        assertTrue(submit(R.id.btn_submit, "13900000009", "secret1") instanceof RegisterActivity);
        // Finishing the register page uncovers the page below it, whose reset password button is
        // clicked next.
        host.current().finish();

        assertTrue(host.click(R.id.btn_reset_password) instanceof ResetPasswordActivity);
        assertTrue(submit(R.id.btn_submit, "13900000009", "secret2") instanceof MainPage);
        host.open("openUnit://portal");
        // After the reset, the old password stays on the login page and only the new one opens the
        // main page.
        assertTrue(submit(R.id.btn_login, "13900000009", "secret1") instanceof LoginActivity);
        assertTrue(submit(R.id.btn_login, "13900000009", "secret2") instanceof MainPage);
    }

    @Test
    public void wechatLoginGoesThroughTheSignInService() throws Exception {
        // Without a prepared profile, the WeChat button stays on the login page. After
        // UMShareAPI.setNextLoginProfile it signs in and stores screen_name as the nickname.
        assertTrue(host.click(R.id.btn_login_wechat) instanceof LoginActivity);
        Map<String, String> profile = new HashMap<>();
        profile.put("openid", "wx-open-1");
        profile.put("screen_name", "微信用户");
        profile.put("profile_image_url", "");
        UMShareAPI.setNextLoginProfile(profile);
        assertTrue(host.click(R.id.btn_login_wechat) instanceof MainPage);
        assertEquals("微信用户", Pdu.dp.get("p.user.profile.nickname"));
    }

    @Test
    public void mainPageTabsFollowTheConfigAndOpenUnitSelectsOne() throws Exception {
        Activity main = submit(R.id.btn_login, "13800000001", "123456");
        NoScrollViewPager pager = main.findViewById(R.id.viewPager);
        // The pager holds five tabs. Opening the stores unit selects index 3 on the same MainPage,
        // and course_list selects index 1.
        assertEquals(5, pager.getAdapter().getCount());
        assertTrue(host.open("openUnit://stores") instanceof MainPage);
        assertEquals(3, pager.getCurrentItem());
        host.open("openUnit://course_list");
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() throws Exception {
        Activity main = submit(R.id.btn_login, "13800000001", "123456");
        // The first back press only shows the press-again toast and does not finish the page.
        main.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        SecurityManager before = System.getSecurityManager();
        final int[] exit = {-1};
        // System.exit is intercepted: checkExit records the status and throws so the JVM running
        // the tests keeps going. The empty checkPermission lets every other check pass.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("the test keeps the process");
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            main.onBackPressed();
            assertTrue(main.isFinishing());
            // Waits 600 ms before the status is read, so an exit made after onBackPressed has
            // returned is still recorded.
            Thread.sleep(600);
        } finally {
            // Restored in finally, so later tests never run under the intercepting manager.
            System.setSecurityManager(before);
        }
        // 0 proves exit was called with status 0; the initial -1 would mean exit was never
        // reached.
        assertEquals(0, exit[0]);
    }

    @Test
    public void aNewUserIsOfferedTheGiftsOnce() throws Exception {
        host.click(R.id.btn_register);
        submit(R.id.btn_submit, "13900000008", "secret1");
        // Sleeps 1.3 s and then settles, so a dialog shown after a delay has had time to appear.
        Thread.sleep(1300);
        host.settle();
        Dialog gift = ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(gift.getWindow()).contains("新人礼包"));
        TextView get = gift.findViewById(R.id.btn_get);
        get.performClick();
        host.settle();
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewerVersionOnTheServerOffersTheUpdateAndDownloadsIt() throws Exception {
        // A private copy of the stub data in a folder named by System.nanoTime, so edits never
        // touch the shared stubs directory.
        File data = new File("target/test-data/" + System.nanoTime());
        for (File f : new File("stubs/server/data").listFiles()) if (f.isFile()) Files.copy(f.toPath(), new File(mkdirs(data), f.getName()).toPath());
        File latest = new File(data, "life_dialog.json");
        // Raises version_code from 1 to 2 in life_dialog.json. The replace needs that exact
        // spacing; any other formatting leaves the file unchanged.
        Files.write(latest.toPath(), new String(Files.readAllBytes(latest.toPath()), "UTF-8").replace("\"version_code\": 1", "\"version_code\": 2").getBytes("UTF-8"));
        // The property points the restarted host's server at the copy. It is cleared in finally so
        // later hosts use the shared data.
        System.setProperty("stubserver.data", data.getPath());
        try {
            host.restart();
        } finally {
            System.clearProperty("stubserver.data");
        }
        submit(R.id.btn_login, "13800000001", "123456");
        Thread.sleep(1300);
        host.settle();
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(update.getWindow()).contains("发现新版本"));
        // no update file on the server yet: the download fails and the buttons come back
        update.findViewById(R.id.dialog_btn_submit).performClick();
        View buttons = update.findViewById(R.id.ll_bottom);
        // Up to 300 rounds of idling the main looper with 10 ms pauses, about three seconds, for
        // the failed download to restore the buttons.
        for (int i = 0; i < 300 && buttons.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(View.VISIBLE, buttons.getVisibility());
        assertEquals(View.GONE, update.findViewById(R.id.ll_progress).getVisibility());
        // With the apk now present in the copy's files folder, the second attempt can download it.
        Files.copy(new File("stubs/server/data/files/app-update.apk").toPath(), new File(mkdirs(new File(data, "files")), "app-update.apk").toPath());
        update.findViewById(R.id.dialog_btn_submit).performClick();
        Intent install = null;
        // Polls the application's started-activity queue until the install intent shows up or
        // about three seconds pass.
        for (int i = 0; i < 300 && install == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The intent's data path must point to a non-empty downloaded file.
        assertTrue(new File(install.getData().getPath()).length() > 0);
    }

    /**
     * Returns the same File so the call can be nested inside a new File(...). The mkdirs result is
     * ignored, and a folder that already exists is fine.
     */
    private static File mkdirs(File dir) {
        dir.mkdirs();
        return dir;
    }
}
