// Part of the app's backend stand-in: clock-in tasks (lists, apply, clock-ins, results, praise, rank page), from data/tasks.json.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Task days in the data are offsets from the day the server starts, so "today" always falls inside the running
 * task. A task is "waiting" for a user who has not applied (while it has not ended), "doing" once applied until
 * its last day, "done" after. Clock-ins are one per user and day: today's, or an earlier unclocked day of the
 * task when it allows it (retroactive "1").
 */
class TaskApi {
    static final int PAGE = 10;
    private final StubServer s;
    private final LocalDate today = LocalDate.now();
    private final Map<String, JSONObject> tasks = new LinkedHashMap<>();
    private final JSONObject applied;
    private final JSONArray records;
    private int nextRecord;

    TaskApi(StubServer s) {
        this.s = s;
        JSONObject data = s.load("tasks");
        s.u.put("task", data.getJSONObject("u"));
        for (Object o : data.getJSONArray("tasks")) {
            JSONObject t = (JSONObject) o;
            tasks.put(t.getString("id"), t);
        }
        applied = data.getJSONObject("applied");
        records = data.getJSONArray("records");
        for (Object o : records) {
            JSONObject r = (JSONObject) o;
            r.put("time", today.plusDays(r.getIntValue("day")).toString());
            if (r.getJSONArray("praise") == null) r.put("praise", new JSONArray());
        }
        nextRecord = records.size() + 1;
        s.routes.put("task/lists", this::lists);
        s.routes.put("task/apply", this::apply);
        s.routes.put("task/task_record", this::record);
        s.routes.put("task/save", this::save);
        s.routes.put("task/task_result_record", this::results);
        s.routes.put("task/task_praise", this::praise);
        // GET /task_rank/<task id>: the members of the task ranked by their clock-in days (u.task.details.rank_url).
        s.gets.put("task_rank", id -> {
            JSONObject t = tasks.get(id);
            if (t == null) return null;
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>排行榜</title></head><body><h1>")
                    .append(t.getString("title")).append(" 排行榜</h1><ol>");
            List<String> members = new ArrayList<>();
            for (String uid : applied.keySet()) if (applied.getJSONArray(uid).contains(id)) members.add(uid);
            members.sort(Comparator.comparingInt(uid -> -days(id, uid).size()));
            for (String uid : members) html.append("<li>").append(nickname(uid)).append(" ").append(days(id, uid).size()).append("天</li>");
            return html.append("</ol></body></html>").toString().getBytes(StandardCharsets.UTF_8);
        });
    }

    private LocalDate day(JSONObject task, String key) {
        return today.plusDays(task.getIntValue(key));
    }

    private String state(JSONObject task, String uid) {
        JSONArray mine = applied.getJSONArray(uid);
        boolean ended = day(task, "end").isBefore(today);
        if (mine == null || !mine.contains(task.getString("id"))) return ended ? "" : "waiting";
        return ended ? "done" : "doing";
    }

