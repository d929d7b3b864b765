package com.melrotec.haiqing.app.pdu.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melrotec.haiqing.app.App;
import com.melrotec.haiqing.app.model.SubjectBean;
import com.melrotec.haiqing.app.utils.JsonUtil;
import com.melrotec.haiqing.app.utils.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;

import cn.net.liantigou.pdu.Pdu;

/**
 * The subjects of a subject group (p.subjectgroup[].child[].subject, or the user's own order once
 * saved), the subject the user last chose and the "order changed" flag. The choices are kept in
 * the SharedPreferences file "subject".
 */
public class SubjectHelper {
    private static final String CHOOSED = "choosed_key";
    private static final String SORT_CHANGED = "sort_changed";
    private static final String ORDER = "order_";

    /**
     * Each call opens the "subject" file anew; nothing is cached here.
     */
    private static SharedPreferencesHelper sp() {
        return new SharedPreferencesHelper(App.Companion.getContext(), "subject");
    }

    /** The subject keys of the group sg, in the user's saved order if there is one. */
    public static ArrayList<String> getSubjectBySg(String sg) {
        ArrayList<String> keys = new ArrayList<>();
        // Once an order is saved for sg it wins over p.subjectgroup, even when the server's groups
        // change later.
        List<String> saved = JsonUtil.toJSONArray((String) sp().getSharedPreference(ORDER + sg, ""), String.class);
        if (saved != null) {
            keys.addAll(saved);
            return keys;
        }
        JSONArray groups = Pdu.dp.getJsonArray("p.subjectgroup");
        // Every group is searched, so a child with key sg under two groups adds both subject
        // lists, one after the other.
        for (int i = 0; groups != null && i < groups.size(); i++) {
            JSONArray children = groups.getJSONObject(i).getJSONArray("child");
            for (int j = 0; children != null && j < children.size(); j++) {
                JSONObject child = children.getJSONObject(j);
                JSONArray subjects = child.getJSONArray("subject");
                if (TextUtils.equals(sg, child.getString("key")) && subjects != null) {
                    keys.addAll(subjects.toJavaList(String.class));
                }
            }
        }
        // Empty when no child carries the key sg and nothing is saved.
        return keys;
    }

    /** Keeps the user's order of the group's subjects and marks the order as changed. */
    public static void saveSubjectBySg(String sg, List<String> keys) {
        // Stored as JSON text under order_<sg>, e.g. order_abc holds ["a","b"].
        sp().put(ORDER + sg, JSON.toJSONString(keys));
        saveUserSortChanged("1");
    }

    /** The subjects p.subject.&lt;key&gt; for the keys, in order; unknown keys are skipped. */
    public static List<SubjectBean> getSubjectBeansByKeys(ArrayList<String> keys) {
        List<SubjectBean> list = new ArrayList<>();
        for (String key : keys) {
            SubjectBean bean = JsonUtil.toJSONObject(Pdu.dp.get("p.subject." + key), SubjectBean.class);
            if (bean != null) list.add(bean);
        }
        return list;
    }

    /**
     * "" until a subject has been chosen.
     */
    public static String getUserChoosedKey() {
        return (String) sp().getSharedPreference(CHOOSED, "");
    }

    public static void saveUserChoosedKey(String key) {
        sp().put(CHOOSED, key);
    }

    /** "1" after the subject order changed, until saveUserSortChanged("0"). */
    public static String getUserSortChanged() {
        return (String) sp().getSharedPreference(SORT_CHANGED, "0");
    }

    /**
     * The flag is kept as the text "1" or "0", not as a boolean.
     */
    public static void saveUserSortChanged(String changed) {
        sp().put(SORT_CHANGED, changed);
    }
}
