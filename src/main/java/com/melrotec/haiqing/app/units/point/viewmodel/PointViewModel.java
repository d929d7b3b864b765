/*
 * Holds the point screen's state: load records itself as the shared instance, reads the title from
 * Pdu.dp and builds the subject list for the user's subject group. position indexes subjectList;
 * refreshPosition restores it from the stored chosen key and savePosition writes it back, so
 * subjectList must be filled before either is used.
 */
package com.melrotec.haiqing.app.units.point.viewmodel;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import com.melrotec.haiqing.app.model.PointItemBean;
import com.melrotec.haiqing.app.model.SubjectBean;
import com.melrotec.haiqing.app.pdu.base.ApiStructure;
import com.melrotec.haiqing.app.pdu.utils.SubjectHelper;
import com.melrotec.haiqing.app.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class PointViewModel extends ApiStructure {
    private static PointViewModel instance;
    public String title;
    public List<SubjectBean> subjectList = new ArrayList<>();
    public int position = 0;

    public static PointViewModel getInstance() {
        return instance;
    }

    @Override
    public void load() {
        // instance is set here, so getInstance returns null until load has run once.
        instance = this;

        title = Pdu.dp.get("u.point.topbar.title");

        refreshSubjectData();
    }

    public List<PointItemBean> getPointData(String key) {
        return JsonUtil.toJSONArray(Pdu.dp.get("p.point." + key), PointItemBean.class);
    }

    public void refreshSubjectData() {
        subjectList.clear();

        ArrayList<String> subjectKeys = SubjectHelper.getSubjectBySg(Pdu.dp.get("p.user.profile.subjectgroup"));

        subjectList.addAll(SubjectHelper.getSubjectBeansByKeys(subjectKeys));

        refreshPosition();
    }

    public void refreshPosition() {
        position = 0;

        String choosedKey = SubjectHelper.getUserChoosedKey();

        if(TextUtils.isEmpty(choosedKey)) {
            return;
        }

        // There is no break, so if a key occurs twice the last matching index wins; with no match
        // position stays 0.
        for (int i = 0; i < subjectList.size(); i++) {
            if (choosedKey.equals(subjectList.get(i).key)) {
                position = i;
            }
        }
    }

    public void savePosition(int position) {
        this.position = position;

        // The key is stored only when position is in range: position 3 with two subjects updates
        // the field but saves nothing.
        if (subjectList.size() > position) {
            SubjectHelper.saveUserChoosedKey(subjectList.get(position).key);
        }
    }
}
