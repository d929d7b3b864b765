// Part of the app's backend stand-in: the study progress report per subject and the wrong questions book.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A subject's questions are those of its points (p.point.&lt;subject&gt; tree) and of the question sets of its
 * products (data/questions.json). Every marked answer is kept per user under "report": answered {qid: right}
 * and continue {subject: the last practice paper}; the report counts them, a reset forgets them. The user's
 * wrong list (ExercisesApi) goes out as p.user.progress.point / .qv {key: {wrong, wait}}, wait being the ones
 * not yet answered right again. Must be made after ExercisesApi: it extends do_exercises/submit.
 */
class ProgressApi {
    private final StubServer s;
    private final JSONObject points, sets, questions;

    ProgressApi(StubServer s) {
        this.s = s;
        JSONObject data = s.load("questions");
        points = data.getJSONObject("points");
        sets = data.getJSONObject("sets");
        questions = data.getJSONObject("questions");
        s.u.putAll(s.load("progress").getJSONObject("u"));
        StubServer.Handler submit = s.routes.get("do_exercises/submit");
        s.routes.put("do_exercises/submit", call -> {
            submit.handle(call);
            record(call);
        });
        s.routes.put("progress/getReport", this::report);
        s.routes.put("progress/getContinue", call -> {
            JSONObject last = mine(call.user()).getJSONObject("continue").getJSONObject(subject(call));
            call.put("data", last == null ? "" : last);
        });
        s.routes.put("progress/resetSchedule", this::reset);
        s.routes.put("wrongs/qvList", this::qvList);
        s.userP.add((p, user) -> {
            if (user == null || p.getJSONObject("user") == null) return;
            JSONObject wrong = ExercisesApi.state(user).getJSONObject("wrong");
            JSONObject progress = p.getJSONObject("user").getJSONObject("progress");
            if (progress == null) p.getJSONObject("user").put("progress", progress = new JSONObject(true));
            progress.put("point", wrongCounts(points, wrong));
            progress.put("qv", wrongCounts(sets, wrong));
        });
    }

    private static JSONObject mine(JSONObject user) {
        JSONObject r = user.getJSONObject("report");
        if (r == null) {
            user.put("report", r = new JSONObject(true));
            r.put("answered", new JSONObject(true));
            r.put("continue", new JSONObject(true));
        }
        return r;
    }

    private String subject(Call call) {
        String key = call.need("subject_key", "缺少科目");
        if (!s.p.getJSONObject("subject").containsKey(key)) throw new StubServer.Fail("没有这个科目");
        return key;
    }

    /** After a submit: each answer marked, the practice paper as the subject's continue point, p sent back. */
    private void record(Call call) {
        JSONObject mine = mine(call.user), answered = mine.getJSONObject("answered");
        JSONArray given = call.d.getJSONArray("answer");
        for (Object o : given == null ? new JSONArray() : given) {
            JSONObject a = (JSONObject) o;
            JSONObject q = questions.getJSONObject(a.getString("qid"));
            if (q != null) answered.put(a.getString("qid"), ExercisesApi.mark(q, a.getJSONArray("answer")));
        }
        String type = call.get("type"), no = call.get("no"), itemNo = call.get("item_no");
        if (call.get("mode").isEmpty()) {
            for (String subject : subjectsOf(type, no, itemNo)) {
                mine.getJSONObject("continue").put(subject, new JSONObject(true).fluentPut("name", (type.equals("qv") ? sets : points).getJSONObject(no).getString("name"))
                        .fluentPut("type", type).fluentPut("no", no).fluentPut("item_no", itemNo));
            }
        }
        call.dp.put("p", s.poolP(call.user));
    }

    /** data {exercise, questiontotal, wrong, favorite, note} of the subject, counts as text. */
    private void report(Call call) {
        JSONObject user = call.user(), answered = mine(user).getJSONObject("answered");
        Set<String> ids = questionsOf(subject(call));
        int done = 0, wrong = 0, favorite = 0, notes = 0;
        for (String id : ids) {
            if (!answered.containsKey(id)) continue;
            done++;
            if (!answered.getBooleanValue(id)) wrong++;
        }
        for (Object id : ExercisesApi.state(user).getJSONArray("favorite")) if (ids.contains(id)) favorite++;
        // The user's own notes, as the notes call gives them (each with "self").
        Call c = new Call(s, "do_exercises/getQuestionsNotes", new JSONObject().fluentPut("t", call.token)
                .fluentPut("d", new JSONObject().fluentPut("ids", new JSONArray(new ArrayList<>(ids)))));
        s.routes.get(c.cmd).handle(c);
        for (Object list : c.rt.getJSONObject("data").values())
            for (Object n : (List<?>) list) if (((JSONObject) n).getBooleanValue("self")) notes++;
        call.put("data", new JSONObject(true).fluentPut("exercise", String.valueOf(done)).fluentPut("questiontotal", String.valueOf(ids.size()))
                .fluentPut("wrong", String.valueOf(wrong)).fluentPut("favorite", String.valueOf(favorite)).fluentPut("note", String.valueOf(notes)));
    }

