/*
 * Loads the profession and subject group choices from the stored p.subjectgroup array into list,
 * which is read after load.
 */
package com.melrotec.haiqing.app.units.subjectgroup.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.melrotec.haiqing.app.model.SubjectGroupBean;
import com.melrotec.haiqing.app.pdu.base.ApiStructure;
import com.melrotec.haiqing.app.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The professions and their subject groups to choose from, p.subjectgroup.
 */
public class SubjectGroupViewModel extends ApiStructure {
    public List<SubjectGroupBean> list = new ArrayList<>();

    @Override
    public void load() {
        List<SubjectGroupBean> groups = JsonUtil.toJSONArray(Pdu.dp.get("p.subjectgroup"), SubjectGroupBean.class);
        // When parsing gives null, list becomes an empty list, so readers never see null.
        list = groups == null ? new ArrayList<>() : groups;
    }
}
