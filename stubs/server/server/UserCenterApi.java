// Part of the app's backend stand-in: the user center (profile, account, feedback, uploads), messages, favourites and
// the promoter centre, from data/user_center.json.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Per user, in the user record: "favorites" [{type, no, addtime?}] (products, shared with CourseApi's favorite/submit,
 * and exams; for a question only when it was added: its favourite is the exercises' state), "feedback" [texts].
 * Messages, promoters and income are kept here; uploads are kept in memory and served at GET /cos/&lt;key&gt;.
 */
class UserCenterApi {
    static final int PAGE = 10;
    private final StubServer s;
    private final JSONArray messages, promoters, income;
    private final JSONObject factor, exams, questions;
    private final Map<String, byte[]> files = new HashMap<>();

    UserCenterApi(StubServer s) {
        this.s = s;
        JSONObject data = s.load("user_center");
        s.u.putAll(data.getJSONObject("u"));
        s.c.getJSONObject("other").put("contact", data.getJSONObject("contact"));
        messages = data.getJSONArray("messages");
        promoters = data.getJSONArray("promoters");
        factor = data.getJSONObject("factor");
        income = data.getJSONArray("income");
        for (int i = 0; i < income.size(); i++) {
            JSONObject r = income.getJSONObject(i);
            r.put("time", time(System.currentTimeMillis() - r.getLongValue("days_ago") * 86400000L));
        }
        JSONObject qs = s.load("questions");
        exams = qs.getJSONObject("exams");
        questions = qs.getJSONObject("questions");
        JSONObject favorites = data.getJSONObject("favorites");
        for (String uid : favorites.keySet()) {
            JSONObject user = s.findUser("uid", uid);
            JSONArray list = favorites.getJSONArray(uid);
            user.put("favorites", list);
            for (int i = 0; i < list.size(); i++)
                if ("question".equals(list.getJSONObject(i).getString("type")))
                    ExercisesApi.state(user).getJSONArray("favorite").add(list.getJSONObject(i).getString("no"));
        }
        // p.user.factor for everyone logged in (level 0: not a promoter).
        s.userP.add((p, user) -> {
            if (user == null) return;
            JSONObject f = factor.getJSONObject(uid(user));
            p.getJSONObject("user").put("factor", f != null ? StubServer.copy(f) : new JSONObject(true)
                    .fluentPut("level", 0).fluentPut("name", user.getJSONObject("profile").getString("nickname")).fluentPut("text", "普通会员"));
        });
        account();
        // {page (from 1)} -> data: that page of the user's messages, newest first.
        s.routes.put("message/messageList", call -> {
            String uid = uid(call.user());
            call.put("data", page(messages, m -> uid.equals(m.getString("uid")), call.d.getIntValue("page")));
        });
        // {mid}: the user's message is deleted.
        s.routes.put("message/del_message", call -> {
            String uid = uid(call.user()), mid = call.need("mid", "缺少消息");
            if (!messages.removeIf(m -> mid.equals(((JSONObject) m).getString("id")) && uid.equals(((JSONObject) m).getString("uid"))))
                throw new StubServer.Fail("消息不存在");
        });
        favorite();
        promoter();
    }

    private void account() {
        // {name, data: base64} -> url: the file, served at GET /cos/<key>.
        s.routes.put("cos/upload", call -> {
            call.user();
            byte[] bytes = Base64.getDecoder().decode(call.need("data", "没有文件"));
            String key = (files.size() + 1) + "-" + call.get("name").replaceAll("[^\\w.-]", "_");
            files.put(key, bytes);
            call.put("url", "stub:/cos/" + key);
        });
        s.gets.put("cos", files::get);
        // Any of {nickname, mobile, icon}: checked, saved in the profile; p goes back.
        s.routes.put("user_center/editUserInfo", call -> {
            JSONObject user = call.user(), profile = user.getJSONObject("profile");
            if (call.d.containsKey("nickname")) {
                String n = call.get("nickname");
                if (n.isEmpty() || n.length() > 12) throw new StubServer.Fail("昵称为1到12个字");
                profile.put("nickname", n);
            }
            if (call.d.containsKey("mobile")) {
                String m = call.get("mobile");
                if (!m.matches("1\\d{10}")) throw new StubServer.Fail("请输入11位手机号");
                JSONObject other = s.findUser("mobile", m);
                if (other != null && other != user) throw new StubServer.Fail("该手机号已被使用");
                profile.put("mobile", m);
            }
            if (call.d.containsKey("icon")) {
                String icon = call.need("icon", "头像地址为空");
                profile.put("icon", icon);
                profile.put("portrait", icon);
            }
            call.dp.put("p", s.poolP(user));
        });
        s.routes.put("user_center/logout", call -> leave(call, false));
        s.routes.put("user_center/deleteUser", call -> leave(call, true));
        s.routes.put("settings/feedback", call -> {
            JSONObject user = call.user();
            String text = call.get("content");
            if (text.length() < 5 || text.length() > 500) throw new StubServer.Fail("反馈内容为5到500个字");
            JSONArray list = user.getJSONArray("feedback");
            if (list == null) user.put("feedback", list = new JSONArray());
            list.add(text);
        });
    }

