/*
 * load fills the question-set page with the top-bar title and one ProductBean for each of the
 * user's question-set virtual goods. Each product is looked up by its key and stamped with that
 * entry's expiry.
 */
package com.melrotec.haiqing.app.units.myquestion_set.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.melrotec.haiqing.app.model.ProductBean;
import com.melrotec.haiqing.app.pdu.base.ApiStructure;
import com.melrotec.haiqing.app.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class MyQuestionSetViewModel extends ApiStructure {

    public String title;

    public List<ProductBean> myQuestion;


    @Override
    public void load() {
        title = Pdu.dp.get("u.myquestion_set.topbar.title");

        // A fresh list on each load stops a reload from duplicating entries, and it leaves
        // myQuestion non-null even when there are no goods.
        myQuestion = new ArrayList<>();

        List<Virtual> virtualGoods = JsonUtil.toJSONArray(Pdu.dp.get("p.user.virtual_goods.question_set"), Virtual.class);
        if (virtualGoods != null) {
            for (Virtual virtual : virtualGoods) {
                ProductBean product = JsonUtil.toJSONObject(Pdu.dp.get("p.product." + virtual.key), ProductBean.class);
                // Goods whose product details are missing or unparsable are skipped.
                if (product == null) continue;
                product.expiry = virtual.expiry;
                myQuestion.add(product);
            }
        }
    }

    private static class Virtual {
        public String key;
        public String expiry;
    }
}
