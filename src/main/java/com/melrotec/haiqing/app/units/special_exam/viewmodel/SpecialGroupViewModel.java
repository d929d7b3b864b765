/*
 * Builds a SpecialGroupBean from "p.exam_item.<id>", then turns each exam id in its child list
 * into a SpecialExamItemBean. Each bean is merged with the user's progress for that exam. Call
 * load(id) so that id is set before load() runs.
 */
package com.melrotec.haiqing.app.units.special_exam.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSONObject;
import com.melrotec.haiqing.app.pdu.base.ApiStructure;
import com.melrotec.haiqing.app.units.special_exam.model.SpecialExamItemBean;
import com.melrotec.haiqing.app.units.special_exam.model.SpecialGroupBean;
import com.melrotec.haiqing.app.utils.JsonUtil;

import java.util.ArrayList;

public class SpecialGroupViewModel extends ApiStructure {

    public String id;

    public SpecialGroupBean specialGroup;

    public void load(String id) {
        this.id = id;
        this.load();
    }

    @Override
    public void load() {
        specialGroup = JsonUtil.toJSONObject(Pdu.dp.get("p.exam_item." + id), SpecialGroupBean.class);
        // When the group or its child list is missing, items is left unset rather than empty.
        if (specialGroup != null && specialGroup.child != null) {
            // A new list is made on every load, so repeated loads do not pile up entries.
            specialGroup.items = new ArrayList<>();
            for (String examId : specialGroup.child
                    ) {
                // An id with no stored exam is skipped, as SpecialCoverViewModel skips it.
                SpecialExamItemBean itemBean = JsonUtil.toJSONObject(Pdu.dp.get("p.special_exam." + examId), SpecialExamItemBean.class);
                if (itemBean == null) continue;
                itemBean.id = examId;

                JSONObject jsonObject = Pdu.dp.getJsonObject("p.user.progress.special." + examId);
                if (jsonObject != null) {
                    // Only status, ranking and score are copied here; the cover view also copies
                    // the attempt id, answer count and answer time.
                    itemBean.status = jsonObject.getInteger("status");
                    itemBean.ranking = jsonObject.getString("ranking");
                    itemBean.user_score = jsonObject.getString("score");
                }

                specialGroup.items.add(itemBean);
            }
        }
    }
}
