/*
 * Turns the recharge page JSON into labels and payment options: load(String) keeps the string and
 * runs load(), which reads the title, amount and pay-method labels, the pay types, the button
 * label and the explanation lines, then fetches the balance from Pdu.dp.
 */
package com.melrotec.haiqing.app.units.user_transaction.viewmodel;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.melrotec.haiqing.app.pdu.base.ApiStructure;
import com.melrotec.haiqing.app.utils.JsonUtil;

import java.util.List;

public class RechargeViewModel extends ApiStructure {

    public String title;
    public String amounts_label;
    public String payment_label;
    public String explan_label;
    public String btn_label;
    public String balance;

    public List<Payment> payment;
    public List<String> explan_content;

    /**
     * Set only by load(String); the no-arg load reads it, so calling load() first does nothing.
     */
    private String data;

    public static class Payment {
        public static final String WEXIN = "weixin";
        public static final String ALIPAY = "alipay";

        public String name;
        public String type;
        @JSONField(name = "default")
        public int _default;
    }

    public void load(String jsonString) {
        data = jsonString;
        load();
    }

    @Override
    public void load() {
        // With no data, every field, balance included, keeps its previous value.
        if (TextUtils.isEmpty(data))
            return;
        
        JSONObject jsonObject = JSON.parseObject(data);
        title = JsonUtil.getJsonData(jsonObject, "topbar.title");
        amounts_label = JsonUtil.getJsonData(jsonObject, "android_amounts.lable");
        payment_label = JsonUtil.getJsonData(jsonObject, "pay_method.lable");
        payment = JsonUtil.toJSONArray(JsonUtil.getJsonData(jsonObject, "pay_method.pay_type"), Payment.class);
        btn_label = JsonUtil.getJsonData(jsonObject, "pay_btn.label");
        explan_label = JsonUtil.getJsonData(jsonObject, "explanation.lable");
        explan_content = JsonUtil.toJSONArray(JsonUtil.getJsonData(jsonObject, "explanation.content"), String.class);
        
        balance = Pdu.dp.get("p.user.profile.balance");
    }

    public String getExplanContent() {
        // Null or empty gives ""; otherwise each line gets a trailing newline, e.g. ["a","b"]
        // gives "a\nb\n".
        if(null == explan_content || explan_content.size() <= 0) return "";

        String content = "";
        for (String s : explan_content)
            content += s + "\n";

        return content;
    }
}
