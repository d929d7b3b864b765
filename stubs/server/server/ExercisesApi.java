// Part of the app's backend stand-in: answering questions (papers, marking, favourites, notes, progress, corrections).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

/**
 * Papers come from data/questions.json: a point's or a question set's questions, an exam's groups, the user's
 * wrong questions of a point or set, or their favourites. The key (a choice's marks, a blank's texts) goes out
 * with the options (right / answer) and marks every submitted answer. Per user, in the user record under
 * "exercises": progress (saved answers and time per paper), wrong {qid: consolidated}, favorite, reports,
 * corrections.
 */
class ExercisesApi {
    private final StubServer s;
    private final JSONObject data, questions;
    private final JSONArray notes;

    ExercisesApi(StubServer s) {
        this.s = s;
        data = s.load("questions");
        questions = data.getJSONObject("questions");
        notes = data.getJSONArray("notes");
        s.u.put("do_exercises", data.getJSONObject("u"));
        s.routes.put("do_exercises/getQuestion", this::getQuestion);
        s.routes.put("do_exercises/submit", this::submit);
        s.routes.put("do_exercises/resetSchedule", this::reset);
        s.routes.put("do_exercises/getQuestionsFavorite", this::favorites);
        s.routes.put("do_exercises/actionFavorite", this::favorite);
        s.routes.put("do_exercises/getQuestionsNotes", this::notes);
        s.routes.put("do_exercises/addNote", this::addNote);
        s.routes.put("do_exercises/actionPraise", this::praise);
        s.routes.put("do_exercises/correct", this::correct);
    }

    /** The user's exercise state, made on first use. */
    static JSONObject state(JSONObject user) {
        JSONObject st = user.getJSONObject("exercises");
        if (st == null) {
            user.put("exercises", st = new JSONObject(true));
            st.put("progress", new JSONObject(true));
            st.put("wrong", new JSONObject(true));
            st.put("favorite", new JSONArray());
            st.put("reports", new JSONArray());
            st.put("corrections", new JSONArray());
        }
        return st;
    }

    /** How many questions of the paper type/no/item_no the user has answered and not yet handed in or reset. */
    static int done(JSONObject user, String type, String no, String itemNo) {
        int n = 0;
        JSONObject progress = state(user).getJSONObject("progress");
        for (String key : progress.keySet())
            if (key.startsWith(type + "|" + no + "|" + itemNo + "|")) n += progress.getJSONObject(key).getJSONObject("answers").size();
        return n;
    }

    private static String paperKey(Call call) {
        return String.join("|", call.get("type"), call.get("no"), call.get("item_no"), call.get("mode"), call.get("consolidate"));
    }

    /** {title, cover?, time, pause, groups:[{title?, questions:[qid]}]} for the request's type/no. */
    private JSONObject paper(Call call, JSONObject user) {
        String type = call.get("type"), no = call.get("no");
        JSONObject paper = new JSONObject(true);
        JSONArray groups = new JSONArray();
        paper.put("groups", groups);
        switch (type) {
            case "point":
            case "qv": {
                JSONObject set = list(type, no);
                paper.put("title", set.getString("name"));
                groups.add(new JSONObject().fluentPut("questions", set.getJSONArray("questions")));
                break;
            }
            case "exam": {
                JSONObject exam = data.getJSONObject("exams").getJSONObject(no);
                if (exam == null) throw new StubServer.Fail("没有这场考试");
                paper.put("title", exam.getString("title"));
                paper.put("cover", new JSONObject(true).fluentPut("title", exam.getString("title"))
                        .fluentPut("des", exam.getString("des")).fluentPut("mem", exam.getString("mem")));
                paper.put("time", exam.getLongValue("time"));
                paper.put("pause", exam.getBooleanValue("pause"));
                groups.addAll(exam.getJSONArray("groups"));
                break;
            }
            case "wrong": {
                JSONObject set = list(call.get("mode").equals("qv") ? "qv" : "point", no);
                JSONObject wrong = state(user).getJSONObject("wrong");
                boolean consolidated = call.get("consolidate").equals("1");
                JSONArray ids = new JSONArray();
                for (Object id : set.getJSONArray("questions"))
                    if (wrong.containsKey(id) && wrong.getBooleanValue((String) id) == consolidated) ids.add(id);
                paper.put("title", "错题巩固 " + set.getString("name"));
                groups.add(new JSONObject().fluentPut("questions", ids));
                break;
            }
            case "favorite":
                paper.put("title", "我的收藏");
                groups.add(new JSONObject().fluentPut("questions", state(user).getJSONArray("favorite")));
                break;
            default:
                throw new StubServer.Fail("没有这套题目");
        }
        return paper;
    }

