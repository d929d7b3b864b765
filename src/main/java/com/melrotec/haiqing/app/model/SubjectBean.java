package com.melrotec.haiqing.app.model;

import com.melrotec.haiqing.app.pdu.utils.SubjectHelper;

import java.util.ArrayList;
import java.util.List;

import cn.net.liantigou.pdu.Pdu;

/** A subject, from p.subject.&lt;key&gt;; questiontotal is a number as text. */
public class SubjectBean {
    public String key;
    public String name;
    public String questiontotal;

    /** The subjects of the user's subject group, in the user's order. */
    public static List<SubjectBean> getWithUserSubjectGroup() {
        // Wrapped in a new ArrayList so callers can change the list without touching what
        // SubjectHelper returned.
        return new ArrayList<>(SubjectHelper.getSubjectBeansByKeys(
                SubjectHelper.getSubjectBySg(Pdu.dp.get("p.user.profile.subjectgroup"))));
    }
}
