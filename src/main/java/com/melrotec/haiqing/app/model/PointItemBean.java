package com.melrotec.haiqing.app.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import cn.net.liantigou.pdu.Pdu;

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

    /**
     * Re-reads item's lock and a leaf's counts from p.point (unlocks and progress change them), then
     * recounts item's totals from its children, depth first.
     */
    public void buildRecord(PointItemBean item) {
        JSONObject now = null;
        JSONObject points = Pdu.dp.getJsonObject("p.point");
        // Checks every subject's tree; the first subject that holds item.key wins, and a missing
        // p.point changes nothing.
        for (String subject : points == null ? new JSONObject().keySet() : points.keySet()) {
            if (now == null) now = find(points.getJSONArray(subject), item.key);
        }
        if (now != null) item.lock = now.getBooleanValue("lock");
        if (item.child == null || item.child.isEmpty()) {
            // Leaves keep their own questiontotal; only exercise comes from the pool.
            if (now != null) item.exercise = now.getIntValue("exercise");
            return;
        }
        // Reset before summing so repeated calls do not add up; children 3/10 and 5/20 give 8/30.
        item.exercise = 0;
        item.questiontotal = 0;
        for (PointItemBean c : item.child) {
            buildRecord(c);
            item.exercise += c.exercise;
            item.questiontotal += c.questiontotal;
        }
    }

    private static JSONObject find(JSONArray tree, String key) {
        // Depth first: a node is matched before its children; a missing child array ends that
        // branch.
        for (int i = 0; tree != null && i < tree.size(); i++) {
            JSONObject item = tree.getJSONObject(i);
            if (item.getString("key").equals(key)) return item;
            JSONObject inChild = find(item.getJSONArray("child"), key);
            if (inChild != null) return inChild;
        }
        return null;
    }
}
