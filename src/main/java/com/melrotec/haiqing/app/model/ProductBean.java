package com.melrotec.haiqing.app.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melrotec.haiqing.app.units.download.model.VCacheBean;

import java.io.Serializable;
import java.util.List;

import cn.net.liantigou.pdu.Pdu;

/**
 * A product (course, course_package, question_set, identity, special exam, goods…) as kept in the
 * pool under p.product.&lt;no&gt;. Pool fields besides the shown ones: usability ("free" | "share" |
 * "buy"), collect (boolean: in the user's favourites), sg_key (subject group keys, comma separated;
 * empty = every group), subject_key (subject keys; empty = every subject), case_list (price cases).
 * Ownership is read from p.user.virtual_goods.&lt;kind&gt;[].key.
 */
public class ProductBean implements Serializable {
    public String no;
    public String item_no;
    public String type;
    public String name;
    public String title;
    public String img;
    public String tag;
    public String summary;
    public String prompt;
    public String expiry;
    public String view_number;
    public String collectTime;
    public String usability;
    public boolean collect;
    public String sg_key;
    public int indexid;
    public int addtime;
    public int recommend;
    public List<String> subject_key;
    public List<String> teachers;
    public List<String> product_nos;
    public List<IntroBean> intro;
    public List<ProductSourceBean> source;
    public ProductSourceBean single_source;
    public List<CouponBean> coupons;
    public List<Case> case_list;

    /** Cart state. */
    public int buyNumber;
    public boolean check;
    /** Downloaded videos of this product (set by the download pages). */
    public List<VCacheBean> cacheVideos;

    /** Whether the user holds this product (listed in p.user.virtual_goods). */
    public boolean isOwn() {
        JSONObject goods = Pdu.dp.getJsonObject("p.user.virtual_goods");
        // No goods in the pool, or no product number, means not owned.
        if (goods == null || no == null) return false;
        for (String kind : goods.keySet()) {
            Object list = goods.get(kind);
            // getJSONArray parses a String value as a JSON array; values of other kinds are
            // skipped.
            if (!(list instanceof JSONArray || list instanceof String)) continue;
            for (Object item : goods.getJSONArray(kind)) {
                // A key equal to no in any kind counts as owned.
                if (item instanceof JSONObject && no.equals(((JSONObject) item).getString("key"))) return true;
            }
        }
        return false;
    }

    /**
     * Ownership as seen from a page opened with a "jump" option: empty or "identity" checks the
     * user's goods; any other value means the opener already granted access.
     */
    public boolean isOwn(String jump) {
        // Example: jump "" or "identity" checks p.user.virtual_goods; jump "share" returns true
        // without looking.
        return TextUtils.isEmpty(jump) || "identity".equals(jump) ? isOwn() : true;
    }

    /** The view count as a number; 0 when missing or not a number. */
    public int viewNumber() {
        try {
            // parseInt throws NumberFormatException on null too, so a missing view_number gives 0.
            return Integer.parseInt(view_number);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean isCollect() {
        return collect;
    }

    public boolean isFree() {
        return "free".equals(usability);
    }

    public boolean isShare() {
        return "share".equals(usability);
    }

    public boolean isTypeTrue(String t) {
        return TextUtils.equals(type, t);
    }

    /** Shown in lists when it belongs to the user's subject group. */
    public boolean canShow() {
        return canShowInSubjectGroup();
    }

    public boolean canShowInSubjectGroup() {
        if (TextUtils.isEmpty(sg_key)) return true;
        // With no subject group in the profile, every product that lists groups is hidden.
        String sg = Pdu.dp.get("p.user.profile.subjectgroup");
        // Commas on both sides match whole entries only: sg_key "12,3" and group "2" give ",12,3,"
        // without ",2,", so false.
        return sg != null && ("," + sg_key + ",").contains("," + sg + ",");
    }

    public boolean canShowSubject(String subject) {
        // An empty subject, or no subject_key list, shows the product for every subject.
        return TextUtils.isEmpty(subject) || subject_key == null || subject_key.isEmpty() || subject_key.contains(subject);
    }

    /** A price case: amount and original_amount are yuan as text; type is "buy", "rob" or "mixed". */
    public static class Case implements Serializable {
        public String id;
        public String type;
        public String name;
        public String amount;
        public String original_amount;
    }
}