    private JSONObject list(String type, String no) {
        JSONObject set = data.getJSONObject(type.equals("qv") ? "sets" : "points").getJSONObject(no);
        if (set == null) throw new StubServer.Fail("没有这套题目");
        return set;
    }

    void getQuestion(Call call) {
        JSONObject user = call.user();
        JSONObject paper = paper(call, user);
        String key = paperKey(call);
        JSONObject saved = state(user).getJSONObject("progress").getJSONObject(key);
        JSONObject answers = saved == null ? new JSONObject() : saved.getJSONObject("answers");
        long time = paper.getLongValue("time");
        JSONObject out = new JSONObject(true);
        out.put("id", key);
        out.put("title", paper.getString("title"));
        out.put("cover", paper.get("cover"));
        out.put("time", time);
        out.put("surplus_time", saved == null || time == 0 ? time : time - saved.getLongValue("time") * 1000);
        out.put("pause", paper.getBooleanValue("pause"));
        JSONArray groups = new JSONArray();
        int count = 0;
        for (Object o : paper.getJSONArray("groups")) {
            JSONObject g = (JSONObject) o;
            JSONArray qs = new JSONArray();
            for (Object id : g.getJSONArray("questions")) qs.add(question((String) id, answers.getJSONArray((String) id)));
            count += qs.size();
            groups.add(new JSONObject(true).fluentPut("cover", g.containsKey("title") ? new JSONObject().fluentPut("title", g.getString("title")) : null)
                    .fluentPut("questions", qs));
        }
        if (count == 0) throw new StubServer.Fail("暂无题目");
        out.put("groups", groups);
        call.put("data", out);
    }

    /** A question as the app reads it, with its key, the user's saved answer checked and everyone's statistics. */
    private JSONObject question(String id, JSONArray given) {
        JSONObject q = questions.getJSONObject(id);
        JSONArray key = q.getJSONArray("key");
        JSONObject out = new JSONObject(true);
        out.put("id", id);
        out.put("type", q.getString("type"));
        out.put("typeName", data.getJSONObject("type_names").getString(q.getString("type")));
        out.put("title", q.getString("title"));
        out.put("video", q.getString("video"));
        out.put("audio", q.getString("audio"));
        out.put("material", q.containsKey("material") ? q.getJSONArray("material") : new JSONArray());
        JSONArray options = new JSONArray();
        if (q.getString("type").equals("fillin")) {
            for (int i = 0; i < key.size(); i++) {
                String text = given != null && i < given.size() ? given.getString(i) : "";
                options.add(new JSONObject(true).fluentPut("mark", String.valueOf(i + 1)).fluentPut("content", text)
                        .fluentPut("answer", key.getString(i)).fluentPut("check", !text.isEmpty()));
            }
        } else {
            for (Object o : q.getJSONArray("options")) {
                JSONObject opt = (JSONObject) o;
                String mark = opt.getString("mark");
                options.add(new JSONObject(true).fluentPut("mark", mark).fluentPut("content", opt.getString("content"))
                        .fluentPut("right", key.contains(mark)).fluentPut("check", given != null && given.contains(mark)));
            }
        }
        out.put("options", options);
        JSONObject analyze = (JSONObject) StubServer.copy(q.getJSONObject("analyze"));
        if (analyze.getBooleanValue("pay")) analyze.put("firstIdentity", data.getJSONObject("identity"));
        out.put("analyze", analyze);
        JSONObject n = q.getJSONObject("answered");
        int right = n.getIntValue("right"), error = n.getIntValue("error");
        out.put("statistics", new JSONObject(true).fluentPut("right", String.valueOf(right)).fluentPut("error", String.valueOf(error))
                .fluentPut("rate", right + error == 0 ? "" : right * 100 / (right + error) + "%"));
        return out;
    }

