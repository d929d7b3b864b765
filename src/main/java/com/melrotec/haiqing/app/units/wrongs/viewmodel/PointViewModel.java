package com.melrotec.haiqing.app.units.wrongs.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSONObject;
import com.melrotec.haiqing.app.model.PointItemBean;
import com.melrotec.haiqing.app.pdu.base.ApiStructure;
import com.melrotec.haiqing.app.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The knowledge points of a subject (p.point.&lt;subject&gt;, a tree) in which the user has wrong questions:
 * p.user.progress.point.&lt;key&gt;.wrong above 0. Points are listed flat, in tree order.
 */
public class PointViewModel extends ApiStructure {
    public List<PointItemBean> points = new ArrayList<>();
    private JSONObject progress = new JSONObject();

    /**
     * Must run before refreshPoint, which filters by the progress read here.
     */
    @Override
    public void load() {
        JSONObject p = Pdu.dp.getJsonObject("p.user.progress.point");
        progress = p == null ? new JSONObject() : p;
    }

    /**
     * Replaces the list; a subject with no point data leaves it empty.
     */
    public void refreshPoint(String subjectKey) {
        points.clear();
        add(JsonUtil.toJSONArray(Pdu.dp.get("p.point." + subjectKey), PointItemBean.class));
    }

    /**
     * Walks the tree depth first, parent before its children.
     */
    private void add(List<PointItemBean> tree) {
        if (tree == null) return;
        for (PointItemBean item : tree) {
            JSONObject counts = progress.getJSONObject(item.key);
            // A point with no wrong questions is left out, but its children are still visited.
            if (counts != null && counts.getIntValue("wrong") > 0) points.add(item);
            add(item.child);
        }
    }
}
