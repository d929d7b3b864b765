/*
 * Builds the progress screen's state: load sets the title, two fixed-label buttons, the shared
 * instance and the subject list, then creates up to four bottom buttons from the configured
 * "u.progress.main.bottom" array. getQuestionSetTotal and getQuestionTotal count owned question
 * sets and questions for the user's subject group. The subject list, position and chosen-key
 * handling match the point view model's: refreshPosition restores position from the stored key and
 * savePosition stores it back.
 */
package com.melrotec.haiqing.app.units.progress.viewmodel;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSONArray;
import com.melrotec.haiqing.app.model.ProductBean;
import com.melrotec.haiqing.app.model.SubjectBean;
import com.melrotec.haiqing.app.pdu.base.ApiStructure;
import com.melrotec.haiqing.app.pdu.utils.SubjectHelper;
import com.melrotec.haiqing.app.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class ProgressViewModel extends ApiStructure {
    private static ProgressViewModel instance;
    public String title;
    public Button continueBtn;
    public Button resetBtn;
    /**
     * collect, mark, mistake and question stay null unless the bottom config lists their key, so
     * readers must check for null.
     */
    public Button collect;
    public Button mark;
    public Button mistake;
    public Button question;
    public List<SubjectBean> subjectList = new ArrayList<>();
    public int position = 0;

    public static ProgressViewModel getInstance() {
        return instance;
    }

    @Override
    public void load() {
        title = Pdu.dp.get("u.progress.topbar.title");

        continueBtn = new Button();
        continueBtn.text = "继续练习";

        resetBtn = new Button();
        resetBtn.text = "重置进度";

        // getInstance returns null until load has run.
        instance = this;

        refreshSubjectData();

        JSONArray bottom = Pdu.dp.getJsonArray("u.progress.main.bottom");

        // Without the bottom array, load ends here; the title, fixed buttons and subject list are
        // already set.
        if(bottom == null) {
            return;
        }

        for (int i = 0; i < bottom.size(); i++) {
            String key = bottom.getJSONObject(i).getString("key");

            // Keys other than these four are ignored; a repeated key replaces the earlier button,
            // so the last entry wins.
            switch (key) {
                case "favorite":
                    collect = new Button();
                    collect.text = bottom.getJSONObject(i).getString("name");
                    collect.cmd = bottom.getJSONObject(i).getString("cmd");
                    break;
                case "notes":
                    mark = new Button();
                    mark.text = bottom.getJSONObject(i).getString("name");
                    mark.cmd = bottom.getJSONObject(i).getString("cmd");
                    break;
                case "wrongs":
                    mistake = new Button();
                    mistake.text = bottom.getJSONObject(i).getString("name");
                    mistake.cmd = bottom.getJSONObject(i).getString("cmd");
                    break;
                case "myquestion_set":
                    question = new Button();
                    question.text = bottom.getJSONObject(i).getString("name");
                    question.cmd = bottom.getJSONObject(i).getString("cmd");
                    break;

            }
        }
    }

    /**
     * Counts the user's owned question sets whose product sg_key contains the user's subject
     * group, skipping entries whose product JSON does not give a bean. For example, three owned
     * sets with one unparsed and one for another group give 1.
     */
    public int getQuestionSetTotal() {
        JSONArray body = Pdu.dp.getJsonArray("p.user.virtual_goods.question_set");

        if (body == null) {
            return 0;
        }

        int count = 0;

        for (int i = 0; i < body.size(); i++) {
            ProductBean productBean = JsonUtil.toJSONObject(Pdu.dp.get("p.product." + body.getJSONObject(i).getString("key")), ProductBean.class);

            if (productBean == null) {
                continue;
            }

            if(productBean.sg_key.contains(Pdu.dp.get("p.user.profile.subjectgroup"))) {
                count++;
            }
        }

        return count;
    }

    /**
     * With an empty key, returns the questiontotal of the first subject in the user's group, or 0
     * if there are none; otherwise sums questiontotal over every subject whose key matches, giving
     * 0 when none match.
     */
    public int getQuestionTotal(String subjectKey) {
        List<SubjectBean> subjectBeans = SubjectBean.getWithUserSubjectGroup();

        int count = 0;

        if(TextUtils.isEmpty(subjectKey)) {
            if(!subjectBeans.isEmpty()) {
                count += Integer.parseInt(subjectBeans.get(0).questiontotal);
            }

            return count;
        }

        for (SubjectBean subjectBean: subjectBeans) {
            if(subjectBean.key.equals(subjectKey)) {
                count += Integer.parseInt(subjectBean.questiontotal);
            }
        }

        return count;
    }

    public void refreshSubjectData() {
        subjectList.clear();

        ArrayList<String> subjectKeys = SubjectHelper.getSubjectBySg(Pdu.dp.get("p.user.profile.subjectgroup"));

        subjectList.addAll(SubjectHelper.getSubjectBeansByKeys(subjectKeys));

        refreshPosition();
    }

    public void refreshPosition() {
        position = 0;

        String choosedKey = SubjectHelper.getUserChoosedKey();

        if(TextUtils.isEmpty(choosedKey)) {
            return;
        }

        for (int i = 0; i < subjectList.size(); i++) {
            if (choosedKey.equals(subjectList.get(i).key)) {
                position = i;
            }
        }
    }

    public void savePosition(int position) {
        this.position = position;

        if (subjectList.size() > position) {
            SubjectHelper.saveUserChoosedKey(subjectList.get(position).key);
        }
    }

    /**
     * Common and Usability are plain holders with public string fields and no logic of their own.
     */
    public static class Common {
        public Usability usability;
        public String expiry;
        public String coupon;

        public static class Usability {
            public String free;
            public String buy;
            public String add;
        }
    }
}