    /** Whether the answer matches the key: the same set of marks, or every blank's text (case and spaces aside). */
    static boolean mark(JSONObject q, JSONArray answer) {
        JSONArray key = q.getJSONArray("key");
        if (answer == null) return false;
        if (!q.getString("type").equals("fillin"))
            return new TreeSet<>(answer.toJavaList(String.class)).equals(new TreeSet<>(key.toJavaList(String.class)));
        if (answer.size() != key.size()) return false;
        for (int i = 0; i < key.size(); i++)
            if (!key.getString(i).trim().equalsIgnoreCase(answer.getString(i) == null ? "" : answer.getString(i).trim())) return false;
        return true;
    }

    /**
     * Marks the answers. A question answered for the first time in this paper counts in its statistics and the
     * user's wrong list (wrong: added; right while listed: consolidated). Status 1 hands the paper in: the score
     * is right/total of 100, a report is kept and the saved progress goes. Otherwise answers and time are saved.
     */
    void submit(Call call) {
        JSONObject user = call.user(), st = state(user);
        JSONObject paper = paper(call, user);
        String key = paperKey(call);
        JSONObject progress = st.getJSONObject("progress");
        JSONObject saved = progress.getJSONObject(key);
        JSONObject before = saved == null ? new JSONObject() : saved.getJSONObject("answers");
        JSONObject answers = new JSONObject(true);
        JSONArray given = call.d.getJSONArray("answer");
        for (Object o : given == null ? new JSONArray() : given) {
            JSONObject a = (JSONObject) o;
            if (questions.containsKey(a.getString("qid"))) answers.put(a.getString("qid"), a.getJSONArray("answer"));
        }
        int total = 0, right = 0, error = 0;
        for (Object g : paper.getJSONArray("groups")) total += ((JSONObject) g).getJSONArray("questions").size();
        JSONObject wrong = st.getJSONObject("wrong");
        for (String qid : answers.keySet()) {
            boolean ok = mark(questions.getJSONObject(qid), answers.getJSONArray(qid));
            if (ok) right++;
            else error++;
            if (before.containsKey(qid)) continue;
            JSONObject n = questions.getJSONObject(qid).getJSONObject("answered");
            n.put(ok ? "right" : "error", n.getIntValue(ok ? "right" : "error") + 1);
            if (!ok) wrong.put(qid, false);
            else if (wrong.containsKey(qid)) wrong.put(qid, true);
        }
        int score = total == 0 ? 0 : right * 100 / total;
        if (call.d.getIntValue("status") == 1) {
            progress.remove(key);
            st.getJSONArray("reports").add(new JSONObject(true).fluentPut("id", key).fluentPut("title", paper.getString("title"))
                    .fluentPut("score", score).fluentPut("right", right).fluentPut("error", error).fluentPut("total", total)
                    .fluentPut("answer_time", call.get("answer_time")));
        } else {
            progress.put(key, new JSONObject(true).fluentPut("answers", answers).fluentPut("time", call.d.getLongValue("answer_time")));
        }
        call.put("score", String.valueOf(score)).put("right", right).put("error", error)
                .put("undo", total - right - error).put("total", total);
    }

    /** Forgets the saved answers of the papers with this type/no/item_no. */
    void reset(Call call) {
        String prefix = call.get("type") + "|" + call.get("no") + "|" + call.get("item_no") + "|";
        state(call.user()).getJSONObject("progress").keySet().removeIf(k -> k.startsWith(prefix));
    }

    void favorites(Call call) {
        JSONArray favorite = state(call.user()).getJSONArray("favorite"), out = new JSONArray();
        JSONArray ids = call.d.getJSONArray("ids");
        for (Object id : ids == null ? new JSONArray() : ids) if (favorite.contains(id)) out.add(id);
        call.put("data", out);
    }

    void favorite(Call call) {
        String qid = call.need("qid", "没有这道题");
        if (!questions.containsKey(qid)) throw new StubServer.Fail("没有这道题");
        JSONArray favorite = state(call.user()).getJSONArray("favorite");
        favorite.remove(qid);
        if (call.get("action").equals("add")) favorite.add(qid);
        call.put("collect", favorite.contains(qid));
    }

