package com.melrotec.haiqing.app.model;

import java.util.List;

/** One entry of p.subjectgroup: a profession and its subject groups. */
public class SubjectGroupBean {
    public String name;
    /**
     * One level deep: a profession's children are groups, with no further children.
     */
    public List<ChildBean> child;

    public static class ChildBean {
        public String key;
        public String name;
    }
}
