// Part of the app's backend stand-in: question sets (their sources), special exams and the user's progress in them and in the points.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * data/qset.json adds the pages' u trees, a product, each question set's sources, the special exam groups
 * (p.exam_item) and exams (p.special_exam). Per user, p carries the progress made in the exercises: a point's
 * exercise and a practice source's done (saved answers), and p.user.progress.special.&lt;id&gt; (handed in: status
 * 1 with the score; begun: status 2). Saving or resetting answers sends p again, so the pages show the change.
 */
class QsetApi {
    QsetApi(StubServer s) {
        JSONObject data = s.load("qset");
        s.u.putAll(data.getJSONObject("u"));
        JSONObject products = s.p.getJSONObject("product");
        products.putAll(data.getJSONObject("product"));
        JSONObject sources = data.getJSONObject("sources");
        for (String no : sources.keySet()) products.getJSONObject(no).put("source", sources.getJSONArray(no));
        s.p.put("exam_item", data.getJSONObject("exam_item"));
        s.p.put("special_exam", data.getJSONObject("special_exam"));
        for (String cmd : new String[]{"do_exercises/submit", "do_exercises/resetSchedule"}) {
            StubServer.Handler h = s.routes.get(cmd);
            s.routes.put(cmd, call -> {
                h.handle(call);
                call.dp.put("p", s.poolP(call.user));
            });
        }
        s.userP.add((p, user) -> {
            if (user == null) return;
            JSONObject points = p.getJSONObject("point");
            for (String subject : points == null ? new JSONObject().keySet() : points.keySet()) count(points.getJSONArray(subject), user);
            for (Object o : p.getJSONObject("product").values()) {
                JSONObject product = (JSONObject) o;
                if (product.containsKey("source")) done(product.getJSONArray("source"), product.getString("no"), user);
            }
            JSONObject pu = p.getJSONObject("user"), progress = pu.getJSONObject("progress");
            if (progress == null) pu.put("progress", progress = new JSONObject(true));
            progress.put("special", special(p.getJSONObject("special_exam"), user));
        });
    }

    /** Each point's exercise: the saved answers of its practice, summed up the tree. */
    private static int count(JSONArray tree, JSONObject user) {
        int sum = 0;
        for (int i = 0; tree != null && i < tree.size(); i++) {
            JSONObject item = tree.getJSONObject(i);
            JSONArray child = item.getJSONArray("child");
            int n = child == null || child.isEmpty() ? ExercisesApi.done(user, "point", item.getString("key"), "") : count(child, user);
            item.put("exercise", n);
            sum += n;
        }
        return sum;
    }

    private static void done(JSONArray sources, String productNo, JSONObject user) {
        for (int i = 0; i < sources.size(); i++) {
            JSONObject src = sources.getJSONObject(i);
            if ("practice".equals(src.getString("type"))) src.put("done", ExercisesApi.done(user, "qv", src.getString("no"), productNo));
            if (src.containsKey("child")) done(src.getJSONArray("child"), productNo, user);
        }
    }

    /** {exam id: progress} for the exams the user handed in (the last report) or began. */
    private static JSONObject special(JSONObject exams, JSONObject user) {
        JSONObject out = new JSONObject(true);
        JSONArray reports = ExercisesApi.state(user).getJSONArray("reports");
        for (String id : exams.keySet()) {
            String qv = exams.getJSONObject(id).getString("qv_no");
            JSONObject last = null;
            for (Object r : reports) if (((JSONObject) r).getString("id").startsWith("exam|" + qv + "|" + id + "|")) last = (JSONObject) r;
            int begun = ExercisesApi.done(user, "exam", qv, id);
            JSONObject e = new JSONObject(true).fluentPut("id", id).fluentPut("ranking", "0");
            if (last != null) {
                e.fluentPut("status", 1).fluentPut("score", last.getString("score"))
                        .fluentPut("answer_number", last.getIntValue("right") + last.getIntValue("error"))
                        .fluentPut("answer_time", last.getIntValue("answer_time"));
            } else if (begun > 0) {
                e.fluentPut("status", 2).fluentPut("score", "").fluentPut("answer_number", begun).fluentPut("answer_time", 0);
            } else {
                continue;
            }
            out.put(id, e);
        }
        return out;
    }
}
