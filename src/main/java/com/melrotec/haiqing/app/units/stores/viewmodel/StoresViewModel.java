/*
 * Reads the stores page settings from Pdu.dp: the top bar title, whether the bar's right side
 * lists search and cart entries, and the categories parsed from the "p.stores" JSON. load stores
 * this object in a static field, so getInstance returns null until load has run and afterwards
 * returns the most recently loaded instance. getProductByCate turns a category's child ids into
 * products.
 */
package com.melrotec.haiqing.app.units.stores.viewmodel;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.melrotec.haiqing.app.model.ProductBean;
import com.melrotec.haiqing.app.pdu.base.ApiStructure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StoresViewModel extends ApiStructure {

    private static StoresViewModel instance;

    public static StoresViewModel getInstance() {
        return instance;
    }

    public String title;
    public boolean search;
    public boolean cart;
    public List<Category> categories;

    @Override
    public void load() {
        title = Pdu.dp.get("u.stores.topbar.label.text");
        search = Pdu.dp.getJsonObject("u.stores.topbar.right").containsKey("search");
        cart = Pdu.dp.getJsonObject("u.stores.topbar.right").containsKey("cart");
        categories = JSON.parseArray(Pdu.dp.get("p.stores"), Category.class);
        instance = this;
    }

    /**
     * Each child id is looked up under "p.product." plus the id. Ids without JSON are skipped and
     * beans whose canShow is false are dropped, so the result may be shorter than child or empty,
     * but it is never null.
     */
    public List<ProductBean> getProductByCate(Category category){
        List<ProductBean> products =new ArrayList<>();
        if (category.child==null)return products;
        for (String id : category.child) {
            String json = Pdu.dp.get("p.product." + id);
            if (TextUtils.isEmpty(json))continue;
            ProductBean productBean = JSON.parseObject(json, ProductBean.class);
            if (productBean.canShow()){
                products.add(productBean);
            }
        }
        return products;
    }




    public static class Category implements Serializable {
        public String id;
        public String name;
        public List<String> child;
    }
}
