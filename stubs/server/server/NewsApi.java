// Part of the app's backend stand-in: the news tab (categories, paged lists, article pages), from data/news.json.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

class NewsApi {
    static final int PAGE = 10;
    private static final String[] ROW = {"id", "img", "img_type", "title", "view_number", "comment", "praise", "time"};
    private final JSONArray items;

    NewsApi(StubServer s) {
        JSONObject data = s.load("news");
        items = data.getJSONArray("items");
        s.u.put("news", data.getJSONObject("u"));
        // p.home_block.news.<sg>: the first few items that show for each subject group (sg_key empty = every group).
        JSONObject home = s.p.getJSONObject("home_block");
        if (home == null) s.p.put("home_block", home = new JSONObject(true));
        JSONObject bySg = new JSONObject(true);
        for (Object g : s.p.getJSONArray("subjectgroup")) {
            for (Object c : ((JSONObject) g).getJSONArray("child")) {
                String sg = ((JSONObject) c).getString("key");
                JSONArray rows = new JSONArray();
                for (int i = 0; i < items.size() && rows.size() < data.getIntValue("home_count"); i++) {
                    String keys = items.getJSONObject(i).getString("sg_key");
                    if (keys == null || keys.isEmpty() || ("," + keys + ",").contains("," + sg + ",")) rows.add(row(items.getJSONObject(i)));
                }
                bySg.put(sg, rows);
            }
        }
        home.put("news", bySg);
        // {gid, page (from 1)} -> rt.d.data: that page of the category's items, empty past the end.
        s.routes.put("news/listInfo", call -> {
            String gid = call.need("gid", "请选择资讯分类");
            int page = Math.max(1, call.d.getIntValue("page"));
            JSONArray out = new JSONArray();
            int seen = 0;
            for (int i = 0; i < items.size() && out.size() < PAGE; i++) {
                if (gid.equals(items.getJSONObject(i).getString("gid")) && seen++ >= (page - 1) * PAGE) out.add(row(items.getJSONObject(i)));
            }
            call.put("data", out);
        });
        // GET /news/<id>: the article as a web page (c.other.news.detail_url points here).
        s.gets.put("news", id -> {
            for (int i = 0; i < items.size(); i++) {
                JSONObject n = items.getJSONObject(i);
                if (!id.equals(n.getString("id"))) continue;
                String html = "<html><head><meta charset=\"utf-8\"><title>" + n.getString("title") + "</title></head><body><h1>"
                        + n.getString("title") + "</h1><p>" + n.getString("time") + "</p><p>" + n.getString("content") + "</p></body></html>";
                return html.getBytes(StandardCharsets.UTF_8);
            }
            return null;
        });
    }

    private static JSONObject row(JSONObject item) {
        JSONObject r = new JSONObject(true);
        for (String k : ROW) r.put(k, item.get(k));
        return r;
    }
}
