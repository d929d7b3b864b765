package com.melrotec.haiqing.app.units.home.viewmodel;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melrotec.haiqing.app.model.SubjectBean;
import com.melrotec.haiqing.app.pdu.base.ApiStructure;
import com.melrotec.haiqing.app.pdu.utils.SubjectHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Home page data: the top bar (the user's subject group name and its command from
 * u.home.topbar.label, the optional search and progress buttons, the days left until the group's
 * exam_date) and the subjects of the user's group with the selected one.
 */
public class HomeViewModel extends ApiStructure {
    public TopBar topBar = new TopBar();
    public List<SubjectBean> subjectList = new ArrayList<>();
    public int position = 0;

    public static class TopBar {
        public Button title = new Button();
        public Button search;
        public Button progress;
        public String examDaysRemain;
    }

    @Override
    public void load() {
        // The bar is filled in full and then assigned to topBar whole, rather than edited in
        // place.
        TopBar bar = new TopBar();
        bar.title.cmd = Pdu.dp.get("u.home.topbar.label.cmd");
        bar.search = button("u.home.topbar.search");
        // Null when u.home.topbar.progress holds no JSON object; button() applies the same rule to
        // search.
        bar.progress = button("u.home.topbar.progress");
        JSONObject group = userGroup();
        // With no matching group, title.text and examDaysRemain stay null. title.cmd is still set.
        if (group != null) {
            bar.title.text = group.getString("name");
            bar.examDaysRemain = daysText(group.getString("exam_date"));
        }
        topBar = bar;
        refreshSubjectData();
    }

    /**
     * Null when the key has no object. text and cmd may each be null when the object lacks them.
     */
    private static Button button(String key) {
        JSONObject o = Pdu.dp.getJsonObject(key);
        if (o == null) return null;
        Button b = new Button();
        b.text = o.getString("text");
        b.cmd = o.getString("cmd");
        return b;
    }

    /** The p.subjectgroup[].child[] entry of the user's subject group. */
    private static JSONObject userGroup() {
        String key = Pdu.dp.get("p.user.profile.subjectgroup");
        JSONArray groups = Pdu.dp.getJsonArray("p.subjectgroup");
        // Walks every group's children, and the first child whose key equals the user's group
        // wins. TextUtils.equals lets a null key match only a child whose key is also null.
        for (int i = 0; groups != null && i < groups.size(); i++) {
            JSONArray children = groups.getJSONObject(i).getJSONArray("child");
            for (int j = 0; children != null && j < children.size(); j++) {
                if (TextUtils.equals(key, children.getJSONObject(j).getString("key"))) return children.getJSONObject(j);
            }
        }
        return null;
    }

    /** "距考试还有N天" for an exam date (yyyy-MM-dd) today or later, else "". */
    private static String daysText(String examDate) {
        if (TextUtils.isEmpty(examDate)) return "";
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            Date exam = f.parse(examDate);
            // Formatting today and parsing it back drops the time of day, so both dates are local
            // midnight.
            Date today = f.parse(f.format(Calendar.getInstance().getTime()));
            // Rounding absorbs a 23- or 25-hour day across a daylight-saving change. For example,
            // an exam three days away gives 259200000 / 86400000.0 = 3, so the text is "距考试还有3天".
            // An exam today gives 0.
            long days = Math.round((exam.getTime() - today.getTime()) / 86400000.0);
            // A past exam date shows nothing rather than a negative count.
            return days < 0 ? "" : "距考试还有" + days + "天";
        } catch (ParseException e) {
            return "";
        }
    }

    public void refreshSubjectData() {
        // Cleared and refilled in place, so holders of subjectList keep the same list object.
        subjectList.clear();
        subjectList.addAll(SubjectBean.getWithUserSubjectGroup());
        // The saved subject may sit at a different index in the reloaded list, so the position is
        // computed again.
        refreshPosition();
    }

    /** The saved subject's index, or 0 when none is saved or it is not in the list. */
    public void refreshPosition() {
        position = 0;
        String key = SubjectHelper.getUserChoosedKey();
        if (TextUtils.isEmpty(key)) return;
        // There is no break, so if the key occurs twice the last index wins.
        for (int i = 0; i < subjectList.size(); i++) {
            if (key.equals(subjectList.get(i).key)) position = i;
        }
    }

    public void savePosition(int position) {
        this.position = position;
        // A position past the end still updates the field but saves no key.
        if (subjectList.size() > position) SubjectHelper.saveUserChoosedKey(subjectList.get(position).key);
    }
}
