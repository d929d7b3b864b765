package com.melrotec.haiqing.app.units.do_exercises;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melrotec.haiqing.app.base.BaseActivity;
import com.melrotec.haiqing.app.pdu.base.ApiResult;
import com.melrotec.haiqing.app.units.do_exercises.model.TOption;
import com.melrotec.haiqing.app.units.do_exercises.model.TPConfig;
import com.melrotec.haiqing.app.units.do_exercises.model.TQuestion;
import com.melrotec.haiqing.app.utils.JsonUtil;

import java.util.List;

/**
 * Sends config.submit with the answers given (do_exercises/submit): {qid, answer:[marks chosen | texts of the
 * blanks]} per answered question, and answer_time in seconds (the timer's, else the time since init). Status 1
 * is the final hand-in; the server's score is kept in config.submit.score.
 */
public class SubmitHelper {
    /**
     * Static, so one start time is shared by every session; each init resets it.
     */
    private static long startTime;

    public static void init(TPConfig config) {
        startTime = System.currentTimeMillis();
    }

    public static void submit(BaseActivity activity, TPConfig config, List<TQuestion> questions, ApiResult result) {
        JSONArray answer = new JSONArray();
        for (TQuestion q : questions) {
            // Unanswered questions are left out of the answer list.
            if (!q.isCheckOptions()) continue;
            JSONArray given = new JSONArray();
            for (TOption o : q.getOptions()) {
                // A fill-in sends every blank's text in option order, empty ones too; other types
                // send the marks of checked options, e.g. ["A","C"].
                if (TQuestion.QuestionType.Companion.getFillIn().equals(q.getType())) given.add(o.getContent());
                else if (o.getCheck()) given.add(o.getMark());
            }
            // An ordered JSONObject keeps qid before answer in the sent text.
            answer.add(new JSONObject(true).fluentPut("qid", q.getId()).fluentPut("answer", given));
        }
        config.submit.answer = answer;
        TPConfig.Menu timer = config.getTimerMenu();
        // The timer's value wins; the fallback counts from the last init, so init must run first.
        long used = timer != null ? timer.getSubmitTimerDate() : System.currentTimeMillis() - startTime;
        // Milliseconds are cut to whole seconds, e.g. 95800 gives "95".
        config.submit.answer_time = String.valueOf(used / 1000);
        activity.doApi("do_exercises/submit", JSON.toJSONString(config.submit), json -> {
            // The score is stored before the callback, so the callback can read it.
            config.submit.score = JsonUtil.getJsonData(json, "rt.d.score");
            result.onSuccess(json);
        });
    }
}