    private JSONObject row(JSONObject t) {
        JSONObject r = new JSONObject(true);
        r.put("id", t.getString("id"));
        r.put("title", t.getString("title"));
        r.put("starttime", day(t, "start").atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
        r.put("endtime", day(t, "end").atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
        r.put("retroactive", t.getString("retroactive"));
        r.put("income", t.getString("income"));
        r.put("content", t.getString("content"));
        int members = 0;
        for (String uid : applied.keySet()) if (applied.getJSONArray(uid).contains(t.getString("id"))) members++;
        r.put("join_num", members);
        return r;
    }

    private JSONObject task(Call call) {
        JSONObject t = tasks.get(call.need("id", "缺少任务"));
        if (t == null) throw new StubServer.Fail("任务不存在");
        return t;
    }

    /** {type}: "all" -> data {doing, waiting}; "doing" / "done" -> data [the user's tasks in that state]. */
    private void lists(Call call) {
        String uid = call.user().getJSONObject("profile").getString("uid");
        String type = call.need("type", "缺少类型");
        JSONObject all = new JSONObject(true);
        all.put("doing", new JSONArray());
        all.put("waiting", new JSONArray());
        all.put("done", new JSONArray());
        for (JSONObject t : tasks.values()) {
            JSONArray list = all.getJSONArray(state(t, uid));
            if (list != null) list.add(row(t));
        }
        if ("all".equals(type)) {
            all.remove("done");
            call.put("data", all);
        } else {
            call.put("data", all.containsKey(type) ? all.getJSONArray(type) : new JSONArray());
        }
    }

    /** {id}: joins a waiting task, which is then doing. */
    private void apply(Call call) {
        String uid = call.user().getJSONObject("profile").getString("uid");
        JSONObject t = task(call);
        String state = state(t, uid);
        if (!"waiting".equals(state)) throw new StubServer.Fail(state.isEmpty() ? "任务已结束" : "已报名该任务");
        JSONArray mine = applied.getJSONArray(uid);
        if (mine == null) applied.put(uid, mine = new JSONArray());
        mine.add(t.getString("id"));
    }

    /** The days (yyyy-MM-dd) this user clocked in on the task, in order. */
    private List<String> days(String id, String uid) {
        List<String> out = new ArrayList<>();
        for (Object o : records) {
            JSONObject r = (JSONObject) o;
            if (id.equals(r.getString("task")) && uid.equals(r.getString("uid"))) out.add(r.getString("time"));
        }
        out.sort(null);
        return out;
    }

    /** {id} -> data: the user's clock-in days. */
    private void record(Call call) {
        call.put("data", days(task(call).getString("id"), call.user().getJSONObject("profile").getString("uid")));
    }

    /** {id, time: yyyy-MM-dd, content, img?: [url], video?: url, voice?: url}: one clock-in of the user. */
    private void save(Call call) {
        String uid = call.user().getJSONObject("profile").getString("uid");
        JSONObject t = task(call);
        if (!"doing".equals(state(t, uid))) throw new StubServer.Fail("请先报名该任务");
        LocalDate date;
        try {
            date = LocalDate.parse(call.get("time"));
        } catch (RuntimeException e) {
            throw new StubServer.Fail("打卡日期错误");
        }
        if (date.isBefore(day(t, "start")) || date.isAfter(day(t, "end"))) throw new StubServer.Fail("不在任务时间内");
        if (date.isAfter(today)) throw new StubServer.Fail("还未到打卡时间");
        if (date.isBefore(today) && !"1".equals(t.getString("retroactive"))) throw new StubServer.Fail("该任务不能补卡");
        if (days(t.getString("id"), uid).contains(date.toString())) throw new StubServer.Fail("当天已打卡");
        JSONArray img = call.d.getJSONArray("img");
        String video = call.get("video"), voice = call.get("voice");
        if (call.get("content").isEmpty() && (img == null || img.isEmpty()) && video.isEmpty() && voice.isEmpty())
            throw new StubServer.Fail("请填写打卡内容");
        JSONObject r = new JSONObject(true);
        r.put("id", "r" + nextRecord++);
        r.put("task", t.getString("id"));
        r.put("uid", uid);
        r.put("time", date.toString());
        r.put("content", call.get("content"));
        if (img != null && !img.isEmpty()) r.put("img", img);
        if (!video.isEmpty()) r.put("video", video);
        if (!voice.isEmpty()) r.put("voice", voice);
        r.put("praise", new JSONArray());
        records.add(r);
    }

    /** {type: all | mine, id, page from 1} -> data: that page of the task's clock-ins, newest first. */
    private void results(Call call) {
        String uid = call.user().getJSONObject("profile").getString("uid");
        String id = task(call).getString("id");
        boolean mine = "mine".equals(call.get("type"));
        int page = Math.max(1, call.d.getIntValue("page"));
        List<JSONObject> list = new ArrayList<>();
        for (Object o : records) {
            JSONObject r = (JSONObject) o;
            if (id.equals(r.getString("task")) && (!mine || uid.equals(r.getString("uid")))) list.add(r);
        }
        list.sort(Comparator.comparing((JSONObject r) -> r.getString("time")).thenComparing(r -> Integer.parseInt(r.getString("id").substring(1))).reversed());
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * PAGE; i < list.size() && out.size() < PAGE; i++) {
            JSONObject r = list.get(i), row = new JSONObject(true);
            JSONObject who = s.findUser("uid", r.getString("uid"));
            row.put("id", r.getString("id"));
            row.put("nickname", nickname(r.getString("uid")));
            row.put("avatar", who == null ? "" : who.getJSONObject("profile").getString("icon"));
            row.put("time", r.getString("time"));
            row.put("content", r.getString("content"));
            row.put("img", r.containsKey("img") ? r.getJSONArray("img") : new JSONArray());
            row.put("voice", r.getString("voice"));
            row.put("video", r.getString("video"));
            row.put("praise_num", r.getJSONArray("praise").size());
            row.put("isPraise", r.getJSONArray("praise").contains(uid));
            out.add(row);
        }
        call.put("data", out);
    }

    /** {ut_id: task id, id: clock-in id, type: add | del}: the user's like on a clock-in. */
    private void praise(Call call) {
        String uid = call.user().getJSONObject("profile").getString("uid");
        String task = call.need("ut_id", "缺少任务"), id = call.need("id", "缺少打卡记录");
        for (Object o : records) {
            JSONObject r = (JSONObject) o;
            if (!id.equals(r.getString("id")) || !task.equals(r.getString("task"))) continue;
            JSONArray praise = r.getJSONArray("praise");
            if ("add".equals(call.get("type"))) {
                if (!praise.contains(uid)) praise.add(uid);
            } else if ("del".equals(call.get("type"))) {
                praise.remove(uid);
            } else {
                throw new StubServer.Fail("缺少类型");
            }
            call.put("praise_num", praise.size());
            return;
        }
        throw new StubServer.Fail("打卡记录不存在");
    }

    private String nickname(String uid) {
        JSONObject who = s.findUser("uid", uid);
        return who == null ? uid : who.getJSONObject("profile").getString("nickname");
    }
}
