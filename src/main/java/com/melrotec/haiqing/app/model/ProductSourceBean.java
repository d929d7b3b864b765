package com.melrotec.haiqing.app.model;

import java.io.Serializable;
import java.util.List;

/** A part of a product: type practice | exam | live | vod | voice; group == 1 heads its child list. */
public class ProductSourceBean implements Serializable {
    public String no;
    public String name;
    public String type;
    public String url;
    public String time;
    public String live_status;
    public int done;
    public int group;
    /**
     * Serializable too, since ProductBean carries these in source and single_source.
     */
    public List<ProductSourceBean> child;
}
