package com.melrotec.haiqing.app.model;

/** A news row; img_type 1 = small cover, 2 = big cover. */
public class NewsBean {
    public String id;
    public String img;
    public int img_type;
    public String title;
    /**
     * Counts are text here, not numbers; parse before doing arithmetic.
     */
    public String view_number;
    public String comment;
    public String praise;
    public String time;
}
