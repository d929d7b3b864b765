// Part of the app's backend stand-in: the course page's calls (catalogue, favourites) and the product-view queue.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * From data/course.json: u.course and u.mycourse, each product's intro tabs (put into p.product.&lt;no&gt;.intro) and
 * catalogue. A user may study a course they own, or one inside a package they own (p.user.virtual_goods). Per user,
 * in the user record: "favorites" [{type, no, addtime}] (sent as p.product.&lt;no&gt;.collect) and "view_history".
 */
class CourseApi {
    private final StubServer s;
    private final JSONObject sources, rooms;

    CourseApi(StubServer s) {
        this.s = s;
        JSONObject data = s.load("course");
        sources = data.getJSONObject("sources");
        rooms = data.getJSONObject("rooms");
        s.u.putAll(data.getJSONObject("u"));
        JSONObject products = s.p.getJSONObject("product"), intro = data.getJSONObject("intro");
        for (String no : intro.keySet()) products.getJSONObject(no).put("intro", intro.getJSONArray(no));

        // {no, item_no, type: detail|buy}: the catalogue; "detail" (urls and practice progress) only for a course the user may study.
        s.routes.put("course/sourceList", call -> {
            String no = call.need("no", "缺少课程");
            JSONArray rows = sources.getJSONArray(no);
            if (rows == null) throw new StubServer.Fail("没有这门课程");
            boolean detail = call.get("type").equals("detail");
            if (detail && !owns(call.user(), no)) throw new StubServer.Fail("请先购买课程");
            JSONArray out = StubServer.copy(rows);
            for (JSONObject row : withChildren(out)) fill(row, call.user, no, detail);
            call.put("data", out);
        });
        // {item_no, type, action: add|del}: the user's favourite products; p goes back with collect set.
        s.routes.put("favorite/submit", call -> {
            String no = call.need("item_no", "缺少收藏内容");
            if (s.p.getJSONObject("product").getJSONObject(no) == null) throw new StubServer.Fail("商品不存在");
            JSONArray favorites = list(call.user(), "favorites");
            favorites.removeIf(f -> no.equals(((JSONObject) f).getString("no")));
            if (call.get("action").equals("add"))
                favorites.add(new JSONObject(true).fluentPut("type", call.get("type")).fluentPut("no", no)
                        .fluentPut("addtime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date())));
            call.put("collect", call.get("action").equals("add"));
            call.dp.put("p", s.poolP(call.user));
        });
        // Queued product views {data:[{type, no, addtime}]}: kept in the user's history; each adds to the product's view_number.
        s.actions.put("submit_product_view", call -> {
            JSONArray views = call.d.getJSONArray("data");
            for (Object v : views == null ? new JSONArray() : views) {
                JSONObject product = s.p.getJSONObject("product").getJSONObject(((JSONObject) v).getString("no"));
                if (product == null) continue;
                product.put("view_number", String.valueOf(product.getIntValue("view_number") + 1));
                if (call.user != null) list(call.user, "view_history").add(v);
            }
        });
        // {id, type}: a source of a course the user may study: base {id, name, url, sd_url, process (the second reached
        // before), download} and, for a live source, its tabs as JSON texts (label): the chat room and the intro.
        s.routes.put("study/baseInfo", call -> {
            String id = call.need("id", "缺少课程内容");
            for (String no : sources.keySet()) {
                for (JSONObject source : withChildren(sources.getJSONArray(no))) {
                    if (!id.equals(source.getString("no"))) continue;
                    if (!owns(call.user(), no)) throw new StubServer.Fail("请先购买课程");
                    JSONObject base = new JSONObject(true);
                    base.put("id", id);
                    base.put("name", source.getString("name"));
                    base.put("url", source.getString("url"));
                    base.put("sd_url", source.getString("url"));
                    base.put("process", process(call.user).getIntValue(id));
                    base.put("download", "vod".equals(source.getString("type")) ? 1 : 0);
                    JSONArray label = new JSONArray();
                    JSONObject room = rooms.getJSONObject(id);
                    if (room != null) {
                        JSONObject chat = new JSONObject(true);
                        chat.put("chatroom", room.getString("chatroom"));
                        chat.put("admin", new JSONObject(true).fluentPut("account", "admin").fluentPut("sig", "admin"));
                        String account = call.user.getJSONObject("profile").getString("uniquecode");
                        chat.put("user", new JSONObject(true).fluentPut("account", account).fluentPut("sig", call.token));
                        label.add(new JSONObject(true).fluentPut("type", "chatroom").fluentPut("name", room.getString("name"))
                                .fluentPut("data", chat).toJSONString());
                        label.add(room.getJSONObject("intro").toJSONString());
                    }
                    call.put("data", new JSONObject(true).fluentPut("base", base).fluentPut("label", label));
                    return;
                }
            }
            throw new StubServer.Fail("没有这个课程内容");
        });
        // Queued study records {id, type, product_no, process}: the second reached, given back by study/baseInfo.
        s.actions.put("submit_study_process", call -> {
            if (call.user != null) process(call.user).put(call.get("id"), call.d.getIntValue("process"));
        });
        s.userP.add((p, user) -> {
            for (Object f : user == null ? new JSONArray() : list(user, "favorites")) {
                JSONObject product = p.getJSONObject("product").getJSONObject(((JSONObject) f).getString("no"));
                if (product != null) product.put("collect", true);
            }
        });
    }

    /** The catalogue's rows, each followed by its child rows (a chapter's lessons). */
    private static List<JSONObject> withChildren(JSONArray rows) {
        List<JSONObject> out = new ArrayList<>();
        for (Object row : rows) {
            out.add((JSONObject) row);
            JSONArray child = ((JSONObject) row).getJSONArray("child");
            if (child != null) for (Object c : child) out.add((JSONObject) c);
        }
        return out;
    }

    private void fill(JSONObject row, JSONObject user, String no, boolean detail) {
        if (!detail) row.remove("url");
        else if ("practice".equals(row.getString("type"))) row.put("done", ExercisesApi.done(user, "qv", row.getString("no"), no));
    }

    /** Whether the user holds the product, or a package of its. */
    boolean owns(JSONObject user, String no) {
        JSONObject goods = user.getJSONObject("virtual_goods");
        for (String kind : goods == null ? new JSONObject().keySet() : goods.keySet()) {
            for (Object item : goods.getJSONArray(kind)) {
                String key = ((JSONObject) item).getString("key");
                JSONObject product = s.p.getJSONObject("product").getJSONObject(key);
                JSONArray inside = product == null ? null : product.getJSONArray("product_nos");
                if (no.equals(key) || inside != null && inside.contains(no)) return true;
            }
        }
        return false;
    }

    private static JSONObject process(JSONObject user) {
        JSONObject o = user.getJSONObject("study_process");
        if (o == null) user.put("study_process", o = new JSONObject());
        return o;
    }

    private static JSONArray list(JSONObject user, String key) {
        JSONArray a = user.getJSONArray(key);
        if (a == null) user.put(key, a = new JSONArray());
        return a;
    }
}
