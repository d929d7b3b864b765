/*
 * Loads the cover data for one exam. It reads the title and ranking link from the store, then
 * fills a SpecialExamItemBean from "p.special_exam.<id>". It overlays the user's progress from
 * "p.user.progress.special.<id>", and finally sets the retake flag from a separate exam-progress
 * entry. Call load(id) so that id is set before load() reads it.
 */
package com.melrotec.haiqing.app.units.special_exam.viewmodel;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSONObject;
import com.melrotec.haiqing.app.pdu.base.ApiStructure;
import com.melrotec.haiqing.app.units.special_exam.model.SpecialExamItemBean;
import com.melrotec.haiqing.app.utils.JsonUtil;

public class SpecialCoverViewModel extends ApiStructure {

    public String id;
    public String title;
    public String rankUrl;

    public SpecialExamItemBean exam;

    public void load(String id) {
        this.id = id;
        this.load();
    }

    @Override
    public void load() {
        title = Pdu.dp.get("u.special_exam.exam.topbar.title");
        // The link takes the form base + "?id=" + id + "&code=" + the user's unique code.
        rankUrl = Pdu.dp.get("u.special_exam.exam.ranking") + "?id=" + id + "&code=" + Pdu.dp.get("p.user.profile.uniquecode");
        exam = JsonUtil.toJSONObject(Pdu.dp.get("p.special_exam." + id), SpecialExamItemBean.class);
        // When no exam is stored for this id, exam stays null and none of the progress fields are
        // applied.
        if (exam != null) {
            exam.id = id;

            JSONObject jsonObject = Pdu.dp.getJsonObject("p.user.progress.special." + id);
            if (jsonObject != null) {
                exam.status = jsonObject.getInteger("status");
                exam.ranking = jsonObject.getString("ranking");
                exam.user_score = jsonObject.getString("score");
                exam.exam_id = jsonObject.getString("id");
                exam.answer_number = jsonObject.getInteger("answer_number");
                exam.answer_time = jsonObject.getInteger("answer_time");
            }

            // The key joins the exam id and qv_no with an underscore, for example
            // "p.user.progress.exam.12_3" for id 12 and qv_no 3.
            String progressStr = Pdu.dp.get("p.user.progress.exam." + id + "_" + exam.qv_no);
            // The retake flag is set only when this progress exists, is not the empty object "{}",
            // and has status "0". Otherwise the bean keeps its default of false.
            if (!TextUtils.isEmpty(progressStr) && !TextUtils.equals("{}", progressStr) && TextUtils.equals(JsonUtil.getJsonData(progressStr,"status"), "0")) {
                exam.bukao = true;
            }

        }

    }
}