    /** Ends the session (and with remove, the user and all its sessions); the app goes back to the login page. */
    private void leave(Call call, boolean remove) {
        JSONObject user = call.user();
        if (remove) {
            s.users.remove(user);
            s.sessions.values().removeIf(u -> u == user);
        }
        s.sessions.remove(call.token);
        call.user = null;
        call.dp.put("p", s.poolP(null));
        call.put("cmd", "openUnit://portal");
    }

    private void favorite() {
        // {type, last_id} -> data: the next favourites of that type after last_id, newest first.
        s.routes.put("favorite/lists", call -> {
            JSONObject user = call.user();
            String type = call.get("type"), last = call.get("last_id");
            List<JSONObject> rows = new ArrayList<>();
            JSONArray favs = favorites(user);
            if (type.equals("question")) {
                JSONArray ids = ExercisesApi.state(user).getJSONArray("favorite");
                for (int i = ids.size() - 1; i >= 0; i--) {
                    String id = ids.getString(i);
                    JSONObject q = questions.getJSONObject(id), f = find(favs, "question", id);
                    rows.add(new JSONObject(true).fluentPut("id", id).fluentPut("content", q == null ? "" : q.getString("title"))
                            .fluentPut("addtime", f == null ? "" : f.getString("addtime")));
                }
            } else {
                for (int i = favs.size() - 1; i >= 0; i--) {
                    JSONObject f = favs.getJSONObject(i);
                    boolean exam = "exam".equals(f.getString("type"));
                    JSONObject row = "question".equals(f.getString("type")) || exam != type.equals("exam") ? null : product(f);
                    if (row != null) rows.add(row.fluentPut("id", f.getString("no")).fluentPut("collectTime", f.getString("addtime")));
                }
            }
            int from = 0;
            for (int i = 0; i < rows.size(); i++) if (!last.isEmpty() && last.equals(rows.get(i).getString("id"))) from = i + 1;
            call.put("data", new JSONArray(new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + PAGE)))));
        });
        // {type, no}: out of the favourites (a question: out of the exercises' favourites); p goes back.
        s.routes.put("favorite/del", call -> {
            JSONObject user = call.user();
            String type = call.get("type"), no = call.need("no", "缺少收藏内容");
            boolean gone = favorites(user).remove(find(favorites(user), type, no));
            if (type.equals("question")) gone = ExercisesApi.state(user).getJSONArray("favorite").remove(no);
            if (!gone) throw new StubServer.Fail("收藏不存在");
            call.dp.put("p", s.poolP(user));
        });
    }

    /** The product row a favourite shows: the product from p.product, the exam from the question data; null if gone. */
    private JSONObject product(JSONObject f) {
        String no = f.getString("no");
        if ("exam".equals(f.getString("type"))) {
            JSONObject e = exams.getJSONObject(no);
            return e == null ? null : new JSONObject(true).fluentPut("no", no).fluentPut("item_no", "").fluentPut("type", "exam")
                    .fluentPut("name", e.getString("title")).fluentPut("tag", "模拟考试");
        }
        JSONObject p = s.p.getJSONObject("product").getJSONObject(no);
        return p == null ? null : StubServer.copy(p);
    }

    private void promoter() {
        s.routes.put("factor/info", call -> {
            String uid = uid(call.user()), month = time(System.currentTimeMillis()).substring(0, 7);
            BigDecimal m = BigDecimal.ZERO, total = BigDecimal.ZERO;
            for (Object o : income) {
                JSONObject r = (JSONObject) o;
                if (!uid.equals(r.getString("fid"))) continue;
                total = total.add(new BigDecimal(r.getString("money")));
                if (r.getString("time").startsWith(month)) m = m.add(new BigDecimal(r.getString("money")));
            }
            call.put("data", new JSONObject(true).fluentPut("number", String.valueOf(team(uid).size()))
                    .fluentPut("month", m.setScale(2).toPlainString()).fluentPut("total", total.setScale(2).toPlainString()));
        });
        // {fid (empty: mine), page} -> data: that page of the team of me or of one of my promoters.
        s.routes.put("factor/lists", call -> {
            String uid = uid(call.user()), fid = call.get("fid").isEmpty() ? uid : call.get("fid");
            if (!fid.equals(uid) && mine(uid, fid) == null) throw new StubServer.Fail("没有这个推广员");
            JSONArray rows = new JSONArray();
            for (JSONObject r : team(fid)) {
                List<JSONObject> members = team(r.getString("id"));
                BigDecimal amount = new BigDecimal(r.getString("spent"));
                for (JSONObject m : members) amount = amount.add(new BigDecimal(m.getString("spent")));
                JSONObject row = StubServer.copy(r).fluentPut("number", String.valueOf(members.size())).fluentPut("amount", amount.toPlainString());
                row.put("scale", r.getString("scale").isEmpty() ? "" : r.getString("scale") + "%");
                rows.add(row);
            }
            call.put("data", page(rows, r -> true, call.d.getIntValue("page")));
        });
        // {name, mobile, scale 1-50}: a new promoter in my team; only a level-1 promoter may add one.
        s.routes.put("factor/add", call -> {
            String uid = uid(call.user());
            JSONObject f = factor.getJSONObject(uid);
            if (f == null || f.getIntValue("level") != 1) throw new StubServer.Fail("只有一级推广员可以添加推广员");
            String name = call.need("name", "请填写姓名"), mobile = call.get("mobile"), scale = call.get("scale");
            if (name.length() > 10) throw new StubServer.Fail("姓名不超过10个字");
            if (!mobile.matches("1\\d{10}")) throw new StubServer.Fail("请输入11位手机号");
            if (!scale.matches("\\d{1,2}") || Integer.parseInt(scale) < 1 || Integer.parseInt(scale) > 50)
                throw new StubServer.Fail("提成比为1到50之间的整数");
            for (Object o : promoters) if (mobile.equals(((JSONObject) o).getString("mobile"))) throw new StubServer.Fail("该手机号已是推广员");
            promoters.add(new JSONObject(true).fluentPut("id", "f" + (promoters.size() + 1)).fluentPut("fid", uid).fluentPut("nickname", name)
                    .fluentPut("mobile", mobile).fluentPut("scale", String.valueOf(Integer.parseInt(scale))).fluentPut("portrait", "")
                    .fluentPut("role", "1").fluentPut("spent", "0.00"));
        });
        // {id}: that promoter of my team loses the promoter role (stays a member).
        s.routes.put("factor/del", call -> {
            JSONObject r = mine(uid(call.user()), call.need("id", "缺少推广员"));
            if (r == null || !"1".equals(r.getString("role"))) throw new StubServer.Fail("没有这个推广员");
            r.put("role", "0");
            r.put("scale", "");
        });
        s.routes.put("factor/income", call -> {
            String uid = uid(call.user());
            JSONArray rows = new JSONArray();
            for (int i = income.size() - 1; i >= 0; i--) if (uid.equals(income.getJSONObject(i).getString("fid"))) rows.add(income.getJSONObject(i));
            call.put("data", page(rows, r -> true, call.d.getIntValue("page")));
        });
    }

    private List<JSONObject> team(String fid) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : promoters) if (fid.equals(((JSONObject) o).getString("fid"))) out.add((JSONObject) o);
        return out;
    }

    private JSONObject mine(String uid, String id) {
        for (JSONObject r : team(uid)) if (id.equals(r.getString("id"))) return r;
        return null;
    }

    private static JSONArray favorites(JSONObject user) {
        JSONArray favs = user.getJSONArray("favorites");
        if (favs == null) user.put("favorites", favs = new JSONArray());
        return favs;
    }

    private static JSONObject find(JSONArray favs, String type, String no) {
        for (int i = 0; i < favs.size(); i++) {
            JSONObject f = favs.getJSONObject(i);
            if (type.equals(f.getString("type")) && no.equals(f.getString("no"))) return f;
        }
        return null;
    }

    /** Page (from 1) of the rows that pass, PAGE a page; empty past the end. */
    private static JSONArray page(JSONArray rows, Predicate<JSONObject> keep, int page) {
        JSONArray out = new JSONArray();
        int seen = 0;
        for (int i = 0; i < rows.size() && out.size() < PAGE; i++)
            if (keep.test(rows.getJSONObject(i)) && seen++ >= (Math.max(1, page) - 1) * PAGE) out.add(rows.getJSONObject(i));
        return out;
    }

    private static String uid(JSONObject user) {
        return user.getJSONObject("profile").getString("uid");
    }

    private static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(ms));
    }
}
