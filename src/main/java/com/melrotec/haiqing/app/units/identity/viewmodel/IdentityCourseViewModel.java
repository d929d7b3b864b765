/*
 * Builds the list of identity products shown by the identity course screen and publishes the
 * loaded object through a static instance. load reads the top bar titles and the "p.product" JSON
 * map through Pdu.dp, keeps only entries that pass the identity type check and canShow, and sorts
 * them by indexid. Callers should run load before getInstance, because the static field is set
 * only inside load. getCurrentIndex then maps a product number to its position in that sorted
 * list, while getSource builds a separate list from product keys and filters it with
 * canShowInSubjectGroup.
 */
package com.melrotec.haiqing.app.units.identity.viewmodel;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.melrotec.haiqing.app.model.ProductBean;
import com.melrotec.haiqing.app.pdu.base.ApiStructure;
import com.melrotec.haiqing.app.utils.JsonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IdentityCourseViewModel extends ApiStructure {

    /**
     * Assigned only by load, so it stays null until the first load and each later load replaces
     * it.
     */
    private static IdentityCourseViewModel instance;

    public static IdentityCourseViewModel getInstance() {
        return instance;
    }

    public List<ProductBean> identities;

    public String title;
    public String buyTitle;


    @Override
    public void load() {
        title = Pdu.dp.get("u.identity.topbar.title");
        buyTitle = Pdu.dp.get("u.identity.buy.topbar.title");
        identities = new ArrayList<ProductBean>();
        String productStr = Pdu.dp.get("p.product");
        // An empty or "{}" product string still publishes this instance, with an empty identities
        // list.
        if (TextUtils.isEmpty(productStr) || TextUtils.equals("{}", productStr)) {
            instance = this;
            return;
        }
        // Each map value is itself a JSON string and is parsed into a ProductBean one entry at a
        // time.
        Map<String, String> products = JSON.parseObject(productStr, new TypeReference<LinkedHashMap<String, String>>() {
        });
        for (Map.Entry<String, String> entry : products.entrySet()) {
            ProductBean productBean = JSON.parseObject(entry.getValue(), ProductBean.class);
            if (productBean.isTypeTrue("identity") && productBean.canShow()) {
                identities.add(productBean);
            }
        }
        // Sorts ascending by indexid, so indexids 3, 1, 2 become 1, 2, 3; equal indexids keep
        // their map order because Collections.sort is stable.
        Collections.sort(identities, (o1, o2) -> Integer.compare(o1.indexid, o2.indexid));
        instance = this;
    }

    /**
     * Returns 0 for an empty no, an empty list or no match, so a 0 result cannot tell "first item"
     * from "not found".
     */
    public int getCurrentIndex(String no) {
        if (TextUtils.isEmpty(no)){
            return 0;
        }
        if (identities != null && identities.size() > 0) {
            for (int i = 0; i < identities.size(); i++) {
                if (identities.get(i).no.equals(no)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Keeps valueList order and skips keys whose bean comes back null, so keys [a, b] with only b
     * found give at most [b].
     */
    public List<ProductBean> getSource(List<String> valueList) {
        List<ProductBean> productBeans = new ArrayList<>();
        List<ProductBean> datas = new ArrayList<>();
        for (String product : valueList) {
            ProductBean bean = JsonUtil.toJSONObject(Pdu.dp.get("p.product." + product), ProductBean.class);
            if (bean != null) {
                datas.add(bean);
            }
        }
        if (datas.size() <= 0) {
            return productBeans;
        }
        for (ProductBean bean : datas) {
            if (bean.canShowInSubjectGroup()) {
                productBeans.add(bean);
            }
        }


        return productBeans;
    }
    
    
}
