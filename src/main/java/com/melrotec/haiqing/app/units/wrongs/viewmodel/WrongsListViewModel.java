package com.melrotec.haiqing.app.units.wrongs.viewmodel;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import com.melrotec.haiqing.app.model.SubjectBean;
import com.melrotec.haiqing.app.pdu.base.ApiStructure;
import com.melrotec.haiqing.app.pdu.utils.SubjectHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The wrong questions screen: its title (u.wrongs.topbar.title), the subjects of the user's subject group and the
 * index of the chosen one (shared with the other subject tabs through SubjectHelper).
 */
public class WrongsListViewModel extends ApiStructure {
    public String title;
    public List<SubjectBean> subjectList = new ArrayList<>();
    public int position = 0;

    @Override
    public void load() {
        title = Pdu.dp.get("u.wrongs.topbar.title");
        subjectList.clear();
        subjectList.addAll(SubjectHelper.getSubjectBeansByKeys(
                SubjectHelper.getSubjectBySg(Pdu.dp.get("p.user.profile.subjectgroup"))));
        // Reset so the first subject is chosen when no saved key matches.
        position = 0;
        String choosedKey = SubjectHelper.getUserChoosedKey();
        // With no saved key the loop does not run; with repeated keys the last match wins.
        for (int i = 0; !TextUtils.isEmpty(choosedKey) && i < subjectList.size(); i++) {
            if (choosedKey.equals(subjectList.get(i).key)) position = i;
        }
    }

    /** Saves the subject at this index as the chosen one; an index out of range is only kept here. */
    public void savePosition(int position) {
        this.position = position;
        // The saved key is shared, so other subject tabs open on the same subject.
        if (subjectList.size() > position) SubjectHelper.saveUserChoosedKey(subjectList.get(position).key);
    }
}
