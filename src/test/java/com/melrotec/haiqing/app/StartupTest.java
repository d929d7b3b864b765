package com.melrotec.haiqing.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.melrotec.haiqing.app.pdu.base.BaseUnit;
import com.melrotec.haiqing.app.units.portal.page.LoginActivity;
import com.melrotec.haiqing.app.units.startup.page.StartupActivity;
import com.melrotec.haiqing.app.units.startup_first.page.StartupFirstActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    private Host host;

    @Before
    public void setUp() throws Exception {
        // There is no signIn here, because these tests check the pages that come before login.
        host = new Host();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Fresh install: the guide from startup_first/init, then its command back to the start and on to the login page. */
    private Activity firstStart() throws Exception {
        Activity guide = host.launch();
        assertTrue(guide instanceof StartupFirstActivity);
        assertTrue(Host.texts(guide).contains("海量题库"));
        Activity login = host.click(R.id.btn_enter);
        assertTrue(login instanceof LoginActivity);
        return login;
    }

    @Test
    public void firstStartShowsGuideThenLogin() throws Exception {
        Activity login = firstStart();
        assertTrue(Host.texts(login).contains("欢迎来到海青学习\n请用手机号登录"));
        assertTrue(Host.texts(login).contains("使用指南"));
        assertEquals(View.VISIBLE, login.findViewById(R.id.btn_login_wechat).getVisibility());
    }

    @Test
    public void secondStartGoesStraightToStartupInit() throws Exception {
        firstStart();
        assertTrue(host.relaunch() instanceof LoginActivity);
        // The first page started in the relaunch is StartupActivity, and the guide is not among
        // any of them.
        assertEquals(StartupActivity.class, host.started.get(0).get().getClass());
        for (int i = 0; i < host.started.size(); i++)
            assertFalse(host.started.get(i).get() instanceof StartupFirstActivity);
    }

    @Test
    public void unreachableServerShowsReloadUntilItAnswers() throws Exception {
        firstStart();
        // Stopping the Host here leaves the relaunch with no server. restart brings it back, so
        // reload then reaches login.
        host.stop();
        Activity start = host.relaunch();
        assertTrue(start instanceof StartupActivity);
        assertEquals(View.VISIBLE, start.findViewById(R.id.btn_reload).getVisibility());
        assertEquals(View.GONE, start.findViewById(R.id.progress_circular).getVisibility());
        // Only checks that some toast with text was shown.
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
        host.restart();
        assertTrue(host.click(R.id.btn_reload) instanceof LoginActivity);
    }

    @Test
    public void openUnitStartsTheUnitPageWithItsParam() throws Exception {
        firstStart();
        // The query becomes the unit's JSON param with its values URL-decoded, so b=x%20y arrives
        // as "x y". The unit key is taken from the command's host part.
        Activity page = host.open("openUnit://portal?a=1&b=x%20y");
        BaseUnit unit = page.getIntent().getParcelableExtra(BaseUnit.EXTRA);
        assertEquals("portal", unit.unitKey);
        assertEquals("{\"a\":\"1\",\"b\":\"x y\"}", unit.param);
    }

    /** Starts the app from an outside link haiqing://open?cmd: the intents it starts once startup/init has answered. */
    private List<Intent> openLink(String cmd) throws Exception {
        // The link intent is aimed at StartupActivity explicitly. setup() then creates, starts and
        // resumes that page with the link as its intent.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("haiqing://open?" + cmd)).setClass(RuntimeEnvironment.getApplication(), StartupActivity.class);
        Robolectric.buildActivity(StartupActivity.class, link).setup();
        List<Intent> out = new ArrayList<>();
        // Idles the main looper and sleeps 10 ms, up to 300 rounds, until at least one page has
        // been started. That waits for startup/init to answer. Every started intent is drained
        // each round. The result is empty if nothing starts in time.
        for (int i = 0; i < 300 && out.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) out.add(next);
        }
        return out;
    }

    @Test
    public void anOutsideLinkRunsOnlyAnOpenUnitCommand() throws Exception {
        firstStart();
        // A link whose command is not openUnit still ends on the login page only.
        List<Intent> started = openLink("https://example.com/x");
        assertEquals(1, started.size());
        assertEquals(LoginActivity.class.getName(), started.get(0).getComponent().getClassName());
        List<String> params = new ArrayList<>();
        // This link may start more than one page, so the check is that one of them carries the
        // unit's param.
        for (Intent next : openLink("openUnit://portal?a=1")) params.add(next.<BaseUnit>getParcelableExtra(BaseUnit.EXTRA).param);
        assertTrue(params.toString(), params.contains("{\"a\":\"1\"}"));
    }
}