    /** {ids} → data {qid: [notes, the user's own first]}; {qid, page} → data: that page (10 a page, from 1). */
    void notes(Call call) {
        JSONObject user = call.user();
        JSONArray ids = call.d.getJSONArray("ids");
        if (ids == null) {
            List<JSONObject> list = notesOf(call.get("qid"), user);
            int page = Math.max(1, call.d.getIntValue("page")), from = Math.min(list.size(), (page - 1) * 10);
            call.put("data", new JSONArray(new ArrayList<Object>(list.subList(from, Math.min(list.size(), from + 10)))));
            return;
        }
        JSONObject out = new JSONObject(true);
        for (Object id : ids) out.put((String) id, notesOf((String) id, user));
        call.put("data", out);
    }

    private List<JSONObject> notesOf(String qid, JSONObject user) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : notes) {
            JSONObject n = (JSONObject) o;
            if (!n.getString("qid").equals(qid)) continue;
            JSONObject v = view(n, user);
            if (v.getBooleanValue("self")) list.add(0, v);
            else list.add(v);
        }
        return list;
    }

    private static JSONObject view(JSONObject n, JSONObject user) {
        String uid = user.getJSONObject("profile").getString("uid");
        JSONArray praised = n.getJSONArray("praised");
        return new JSONObject(true).fluentPut("id", n.getString("id")).fluentPut("portrait", n.getString("portrait"))
                .fluentPut("nickname", n.getString("nickname")).fluentPut("addtime", n.getString("addtime"))
                .fluentPut("content", n.getString("content")).fluentPut("praise", praised.size())
                .fluentPut("self", uid.equals(n.getString("uid"))).fluentPut("_praised", praised.contains(uid) ? 1 : 0);
    }

    /** Writes the user's note on the question (one each: a second one edits it); data: the note. */
    void addNote(Call call) {
        JSONObject user = call.user();
        String qid = call.need("qid", "没有这道题"), content = call.need("content", "请输入笔记内容");
        if (!questions.containsKey(qid)) throw new StubServer.Fail("没有这道题");
        JSONObject profile = user.getJSONObject("profile");
        JSONObject note = null;
        for (Object o : notes) {
            JSONObject n = (JSONObject) o;
            if (n.getString("qid").equals(qid) && n.getString("uid").equals(profile.getString("uid"))) note = n;
        }
        if (note == null) {
            note = new JSONObject(true).fluentPut("id", "n" + (notes.size() + 1)).fluentPut("qid", qid)
                    .fluentPut("uid", profile.getString("uid")).fluentPut("praised", new JSONArray());
            notes.add(note);
        }
        note.put("nickname", profile.getString("nickname"));
        note.put("portrait", profile.getString("portrait"));
        note.put("content", content);
        note.put("addtime", new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date()));
        call.put("data", view(note, user));
    }

    void praise(Call call) {
        JSONObject user = call.user();
        for (Object o : notes) {
            JSONObject n = (JSONObject) o;
            if (!n.getString("id").equals(call.get("id"))) continue;
            String uid = user.getJSONObject("profile").getString("uid");
            JSONArray praised = n.getJSONArray("praised");
            praised.remove(uid);
            if (call.get("action").equals("add")) praised.add(uid);
            call.put("praise", praised.size());
            return;
        }
        throw new StubServer.Fail("没有这条笔记");
    }

    /** Keeps a report of a mistake in a question: {qid, options:[kinds], content}. */
    void correct(Call call) {
        String qid = call.need("qid", "没有这道题");
        if (!questions.containsKey(qid)) throw new StubServer.Fail("没有这道题");
        JSONArray kinds = call.d.getJSONArray("options");
        if ((kinds == null || kinds.isEmpty()) && call.get("content").isEmpty()) throw new StubServer.Fail("请选择错误类型或填写说明");
        state(call.user()).getJSONArray("corrections").add(new JSONObject(true).fluentPut("qid", qid)
                .fluentPut("options", kinds).fluentPut("content", call.get("content")));
    }
}
