// Part of the app's backend stand-in: checkout, recharge, payment state and orders (user_transaction, user_order), from data/pay.json.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Orders are kept in each user record ("orders", oldest first) for the run; status 0 unpaid, 1 done, 2 shipped, 3 paid
 * and waiting to ship. prepared_pay makes an unpaid order priced from p.product; nothing here takes money, so
 * check_pay_result reports it unpaid until a test pays it with {@link #payNewest}. A paid order gives the user its
 * virtual goods (p.user.virtual_goods.&lt;type&gt;, one year) or, for a recharge, adds to the balance.
 */
public class PayApi {
    private final StubServer s;
    private final JSONObject data;
    private int nextId = 1;

    PayApi(StubServer s) {
        this.s = s;
        data = s.load("pay");
        s.p.getJSONObject("product").putAll(data.getJSONObject("identity"));
        s.u.putAll(data.getJSONObject("u"));
        s.c.getJSONObject("other").put("order", data.getJSONObject("order"));
        for (Object r : s.users) {
            JSONObject seed = data.getJSONObject("users").getJSONObject(((JSONObject) r).getJSONObject("profile").getString("uid"));
            if (seed != null) ((JSONObject) r).putAll(StubServer.copy(seed));
            for (Object o : orders((JSONObject) r)) nextId = Math.max(nextId, ((JSONObject) o).getIntValue("id") + 1);
        }
        s.userP.add((p, user) -> {
            if (user != null && user.containsKey("address")) p.getJSONObject("user").put("address", StubServer.copy(user.getJSONArray("address")));
        });

        // {action: transaction (products [{no, case, count}], as JSON text or array) | recharge}: the page.
        s.routes.put("user_transaction/init", call -> {
            call.user();
            if (!call.get("action").matches("transaction|recharge")) throw new StubServer.Fail("未知的交易类型");
            JSONObject page = StubServer.copy(data.getJSONObject(call.get("action")));
            if (call.get("action").equals("transaction")) {
                JSONArray lines = lines(call), list = new JSONArray();
                for (Object o : lines) {
                    JSONObject l = (JSONObject) o;
                    list.add(new JSONObject(true).fluentPut("img", l.get("img")).fluentPut("label", l.get("name"))
                            .fluentPut("amount", l.get("price")).fluentPut("number", l.get("number")));
                }
                JSONObject labels = (JSONObject) page.remove("labels");
                String total = total(lines);
                page.put("products", new JSONObject(true).fluentPut("lable", labels.getString("products")).fluentPut("list", list)
                        .fluentPut("total", bill("total", labels.getString("total"), total))
                        .fluentPut("cost_payment", bill("payment", labels.getString("payment"), total)));
                if (!physical(lines)) page.remove("address");
                JSONObject first = lines.getJSONObject(0);
                boolean course = lines.size() == 1 && first.getString("kind").startsWith("course");
                page.put("result", new JSONObject().fluentPut("cmd", course ? "openUnit://course?no=" + first.getString("no") : "openUnit://user_order"));
            }
            call.rt.putAll(page);
        });
        // {action, products | amount, paymentmethod: weixin|alipay}: a new unpaid order; create_data for the pay SDK.
        s.routes.put("user_transaction/prepared_pay", call -> {
            JSONObject user = call.user();
            String method = call.get("paymentmethod");
            if (!method.equals("weixin") && !method.equals("alipay")) throw new StubServer.Fail("请选择支付方式");
            JSONObject order = new JSONObject(true);
            JSONArray lines;
            if (call.get("action").equals("recharge")) {
                String amount = money(call.need("amount", "请选择充值金额"));
                if (new BigDecimal(amount).signum() <= 0) throw new StubServer.Fail("请选择充值金额");
                lines = new JSONArray();
                lines.add(new JSONObject(true).fluentPut("kind", "recharge").fluentPut("type", typeName("recharge"))
                        .fluentPut("name", "余额充值").fluentPut("number", "1").fluentPut("amount", amount));
            } else {
                lines = lines(call);
                if (physical(lines)) order.put("address", address(user));
            }
            int id = nextId++;
            order.put("id", String.valueOf(id));
            order.put("no", "HQ" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", id));
            order.put("action", call.get("action").equals("recharge") ? "recharge" : "transaction");
            order.put("amount", total(lines));
            order.put("status", 0);
            order.put("created", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            order.put("products", lines);
            orders(user).add(order);
            call.put("id", order.get("id")).put("no", order.get("no")).put("create_data", createData(order, method));
        });
        // {no}: status "1" paid, "0" not paid; a paid reply carries the user's p (goods, balance).
        s.routes.put("user_transaction/check_pay_result", call -> {
            JSONObject order = find(call.user(), "no", call.need("no", "缺少订单号"));
            boolean paid = order.getIntValue("status") != 0;
            call.put("status", paid ? "1" : "0").put("data", paid ? "支付成功" : "订单未支付");
            if (paid) call.dp.put("p", s.poolP(call.user));
        });
        // The user's orders, newest first.
        s.routes.put("user_order/lists", call -> {
            JSONArray out = new JSONArray();
            for (Object o : orders(call.user())) {
                JSONObject order = (JSONObject) o, row = head(order);
                int number = 0;
                JSONArray products = new JSONArray();
                for (Object l : order.getJSONArray("products")) {
                    number += ((JSONObject) l).getIntValue("number");
                    products.add(pick((JSONObject) l, "type", "name", "img"));
                }
                out.add(0, row.fluentPut("id", order.get("id")).fluentPut("number", String.valueOf(number)).fluentPut("products", products));
            }
            call.put("data", out);
        });
        // {id}: one order of the user.
        s.routes.put("user_order/detail", call -> {
            JSONObject order = find(call.user(), "id", call.need("id", "缺少订单"));
            JSONArray products = new JSONArray();
            for (Object l : order.getJSONArray("products")) products.add(pick((JSONObject) l, "number", "amount", "name", "type", "img"));
            call.put("data", head(order).fluentPut("created", order.get("created")).fluentPut("address", order.get("address"))
                    .fluentPut("logistics", order.get("logistics")).fluentPut("products", products));
        });
    }

    /**
     * For tests only, standing in for a payment the pay stand-ins cannot make: marks the newest unpaid order of the
     * user with this mobile paid and gives what it bought. Returns the order's no, or null when there is none.
     */
    public static String payNewest(StubServer s, String mobile) {
        JSONObject user = s.findUser("mobile", mobile);
        JSONArray orders = user == null ? new JSONArray() : orders(user);
        for (int i = orders.size() - 1; i >= 0; i--) {
            JSONObject order = orders.getJSONObject(i);
            if (order.getIntValue("status") != 0) continue;
            boolean ship = false;
            for (Object o : order.getJSONArray("products")) {
                JSONObject l = (JSONObject) o;
                String kind = l.getString("kind");
                if (kind.equals("physicalgoods")) ship = true;
                else if (kind.equals("recharge")) addBalance(user, l.getString("amount"));
                else give(user, kind, l.getString("no"));
            }
            order.put("status", ship ? 3 : 1);
            return order.getString("no");
        }
        return null;
    }

    private static void addBalance(JSONObject user, String amount) {
        JSONObject profile = user.getJSONObject("profile");
        profile.put("balance", money(new BigDecimal(profile.getString("balance")).add(new BigDecimal(amount)).toPlainString()));
    }

    /** The product under virtual_goods.&lt;kind&gt;, valid one year from today (a renewal replaces its date). */
    private static void give(JSONObject user, String kind, String no) {
        JSONObject goods = user.getJSONObject("virtual_goods");
        if (goods == null) user.put("virtual_goods", goods = new JSONObject(true));
        JSONArray list = goods.getJSONArray(kind);
        if (list == null) goods.put(kind, list = new JSONArray());
        list.removeIf(g -> no.equals(((JSONObject) g).getString("key")));
        Calendar year = Calendar.getInstance();
        year.add(Calendar.YEAR, 1);
        list.add(new JSONObject(true).fluentPut("key", no).fluentPut("expiry", new SimpleDateFormat("yyyy-MM-dd").format(year.getTime())));
    }

    /** The checkout lines [{no, kind, type, name, img, price, number, amount}] priced from p.product and their cases. */
    private JSONArray lines(Call call) {
        Object raw = call.d.get("products");
        JSONArray items;
        try {
            items = raw instanceof JSONArray ? (JSONArray) raw : JSON.parseArray(raw == null ? "" : raw.toString());
        } catch (RuntimeException e) {
            items = null;
        }
        if (items == null || items.isEmpty()) throw new StubServer.Fail("请选择要购买的商品");
        JSONArray out = new JSONArray();
        for (Object o : items) {
            JSONObject item = (JSONObject) o, product = s.p.getJSONObject("product").getJSONObject(item.getString("no"));
            if (product == null) throw new StubServer.Fail("商品不存在");
            JSONObject chosen = null;
            JSONArray cases = product.getJSONArray("case_list");
            for (Object c : cases == null ? new JSONArray() : cases) {
                String id = item.getString("case");
                if (id == null || id.isEmpty() || id.equals(((JSONObject) c).getString("id"))) {
                    chosen = (JSONObject) c;
                    break;
                }
            }
            if (chosen == null) throw new StubServer.Fail(product.getString("name") + " 不能购买");
            int count = Math.max(1, item.getIntValue("count"));
            String price = money(chosen.getString("amount"));
            out.add(new JSONObject(true).fluentPut("no", product.get("no")).fluentPut("kind", product.get("type"))
                    .fluentPut("type", typeName(product.getString("type"))).fluentPut("name", product.get("name"))
                    .fluentPut("img", product.get("img")).fluentPut("price", price).fluentPut("number", String.valueOf(count))
                    .fluentPut("amount", money(new BigDecimal(price).multiply(BigDecimal.valueOf(count)).toPlainString())));
        }
        return out;
    }

    private static boolean physical(JSONArray lines) {
        for (Object l : lines) if ("physicalgoods".equals(((JSONObject) l).getString("kind"))) return true;
        return false;
    }

    private static String total(JSONArray lines) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Object l : lines) sum = sum.add(new BigDecimal(((JSONObject) l).getString("amount")));
        return money(sum.toPlainString());
    }

    private static JSONObject bill(String type, String text, String amount) {
        return new JSONObject(true).fluentPut("type", type).fluentPut("text", text).fluentPut("amount", amount);
    }

    /** The user's default delivery address (else the first) as an order keeps it. */
    private static JSONObject address(JSONObject user) {
        JSONArray list = user.getJSONArray("address");
        if (list == null || list.isEmpty()) throw new StubServer.Fail("请先添加收货地址");
        JSONObject a = list.getJSONObject(0);
        for (Object o : list) if ("1".equals(((JSONObject) o).getString("is_default"))) a = (JSONObject) o;
        return new JSONObject(true).fluentPut("consignee", a.get("name")).fluentPut("mobile", a.get("mobile")).fluentPut("text", a.get("address"));
    }

    /** What the pay SDK is started with: WeChat's pay request fields, or Alipay's order string. */
    private Object createData(JSONObject order, String method) {
        if (method.equals("alipay")) {
            String name = order.getJSONArray("products").getJSONObject(0).getString("name");
            return "app_id=" + data.getJSONObject("alipay").getString("app_id") + "&out_trade_no=" + order.getString("no")
                    + "&total_amount=" + order.getString("amount") + "&subject=" + name;
        }
        JSONObject wx = data.getJSONObject("wechat");
        String stamp = String.valueOf(System.currentTimeMillis() / 1000);
        // WeChat's pay SDK is started with appid, partnerid, prepayid, package, noncestr,
        // timestamp and sign. Here prepayid is built from the order no instead of being obtained
        // from WeChat Pay's order call, and sign is a Java string hash of the order no and stamp
        // instead of the MD5 or HMAC-SHA256 signature that WeChat Pay computes over these fields
        // with the merchant key.
        return new JSONObject(true).fluentPut("appid", wx.get("appid")).fluentPut("partnerid", wx.get("partnerid"))
                .fluentPut("prepayid", "wx" + order.getString("no")).fluentPut("package", "Sign=WXPay")
                .fluentPut("noncestr", Integer.toHexString(order.getString("no").hashCode())).fluentPut("timestamp", stamp)
                .fluentPut("sign", Integer.toHexString((order.getString("no") + stamp).hashCode()).toUpperCase());
    }

    private JSONObject head(JSONObject order) {
        return new JSONObject(true).fluentPut("no", order.get("no")).fluentPut("amount", order.get("amount"))
                .fluentPut("status", order.get("status"))
                .fluentPut("status_name", data.getJSONArray("status_names").getString(order.getIntValue("status")));
    }

    private String typeName(String type) {
        String name = data.getJSONObject("type_names").getString(type);
        return name == null ? "" : name;
    }

    private static JSONObject find(JSONObject user, String key, String value) {
        for (Object o : orders(user)) if (value.equals(((JSONObject) o).getString(key))) return (JSONObject) o;
        throw new StubServer.Fail("订单不存在");
    }

    private static JSONObject pick(JSONObject from, String... keys) {
        JSONObject out = new JSONObject(true);
        for (String k : keys) out.put(k, from.get(k));
        return out;
    }

    private static JSONArray orders(JSONObject user) {
        JSONArray a = user.getJSONArray("orders");
        if (a == null) user.put("orders", a = new JSONArray());
        return a;
    }

    private static String money(String amount) {
        try {
            return new BigDecimal(amount.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (RuntimeException e) {
            throw new StubServer.Fail("金额有误");
        }
    }
}
