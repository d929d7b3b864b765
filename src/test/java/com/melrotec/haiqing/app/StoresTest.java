/*
 * Store and news tests for a signed-in user. They cover the news tabs and paging, the store
 * group's tabs, the product page with its cases and buttons, search, the cart's totals and
 * checkout. The row and rows helpers read a RecyclerView by adapter position or count. checkout
 * clicks a button and reads the products JSON that the user_transaction page was opened with.
 * State crosses pages through Pdu.dp keys such as l.cart, s.all.view_history and
 * p.product.<no>.collect, and the cart is checked again after a relaunch.
 */
package com.melrotec.haiqing.app;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.google.android.material.tabs.TabLayout;
import com.melrotec.haiqing.app.pdu.base.BaseUnitActivity;
import com.melrotec.haiqing.app.units.course_list.page.NewsFragment;
import com.melrotec.haiqing.app.units.course_list.page.StoresFragment;
import com.melrotec.haiqing.app.units.stores_product.page.CartActivity;
import com.melrotec.haiqing.app.units.stores_product.page.ProductActivity;
import com.melrotec.haiqing.app.units.stores_product.page.SearchActivity;
import com.melrotec.haiqing.app.units.webview.page.WebViewActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;

import cn.net.liantigou.pdu.Pdu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoresTest {
    /**
     * Product titles used across tests. TEACHER_BOOK is asserted absent from the user's store
     * lists, recommendations and search.
     */
    private static final String BOOK = "护士资格历年真题精解", NOTES = "护理考点速记手册", TEACHER_BOOK = "教师资格考试教材（中学）";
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

    private static View row(View root, int list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out. This then
        // throws for rows off screen, so only visible positions can be used.
        return ((RecyclerView) root.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static int rows(View root) {
        // Counts the adapter's items, including rows not laid out.
        return ((RecyclerView) root.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    /** The products that the transaction page (user_transaction?action=transaction) was opened with. */
    private String checkout(int button) throws Exception {
        // The button must open a BaseUnitActivity for user_transaction with action transaction.
        // The products value is returned as raw JSON text, so callers compare it exactly.
        BaseUnitActivity page = (BaseUnitActivity) host.click(button);
        assertEquals("user_transaction", page.baseUnit.unitKey);
        assertEquals("transaction", JSON.parseObject(page.baseUnit.param).getString("action"));
        return JSON.parseObject(page.baseUnit.param).getString("products");
    }

    @Test
    public void newsTabPagesEachCategoryAndARowOpensTheArticle() throws Exception {
        host.open("openUnit://news");
        NewsFragment news = Host.fragment(host.current(), NewsFragment.class);
        TabLayout tabs = news.requireView().findViewById(R.id.tabLayout);
        assertEquals("考试动态", tabs.getTabAt(0).getText().toString());
        assertEquals("备考指南", tabs.getTabAt(1).getText().toString());
        View first = news.adapter.getItem(0).requireView();
        // The first category starts with 10 rows and the second with 3. One load-more on the first
        // adds its next page, giving 12.
        assertEquals(10, rows(first));
        assertEquals(3, rows(news.adapter.getItem(1).requireView()));
        assertTrue(((SmartRefreshLayout) first.findViewById(R.id.refreshLayout)).autoLoadMore());
        host.settle();
        assertEquals(12, rows(first));

        Activity article = host.click(row(first, R.id.recyclerView, 0));
        assertTrue(article instanceof WebViewActivity);
        // The article row opens a WebView on the server's news/n101. The URL is then fetched to
        // check the HTML it serves.
        String url = shadowOf((WebView) article.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertEquals(host.server.baseUrl() + "news/n101", url);
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next().contains("<h1>2027年护士执业资格考试报名时间公布</h1>"));
        }
    }

    @Test
    public void storeTabListsTheGroupsProductsAndARefreshShowsTheViewCounted() throws Exception {
        host.open("openUnit://stores");
        StoresFragment stores = Host.fragment(host.current(), StoresFragment.class);
        assertEquals("商城", ((TextView) stores.requireView().findViewById(R.id.tv_title)).getText().toString());
        assertEquals("学习用品", stores.adapter.getPageTitle(1).toString());
        View books = stores.adapter.getItem(0).requireView();
        // The first store tab lists the user group's book with its buy count, and leaves out the
        // other group's book.
        assertTrue(Host.texts(books).contains(BOOK) && Host.texts(books).contains("156人已购买"));
        assertFalse(Host.texts(books).contains(TEACHER_BOOK));
        assertEquals(2, rows(stores.adapter.getItem(1).requireView()));

        Activity product = host.click(row(books, R.id.recyclerView, 0));
        assertTrue(product instanceof ProductActivity);
        // Opening a product records the view in s.all.view_history.
        assertNotNull(Pdu.dp.get("s.all.view_history"));
        product.finish();
        host.settle();
        ((SmartRefreshLayout) books.findViewById(R.id.refreshLayout)).autoRefresh();
        host.settle();
        // After a pull, the buy count is one higher and the view history key is unset.
        assertTrue(Host.texts(books).contains("157人已购买"));
        assertNull(Pdu.dp.get("s.all.view_history"));
        // a pull that fails ends its spinner too
        host.failedPullEnds(books.findViewById(R.id.refreshLayout));
    }

    @Test
    public void productPageShowsCasesIntroRecommendsAndTakesFavouriteCartAndBuy() throws Exception {
        assertTrue(host.open("openUnit://stores_product?no=g_nurse_book&st_id=books") instanceof ProductActivity);
        List<String> texts = host.texts();
        // The default case is the paperback, with a sale and an original price. Picking the
        // hardcover case switches both prices.
        for (String t : new String[]{BOOK, "¥59.80", "¥78.00", "平装版  ¥59.80", "内容简介", "收录近五年护士资格考试真题，每题附详细解析。", NOTES})
            assertTrue(t, texts.contains(t));
        assertFalse(texts.contains(TEACHER_BOOK));
        host.click("精装版  ¥79.80");
        assertTrue(host.texts().contains("¥79.80") && host.texts().contains("¥98.00"));

        host.click(R.id.btn_collect);
        assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
        assertEquals("true", Pdu.dp.get("p.product.g_nurse_book.collect"));
        host.click(R.id.btn_add_cart);
        // The cart entry keeps the picked case with count 1 and check true. Buy checks out only
        // this product, without the check field.
        assertEquals("[{\"no\":\"g_nurse_book\",\"case\":\"case_g_nurse_book_hard\",\"count\":1,\"check\":true}]", Pdu.dp.get("l.cart"));
        assertEquals("[{\"no\":\"g_nurse_book\",\"case\":\"case_g_nurse_book_hard\",\"count\":1}]", checkout(R.id.btn_buy));

        host.current().finish();
        // Finishing the transaction page brings the product page back on top. Its first
        // recommendation opens the notes product.
        Activity other = host.click(row(host.current().getWindow().getDecorView(), R.id.rv_recommend, 0));
        assertTrue(Host.texts(other).contains(NOTES));
    }

    @Test
    public void searchShowsTheMatchingProductsAndOpensOne() throws Exception {
        host.open("openUnit://stores");
        assertTrue(host.click(Host.fragment(host.current(), StoresFragment.class).requireView().findViewById(R.id.btn_search)) instanceof SearchActivity);
        ((EditText) host.current().findViewById(R.id.et_keyword)).setText("护理");
        host.click(R.id.btn_search);
        // Results show in a dialog. Opening a hit closes that dialog.
        Dialog results = ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(results.getWindow()).contains(NOTES));
        View hit = row(results.getWindow().getDecorView(), R.id.recyclerView, 0);
        assertTrue(Host.texts(host.click(hit)).contains(NOTES));
        assertFalse(results.isShowing());
    }

    @Test
    public void cartSumsTheCheckedProductsAndKeepsThemAcrossARestart() throws Exception {
        host.open("openUnit://stores_product?no=g_nurse_book");
        host.click("精装版  ¥79.80");
        host.click(R.id.btn_add_cart);
        host.click(R.id.btn_add_cart);
        host.current().finish();
        host.open("openUnit://stores_product?no=g_pen");
        host.click(R.id.btn_add_cart);
        host.current().finish();
        host.open("openUnit://stores");
        Activity cart = host.click(Host.fragment(host.current(), StoresFragment.class).requireView().findViewById(R.id.btn_cart));
        assertTrue(cart instanceof CartActivity);
        // Two hardcovers at 79.80 give 159.60, and one pen at 12.50 brings the total to 172.10.
        // The checkout count is 3 items.
        assertTrue(host.texts().contains("合计：¥172.10") && host.texts().contains("结算(3)"));

        View root = cart.getWindow().getDecorView();
        // Row 1 is the pen: unchecking it leaves 159.60.
        host.click(row(root, R.id.recyclerView, 1).findViewById(R.id.iv_check_all));
        assertTrue(host.texts().contains("合计：¥159.60"));
        host.click(row(root, R.id.recyclerView, 0).findViewById(R.id.btn_quantity_plus));
        // A third hardcover gives 3 × 79.80 = 239.40. Checking all again adds the pen for 251.90.
        assertTrue(host.texts().contains("合计：¥239.40") && host.texts().contains("结算(3)"));
        host.click(R.id.btn_check_all);
        assertTrue(host.texts().contains("合计：¥251.90"));
        // Deleting the pen row leaves one row. The relaunch then shows the cart kept with its
        // three hardcovers.
        host.click(row(root, R.id.recyclerView, 1).findViewById(R.id.fl_delete));
        assertEquals(1, rows(root));

        host.relaunch();
        host.open("openUnit://stores_cart");
        assertTrue(host.texts().contains("合计：¥239.40"));
        assertEquals("[{\"no\":\"g_nurse_book\",\"case\":\"case_g_nurse_book_hard\",\"count\":3}]", checkout(R.id.btn_checkout));
    }

    @Test
    public void rulesTheJobsRestOn() throws Exception {
        // The one-page category: its empty second page ends loading more, and a refresh starts from page 1 again.
        host.open("openUnit://news");
        View second = Host.fragment(host.current(), NewsFragment.class).adapter.getItem(1).requireView();
        SmartRefreshLayout refresh = second.findViewById(R.id.refreshLayout);
        refresh.autoLoadMore();
        host.settle();
        // The second category's next page is empty, so loading more stops and a further
        // autoLoadMore is refused. A refresh starts again from page 1 and shows its 3 rows.
        assertFalse(refresh.autoLoadMore());
        refresh.autoRefresh();
        host.settle();
        assertEquals(3, rows(second));

        // Search shows only the user's group's products, and says when nothing matches.
        host.open("openUnit://stores_search");
        ((EditText) host.current().findViewById(R.id.et_keyword)).setText("教材");
        host.click(R.id.btn_search);
        assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow()).contains("没有搜索到相关内容"));

        // One is the least of a product; an empty cart says so and checks out nothing.
        host.open("openUnit://stores_product?no=g_pen");
        host.click(R.id.btn_add_cart);
        Activity cart = host.open("openUnit://stores_cart");
        // Minus at a count of 1 keeps the count at 1, so the total stays one pen at 12.50.
        host.click(row(cart.getWindow().getDecorView(), R.id.recyclerView, 0).findViewById(R.id.btn_quantity_minus));
        assertTrue(host.texts().contains("合计：¥12.50"));
        host.click(row(cart.getWindow().getDecorView(), R.id.recyclerView, 0).findViewById(R.id.fl_delete));
        assertTrue(host.texts().contains("购物车是空的"));
        host.click(R.id.btn_checkout);
        assertEquals("请选择要结算的商品", ShadowToast.getTextOfLatestToast());
        // With an empty cart, checkout only toasts, and l.cart is stored as an empty JSON array.
        assertEquals("[]", Pdu.dp.get("l.cart"));

        // A product the pool does not have closes its page.
        assertTrue(host.open("openUnit://stores_product?no=nothing") instanceof CartActivity);
        assertEquals("商品不存在", ShadowToast.getTextOfLatestToast());
    }
}