    /** Forgets the subject's answers, its continue point and the saved answers of its practice papers. */
    private void reset(Call call) {
        JSONObject user = call.user(), mine = mine(user);
        String subject = subject(call);
        mine.getJSONObject("answered").keySet().removeAll(questionsOf(subject));
        mine.getJSONObject("continue").remove(subject);
        ExercisesApi.state(user).getJSONObject("progress").keySet().removeIf(k -> {
            String[] key = k.split("\\|", -1);
            return key[3].isEmpty() && subjectsOf(key[0], key[1], key[2]).contains(subject);
        });
    }

    /** {key:[set nos], subject_key} → data [{no, name, product_id}] of those sets that belong to the subject. */
    private void qvList(Call call) {
        call.user();
        String subject = subject(call);
        JSONArray keys = call.d.getJSONArray("key"), out = new JSONArray();
        for (Object k : keys == null ? new JSONArray() : keys) {
            String no = String.valueOf(k);
            JSONObject product = productOf(no, "");
            if (!sets.containsKey(no) || product == null || !subjectsOf("qv", no, "").contains(subject)) continue;
            out.add(new JSONObject(true).fluentPut("no", no).fluentPut("name", sets.getJSONObject(no).getString("name"))
                    .fluentPut("product_id", product.getString("no")));
        }
        call.put("data", out);
    }

    private static JSONObject wrongCounts(JSONObject lists, JSONObject wrong) {
        JSONObject out = new JSONObject(true);
        for (String key : lists.keySet()) {
            int n = 0, wait = 0;
            for (Object id : lists.getJSONObject(key).getJSONArray("questions")) {
                if (!wrong.containsKey(id)) continue;
                n++;
                if (!wrong.getBooleanValue((String) id)) wait++;
            }
            if (n > 0) out.put(key, new JSONObject(true).fluentPut("wrong", n).fluentPut("wait", wait));
        }
        return out;
    }

    private Set<String> questionsOf(String subject) {
        Set<String> ids = new LinkedHashSet<>();
        for (String key : points.keySet())
            if (subjectsOf("point", key, "").contains(subject)) ids.addAll(points.getJSONObject(key).getJSONArray("questions").toJavaList(String.class));
        for (String key : sets.keySet())
            if (subjectsOf("qv", key, "").contains(subject)) ids.addAll(sets.getJSONObject(key).getJSONArray("questions").toJavaList(String.class));
        return ids;
    }

    /** The subjects of a practice paper: where the point sits in p.point, or those of the set's product. */
    private List<String> subjectsOf(String type, String no, String itemNo) {
        List<String> out = new ArrayList<>();
        JSONObject tree = s.p.getJSONObject("point");
        if (type.equals("point") && tree != null) {
            for (String subject : tree.keySet()) if (PointApi.find(tree.getJSONArray(subject), no) != null) out.add(subject);
        }
        JSONObject product = type.equals("qv") ? productOf(no, itemNo) : null;
        JSONArray keys = product == null ? null : product.getJSONArray("subject_key");
        if (keys != null) out.addAll(keys.toJavaList(String.class));
        return out;
    }

    /** The question set product item_no, else the one that is the set or lists it in its source tree. */
    private JSONObject productOf(String set, String itemNo) {
        JSONObject products = s.p.getJSONObject("product");
        if (!itemNo.isEmpty() && products.containsKey(itemNo)) return products.getJSONObject(itemNo);
        for (String key : products.keySet()) {
            JSONObject product = products.getJSONObject(key);
            if ("question_set".equals(product.getString("type")) && (set.equals(key) || holds(product.getJSONArray("source"), set))) return product;
        }
        return null;
    }

    private static boolean holds(JSONArray source, String no) {
        for (int i = 0; source != null && i < source.size(); i++) {
            JSONObject item = source.getJSONObject(i);
            if (no.equals(item.getString("no")) || holds(item.getJSONArray("child"), no)) return true;
        }
        return false;
    }
}
