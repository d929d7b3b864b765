/*
 * Robolectric tests of the payment screens: checkout, recharge, the member purchase page, order
 * list and details, and the paths that end without paying. Each test starts from a signed-in Host
 * backed by a StubServer and stops it afterwards. checkout builds an openUnit link that carries
 * one product. waitFor alternates short sleeps with host.settle so the app's once-a-second pay
 * status polling gets to run until a condition holds. slowStatusChecks swaps a delayed handler
 * into the stub server's private route table, and Events collects PayResultEvent posts from the
 * default EventBus.
 */
package com.melrotec.haiqing.app;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.melrotec.haiqing.app.event.PayResultEvent;
import com.melrotec.haiqing.app.units.identity.page.IdentityActivity;
import com.melrotec.haiqing.app.units.user_order.page.OrderDetailsActivity;
import com.melrotec.haiqing.app.units.user_order.page.OrderListActivity;
import com.melrotec.haiqing.app.units.user_transaction.page.RechargeActivity;
import com.melrotec.haiqing.app.units.user_transaction.page.TransactionActivity;
import com.melrotec.haiqing.app.units.user_transaction.viewmodel.PayingHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import cn.net.liantigou.pdu.Pdu;
import server.PayApi;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private Host host;

    @Before
    public void setUp() throws Exception {
        // A fresh host for each test, signed in before the test body runs, so tests can open
        // user_transaction pages directly.
        host = new Host();
        host.signIn();
    }

    @After
    public void tearDown() {
        // @After runs whether the test passed or failed, so every host is stopped.
        host.stop();
    }

    private Activity checkout(String no, String caseId, int count) throws Exception {
        // The products parameter is a JSON array holding one object; for example no=g_pen,
        // caseId=case_g_pen and count=2 give
        // products=[{"no":"g_pen","case":"case_g_pen","count":2}]. The values are inserted without
        // escaping, so they must not contain quotes.
        return host.open("openUnit://user_transaction?action=transaction&products=[{\"no\":\"" + no + "\",\"case\":\"" + caseId + "\",\"count\":" + count + "}]");
    }

    /** Lets the app run (the pay polling ticks each second) until done holds. */
    private void waitFor(BooleanSupplier done) throws Exception {
        // Up to 100 rounds with a 50 ms sleep each, about five seconds of wall time and several
        // poll ticks. The condition is tested before each round, so a condition that already holds
        // costs no sleep.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            host.settle();
        }
        // Tested once more after the loop, so a timeout fails here instead of letting the test
        // continue.
        assertTrue(done.getAsBoolean());
    }

    private void toast(String text) throws Exception {
        // Compares with equals on the text, so a null text (no toast shown yet) never matches.
        // Only the latest toast counts, not earlier ones.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The server answers each pay status check only after ms, longer than the poll's second: checks pile up in flight. */
    @SuppressWarnings("unchecked")
    private void slowStatusChecks(long ms) throws Exception {
        // The route table is private, so it is read by reflection; the map is the live one of this
        // host's server, and later requests see the change.
        Field field = StubServer.class.getDeclaredField("routes");
        field.setAccessible(true);
        Map<String, StubServer.Handler> routes = (Map<String, StubServer.Handler>) field.get(host.server);
        // The original handler is kept so that the wrapper still gives the real answer, only
        // later.
        StubServer.Handler check = routes.get("user_transaction/check_pay_result");
        routes.put("user_transaction/check_pay_result", call -> {
            try {
                // The sleep runs inside the request handling. With 1500 ms and a poll every
                // second, a second check goes out before the first is answered.
                Thread.sleep(ms);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and still answers, so an interrupted wait does not
                // lose the reply.
                Thread.currentThread().interrupt();
            }
            check.handle(call);
        });
    }

    /**
     * sticky = true means register also delivers a PayResultEvent already posted as sticky. This
     * is why the paid-order test removes sticky events before registering.
     */
    public static class Events {
        final List<PayResultEvent> got = new ArrayList<>();

        @Subscribe(sticky = true)
        public void on(PayResultEvent event) {
            got.add(event);
        }
    }

    @Test
    public void checkoutShowsTheProductsAndTotalAndEndsUnpaid() throws Exception {
        Activity page = checkout("c_nurse_vip", "case_c_nurse_vip", 2);
        assertTrue(page instanceof TransactionActivity);
        List<String> texts = Host.texts(page);
        for (String t : new String[]{"确认订单", "护理实践冲刺班", "¥149.00 ×2", "商品总额", "¥298.00", "微信支付", "支付宝", "立即支付"})
            assertTrue(t + " in " + texts, texts.contains(t));
        // The address block is hidden for this course product, while the pen checkout in the
        // orders test shows the contact and address.
        assertEquals(View.GONE, page.findViewById(R.id.linear_address).getVisibility());
        // With slow checks, several status requests overlap. The test then requires exactly one
        // new toast, so overlapping replies must not produce one toast each.
        slowStatusChecks(1500);
        int shown = ShadowToast.shownToastCount();
        host.click(R.id.btn_pay);
        toast("订单未支付");
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertTrue(host.current() instanceof TransactionActivity);
        // Nothing is added to the user's virtual goods while the order is unpaid.
        assertFalse(Pdu.dp.get("p.user.virtual_goods").contains("c_nurse_vip"));
    }

    @Test
    public void aPaidOrderPostsThePayResultAndTheCourseOpensOwned() throws Exception {
        // Clears any sticky result left by an earlier test, so events.got holds only this test's
        // event.
        EventBus.getDefault().removeStickyEvent(PayResultEvent.class);
        Events events = new Events();
        EventBus.getDefault().register(events);
        checkout("c_nurse_vip", "case_c_nurse_vip", 1);
        host.click(R.id.btn_pay);
        // Marks the newest order of this mobile number as paid on the stub server. The order
        // number it returns starts with HQ.
        assertTrue(PayApi.payNewest(host.server, "13800000001").startsWith("HQ"));
        // The app learns of the payment only through its status polling, so the test waits until
        // the event is posted.
        waitFor(() -> !events.got.isEmpty());
        EventBus.getDefault().unregister(events);
        // Unregistering and clearing again keeps this sticky event away from later tests.
        EventBus.getDefault().removeStickyEvent(PayResultEvent.class);
        assertTrue(events.got.get(0).paid);
        assertTrue(Pdu.dp.get("p.user.virtual_goods.course").contains("c_nurse_vip"));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // After payment the page in front is the course itself. Its buy bar is GONE because the
        // course is now owned.
        Activity course = host.settle();
        assertTrue(Host.texts(course).contains("护理实践冲刺班"));
        assertEquals(View.GONE, course.findViewById(R.id.layout_buy).getVisibility());
    }

    @Test
    public void rechargeShowsAmountsAndBalanceAndStaysUnpaid() throws Exception {
        Activity page = host.open("openUnit://user_transaction?action=recharge");
        assertTrue(page instanceof RechargeActivity);
        List<String> texts = Host.texts(page);
        for (String t : new String[]{"余额充值", "账户余额：¥0.00", "充值金额", "¥10.00", "¥100.00", "支付方式", "微信支付", "立即充值"})
            assertTrue(t + " in " + texts, texts.contains(t));
        RadioGroup amounts = page.findViewById(R.id.rg_amount);
        // Selects the third amount button. Paying still fails, so both the shown balance and the
        // stored balance stay at 0.00.
        amounts.getChildAt(2).performClick();
        host.click(R.id.btn_pay);
        toast("订单未支付");
        assertEquals("账户余额：¥0.00", ((TextView) page.findViewById(R.id.tv_balance)).getText().toString());
        assertEquals("0.00", Pdu.dp.get("p.user.profile.balance"));
    }

    @Test
    public void identityShowsPriceAndIntroAndBuyOpensTheCheckout() throws Exception {
        Activity page = host.open("openUnit://identity");
        assertTrue(page instanceof IdentityActivity);
        List<String> texts = Host.texts(page);
        for (String t : new String[]{"VIP会员", "护理VIP会员", "¥198.00", "¥298.00", "立即开通"})
            assertTrue(t + " in " + texts, texts.contains(t));
        TabLayout intro = page.findViewById(R.id.tabLayout);
        assertEquals("会员权益", intro.getTabAt(0).getText().toString());
        assertEquals("开通须知", intro.getTabAt(1).getText().toString());
        // Buying finishes the member page and opens checkout with the member product at ¥198.00
        // and a count of 1.
        page.findViewById(R.id.btn_buy).performClick();
        Activity checkout = host.settle();
        assertTrue(checkout instanceof TransactionActivity);
        assertTrue(page.isFinishing());
        assertTrue(Host.texts(checkout).contains("护理VIP会员"));
        assertTrue(Host.texts(checkout).contains("¥198.00 ×1"));
    }

    @Test
    public void ordersListTheUsersOrdersAndShowEachOnesDetails() throws Exception {
        Activity page = checkout("g_pen", "case_g_pen", 2);
        // The contact line and the address are one text, joined by a newline.
        assertTrue(Host.texts(page).contains("张晓  13800000001\n上海市浦东新区张江路100号"));
        host.click(R.id.btn_pay);
        toast("订单未支付");

        Activity list = host.open("openUnit://user_order");
        assertTrue(list instanceof OrderListActivity);
        assertTrue(Host.texts(list).contains("我的订单"));
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        // Two rows: the unpaid order just made comes first, then an order the stub server already
        // holds.
        assertEquals(2, rv.getAdapter().getItemCount());
        List<String> unpaid = Host.rows(rv).get(0);
        // Worked total: two pens are shown as 共2件 with a sum of ¥25.00.
        assertTrue(unpaid.toString(), unpaid.contains("待支付") && unpaid.contains("考试专用笔套装") && unpaid.contains("共2件  合计¥25.00"));
        assertTrue(Host.rows(rv).get(1).contains("订单号：HQ202403150001"));
        // Clicks the second row, the stored order, to open its details.
        rv.getChildAt(1).performClick();
        Activity details = host.settle();
        assertTrue(details instanceof OrderDetailsActivity);
        List<String> texts = Host.texts(details);
        for (String t : new String[]{"已发货", "张晓", "上海市浦东新区张江路100号", "顺丰速运", "SF1234567890", "HQ202403150001", "2024-03-15 10:20:00", "¥59.80", "护士资格历年真题精解", "¥59.80 ×1", "订单说明"})
            assertTrue(t + " in " + texts, texts.contains(t));
        // The copy button places the tracking number on the clipboard, and the test reads it back
        // from the first clip item.
        host.click(R.id.btn_copy_no);
        ClipboardManager clip = (ClipboardManager) details.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("SF1234567890", clip.getPrimaryClip().getItemAt(0).getText().toString());

        // An order id the server does not know leaves the details page showing the loadsir timeout
        // text.
        Activity unknown = host.open("openUnit://user_order?id=999");
        assertTrue(Host.texts(unknown).contains(unknown.getString(R.string.loadsir_timeout)));
    }

    @Test
    public void alipayAndUnknownProductsEndWithoutPaying() throws Exception {
        Activity page = checkout("c_nurse_vip", "case_c_nurse_vip", 1);
        RadioGroup methods = page.findViewById(R.id.rg_payment);
        // Selects the second payment method, the Alipay option in the test name, which ends the
        // attempt at once with its own unpaid toast.
        methods.getChildAt(1).performClick();
        host.click(R.id.btn_pay);
        toast("支付宝不可用，订单未支付");
        // Once the attempt has ended, the paying helper holds no subscriber.
        assertNull(PayingHelper.getInstance().subscriber);

        // An unknown product number with an empty case shows a not-found toast and disables the
        // pay button.
        page = checkout("nothing", "", 1);
        assertEquals("商品不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(page.findViewById(R.id.btn_pay).isEnabled());
    }
}
