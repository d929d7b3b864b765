package com.melrotec.haiqing.app.units.home.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.melrotec.haiqing.app.model.SubjectBean;
import com.melrotec.haiqing.app.pdu.base.ApiStructure;
import com.melrotec.haiqing.app.pdu.utils.SubjectHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The subjects of the user's subject group in the user's order; saving a new order keeps it for
 * the group (SubjectHelper), which every subject tab list then reads.
 */
public class EditSubjectViewModel extends ApiStructure {
    public List<SubjectBean> subjectList = new ArrayList<>();

    @Override
    public void load() {
        // Assigns a new list object, so anything still holding the previous subjectList does not
        // see the reload.
        subjectList = SubjectBean.getWithUserSubjectGroup();
    }

    public void saveSubjectKeys(List<String> keys) {
        // The order is stored against the group in p.user.profile.subjectgroup at the moment of
        // saving.
        SubjectHelper.saveSubjectBySg(Pdu.dp.get("p.user.profile.subjectgroup"), keys);
    }
}
