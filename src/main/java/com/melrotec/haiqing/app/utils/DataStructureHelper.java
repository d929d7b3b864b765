package com.melrotec.haiqing.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.melrotec.haiqing.app.model.ProductBean;
import com.melrotec.haiqing.app.pdu.base.BaseUnit;
import com.melrotec.haiqing.app.utils.theme.Theme;

import java.math.BigDecimal;

import cn.net.liantigou.pdu.Pdu;

/** Texts and values built from pool data: prices, the price case, command strings, type icons. */
public class DataStructureHelper {
    private final Context context;

    private DataStructureHelper(Context context) {
        this.context = context;
    }

    public static DataStructureHelper getInstance(Context context) {
        return new DataStructureHelper(context);
    }

    /** The case a purchase uses: the product's first case, or an empty one when it has none. */
    public ProductBean.Case buildProductCase(ProductBean product) {
        // Only the first case is used; later cases never affect price or purchase.
        if (product.case_list != null && !product.case_list.isEmpty()) return product.case_list.get(0);
        return new ProductBean.Case();
    }

    /** "¥12.50" from the amount text "12.5"; "" when there is no amount. */
    public String buildStoresPrice(String amount) {
        if (TextUtils.isEmpty(amount)) return "";
        try {
            // Trimmed since BigDecimal rejects spaces; HALF_UP gives "3.145" as "¥3.15".
            return "¥" + new BigDecimal(amount.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            // Text that is not a number is shown as is: "abc" gives "¥abc".
            return "¥" + amount;
        }
    }

    public String buildStoresPrice(ProductBean product) {
        return buildStoresPrice(buildProductCase(product).amount);
    }

    /** The list price of a product as shown in the unit's lists: 免费 / 分享解锁 / 已购买, or the price. */
    public String buildPrice(BaseUnit unit, ProductBean product) {
        // Checked in this order, so a free product that is also owned shows 免费.
        if (product.isFree()) return "免费";
        if (product.isShare()) return "分享解锁";
        if (product.isOwn()) return "已购买";
        return buildStoresPrice(product);
    }

    /** The original price of the product's case, or "" when it has none. */
    public String buildOriginalPrice(BaseUnit unit, ProductBean product) {
        return buildStoresPrice(buildProductCase(product).original_amount);
    }

    /** Opens the news article page: the web page c.other.news.detail_url + id. */
    public String buildNewsDetailCmd(String id) {
        String url = Pdu.dp.get("c.other.news.detail_url");
        // With no URL configured the command carries only the id.
        return "openUnit://webview?url=" + (url == null ? "" : url) + id;
    }

    /** The icon drawable ic_product_&lt;type&gt;, or null when the app has none for the type. */
    public Bitmap buildProductIcon(String type) {
        // getIdentifier returns 0 when no such drawable exists.
        int id = context.getResources().getIdentifier("ic_product_" + type, "drawable", context.getPackageName());
        return id == 0 ? null : Theme.instance().icon(id);
    }
}
