package com.melrotec.haiqing.app.units.wrongs.model;

/** A question set with wrong answers (wrongs/qvList): its no, its name and the product that holds it. */
public class QuestionListBean {
    /**
     * Field names match the JSON keys that fill them.
     */
    public String no;
    public String name;
    public String product_id;
}
