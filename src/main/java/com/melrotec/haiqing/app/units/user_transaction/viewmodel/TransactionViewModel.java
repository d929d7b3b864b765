/*
 * Turns the checkout page JSON into fields for a transaction screen. load(String) keeps the string
 * and runs load(), which reads the title, commands, an optional address button, coupons, a product
 * summary with its bill lines, pay types, button and explanation text, the result command and case
 * details. It then picks a delivery address from the user's stored list in Pdu.dp. The Context
 * given to the constructor is used only to format bill amounts through DataStructureHelper.
 */
package com.melrotec.haiqing.app.units.user_transaction.viewmodel;

import android.content.Context;
import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melrotec.haiqing.app.model.AddressBean;
import com.melrotec.haiqing.app.model.CouponBean;
import com.melrotec.haiqing.app.pdu.base.ApiStructure;
import com.melrotec.haiqing.app.utils.DataStructureHelper;
import com.melrotec.haiqing.app.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class TransactionViewModel extends ApiStructure {

    public String title;
    public String cmds;
    public ApiStructure.Button address;
    public Transation transation;

    public List<CouponBean> coupons;

    public List<RechargeViewModel.Payment> payments;
    public String pay_button_label;

    public String explan_label;
    public List<String> explan_content;

    public String result_cmd;

    public String case_type;
    public String case_endtime;
    public int case_people;

    public AddressBean addressInfo;

    /**
     * Set only by load(String); load() returns early while it is empty.
     */
    private String data;

    private Context context;

    /**
     * True only when the JSON parameters value is exactly "0"; e.g. "1" or a missing value gives
     * false.
     */
    public boolean needTripPay = false;

    public static class Transation {
        public String products_label;
        public List<Product> products;

        /**
         * Display bill lines in the order total, balance, coupons, each added only when present;
         * payment_bill is kept apart and left unformatted.
         */
        public List<BillInfo> bills;
        public BillInfo payment_bill;
    }

    public static class Product {
        public String img;
        public String label;
        public String amount;
        public String number;
    }

    public static class BillInfo {
        public String type;
        public String text;
        public String amount;
        public String number;
        public String realAmount;
    }

    public void load(String jsonString) {
        data = jsonString;
        load();
    }

    public TransactionViewModel(Context context) {
        this.context = context;
    }

    @Override
    public void load() {
        if (TextUtils.isEmpty(data))
            return;

        JSONObject jsonObject = JSON.parseObject(data);
        title = JsonUtil.getJsonData(jsonObject, "topbar.title");
        cmds = JsonUtil.getJsonData(jsonObject, "cmds");

        // The address button exists only when a label is present; otherwise the field stays null
        // on a first load.
        if (!TextUtils.isEmpty(JsonUtil.getJsonData(jsonObject, "address.label"))) {
            address = new ApiStructure.Button();
            address.text = JsonUtil.getJsonData(jsonObject, "address.label");
            address.cmd = JsonUtil.getJsonData(jsonObject, "address.cmd");
        }

        // Parsed before the products block because the coupon bill line is added only when coupons
        // is non-empty.
        coupons = JsonUtil.toJSONArray(JsonUtil.getJsonData(jsonObject, "coupons"), CouponBean.class);

        if (!TextUtils.isEmpty(JsonUtil.getJsonData(jsonObject, "products"))) {
            transation = new Transation();
            transation.products_label = JsonUtil.getJsonData(jsonObject, "products.lable");
            transation.products = JsonUtil.toJSONArray(JsonUtil.getJsonData(jsonObject, "products.list"), Product.class);
            transation.bills = new ArrayList<>();

            String bill = JsonUtil.getJsonData(jsonObject, "products.total");
            if (!TextUtils.isEmpty(bill)) {
                BillInfo temp = JsonUtil.toJSONObject(bill, BillInfo.class);
                // buildStoresPrice formats each amount; the total stays positive, while the later
                // deductions get a leading minus sign.
                temp.amount = DataStructureHelper.getInstance(context).buildStoresPrice(temp.amount);
                transation.bills.add(temp);
            }

            bill = JsonUtil.getJsonData(jsonObject, "products.cost_balance");
            if (!TextUtils.isEmpty(bill)) {
                BillInfo temp = JsonUtil.toJSONObject(bill, BillInfo.class);
                // The sign is prepended to the formatted text, not to the raw amount: if
                // buildStoresPrice returns X, the line shows "-X".
                temp.amount = "-" +  DataStructureHelper.getInstance(context).buildStoresPrice(temp.amount);
                transation.bills.add(temp);
            }

            bill = JsonUtil.getJsonData(jsonObject, "products.cost_coupons");
            if (!TextUtils.isEmpty(bill) && coupons != null && coupons.size() > 0) {
                BillInfo temp = JsonUtil.toJSONObject(bill, BillInfo.class);
                // type is overwritten with "coupon" whatever the JSON gave.
                temp.type = "coupon";
                temp.amount = "-" + DataStructureHelper.getInstance(context).buildStoresPrice(temp.amount);
                transation.bills.add(temp);
            }

            bill = JsonUtil.getJsonData(jsonObject, "products.cost_payment");
            if (!TextUtils.isEmpty(bill)) {
                transation.payment_bill = JsonUtil.toJSONObject(bill, BillInfo.class);
            }
        }

        payments = JsonUtil.toJSONArray(JsonUtil.getJsonData(jsonObject, "pay_method.pay_type"), RechargeViewModel.Payment.class);
        pay_button_label = JsonUtil.getJsonData(jsonObject, "pay_btn.label");

        explan_label = JsonUtil.getJsonData(jsonObject, "explanation.lable");
        explan_content = JsonUtil.toJSONArray(JsonUtil.getJsonData(jsonObject, "explanation.content"), String.class);

        result_cmd = JsonUtil.getJsonData(jsonObject, "result.cmd");

        needTripPay = TextUtils.equals(JsonUtil.getJsonData(jsonObject, "parameters"), "0");

        case_type = JsonUtil.getJsonData(jsonObject, "case_type");

        // When the key is absent, case_people keeps its previous value, which is 0 on a first
        // load.
        if(!TextUtils.isEmpty(JsonUtil.getJsonData(jsonObject, "case_people")))
            case_people = Integer.parseInt(JsonUtil.getJsonData(jsonObject, "case_people"));

        // This local String shadows the address button field; only the stored address list is read
        // below.
        String address = Pdu.dp.get("p.user.address");
        if (!TextUtils.isEmpty(address)) {
            List<AddressBean> list = JsonUtil.toJSONArray(address, AddressBean.class);
            // Keeps the last entry flagged default, so with two defaults the later one wins.
            for (AddressBean temp : list) {
                if (temp.isDefault()) {
                    addressInfo = temp;
                }
            }
            // With no default, falls back to the first entry; an empty list leaves addressInfo
            // unchanged.
            if (addressInfo == null && list.size() > 0) {
                addressInfo = list.get(0);
            }
        }
    }

    public String getExplanContent() {
        // Joins the lines the same way as RechargeViewModel: null or empty gives "", and otherwise
        // each line ends with a newline.
        if (null == explan_content || explan_content.size() <= 0) return "";

        String content = "";
        for (String s : explan_content)
            content += s + "\n";

        return content;
    }
}
