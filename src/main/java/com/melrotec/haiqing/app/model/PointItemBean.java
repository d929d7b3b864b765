package com.melrotec.haiqing.app.model;

import java.util.List;

/**
 * A knowledge point of p.point.&lt;subject&gt; (a tree). exercise = questions done of questiontotal;
 * lock = still needs a share to open.
 */
public class PointItemBean {
    public String key;
    public String no;
    public String name;
    public String product_id;
    public int exercise;
    public int questiontotal;
    public boolean lock;
    public boolean fold;
    public List<PointItemBean> child;

    public boolean needShare() {
        return lock;
    }

    /** Recounts item's totals from its children, depth first; a leaf keeps its own. */
    public void buildRecord(PointItemBean item) {
        if (item.child == null || item.child.isEmpty()) return;
        item.exercise = 0;
        item.questiontotal = 0;
        for (PointItemBean c : item.child) {
            buildRecord(c);
            item.exercise += c.exercise;
            item.questiontotal += c.questiontotal;
        }
    }
}
