package com.melrotec.haiqing.app.units.stores_product.viewmodel;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melrotec.haiqing.app.model.ProductBean;
import com.melrotec.haiqing.app.pdu.base.ApiStructure;
import com.melrotec.haiqing.app.units.stores.viewmodel.StoresViewModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The product page (p.product.&lt;no&gt; and the other products of its store category, p.stores), the store search,
 * and the cart, kept in the pool at l.cart as [{no, case, count, check}] so it survives a restart.
 */
public class ProductViewModel extends ApiStructure {
    /**
     * Pool key of the cart, shared by cart(), saveCart() and addToCart().
     */
    static final String CART = "l.cart";

    public final String no;
    public final String stId;
    public ProductBean product;
    public List<ProductBean> recommends = new ArrayList<>();

    public ProductViewModel(String no, String stId) {
        this.no = no;
        this.stId = stId;
    }

    /** The product (null when the pool has none) and the products of category stId, else of the first listing it. */
    @Override
    public void load() {
        product = parse(no);
        recommends.clear();
        if (product == null) return;
        for (StoresViewModel.Category c : categories()) {
            // With no stId, the first category whose child holds no is used; otherwise only the
            // category whose id is stId. At most one category is used.
            if (TextUtils.isEmpty(stId) ? c.child == null || !c.child.contains(no) : !stId.equals(c.id)) continue;
            // The product itself is left out of its own recommendations.
            for (ProductBean p : new StoresViewModel().getProductByCate(c)) if (!no.equals(p.no)) recommends.add(p);
            break;
        }
    }

    /** The store's products (each once, only those that canShow) whose name or summary holds the keyword. */
    public static List<ProductBean> search(String keyword) {
        // Keyed by no so a product listed in several categories appears once, in the order first
        // found.
        Map<String, ProductBean> found = new LinkedHashMap<>();
        for (StoresViewModel.Category c : categories()) {
            for (ProductBean p : new StoresViewModel().getProductByCate(c)) {
                // The match is case-sensitive.
                if (p.name != null && p.name.contains(keyword) || p.summary != null && p.summary.contains(keyword)) found.put(p.no, p);
            }
        }
        return new ArrayList<>(found.values());
    }

    /** The cart's products that the pool still has; the case chosen goes first, as the cart's prices read case_list[0]. */
    public static List<ProductBean> cart() {
        List<ProductBean> out = new ArrayList<>();
        JSONArray items = Pdu.dp.getJsonArray(CART);
        // No cart in the pool yet reads as an empty cart.
        for (Object o : items == null ? new JSONArray() : items) {
            JSONObject item = (JSONObject) o;
            ProductBean p = parse(item.getString("no"));
            // A product the pool no longer has is left out, so the next save drops it from the
            // cart.
            if (p == null) continue;
            for (int i = 0; p.case_list != null && i < p.case_list.size(); i++) {
                // Moving index i to the front only shifts earlier items, so the scan carries on
                // over the rest unchanged.
                if (TextUtils.equals(p.case_list.get(i).id, item.getString("case"))) p.case_list.add(0, p.case_list.remove(i));
            }
            // A missing count or a count of 0 reads as 1.
            p.buyNumber = Math.max(1, item.getIntValue("count"));
            p.check = item.getBooleanValue("check");
            out.add(p);
        }
        return out;
    }

    public static void saveCart(List<ProductBean> products) {
        JSONArray items = new JSONArray();
        for (ProductBean p : products) items.add(entry(p, caseId(p), p.buyNumber).fluentPut("check", p.check));
        Pdu.dp.set(CART, items);
    }

    /** One more of the product in this case; a new entry comes in checked. */
    public static void addToCart(ProductBean product, ProductBean.Case c) {
        JSONArray items = Pdu.dp.getJsonArray(CART);
        if (items == null) items = new JSONArray();
        String caseId = c == null ? null : c.id;
        for (Object o : items) {
            JSONObject item = (JSONObject) o;
            if (product.no.equals(item.getString("no")) && TextUtils.equals(caseId, item.getString("case"))) {
                // The same product and case adds one to the count instead of a second entry. A
                // null case matches only a null case.
                item.put("count", item.getIntValue("count") + 1);
                Pdu.dp.set(CART, items);
                return;
            }
        }
        items.add(entry(product, caseId, 1).fluentPut("check", true));
        Pdu.dp.set(CART, items);
    }

    /** An item of user_transaction's products list. */
    public static JSONObject entry(ProductBean p, String caseId, int count) {
        // The ordered JSONObject keeps no, case and count in this order in the query.
        return new JSONObject(true).fluentPut("no", p.no).fluentPut("case", caseId).fluentPut("count", count);
    }

    /** The cart item's case: the first of its list. */
    public static String caseId(ProductBean p) {
        return p.case_list == null || p.case_list.isEmpty() ? null : p.case_list.get(0).id;
    }

    /** The checkout command; the products JSON goes into the query as it is, as the app's other callers write it. */
    public static String buyCmd(JSONArray products) {
        return "openUnit://user_transaction?action=transaction&products=" + products;
    }

    private static ProductBean parse(String no) {
        String json = Pdu.dp.get("p.product." + no);
        // A missing or empty entry reads as no product.
        return TextUtils.isEmpty(json) ? null : JSON.parseObject(json, ProductBean.class);
    }

    private static List<StoresViewModel.Category> categories() {
        List<StoresViewModel.Category> list = JSON.parseArray(Pdu.dp.get("p.stores"), StoresViewModel.Category.class);
        // A missing store list reads as no categories.
        return list == null ? new ArrayList<>() : list;
    }
}
