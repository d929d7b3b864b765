/*
 * Fills the factor page's labels, tabs, button texts and tips from Pdu.dp string entries, parsing
 * the JSON-valued ones with JsonUtil. load() must run before canShowAddUserBtn(), which reads the
 * factor that load() creates. getAddTips() joins the tip list into one block of text. The nested
 * Factor and Tab classes are the shapes that this JSON is parsed into.
 */
package com.melrotec.haiqing.app.units.factor.viewmodel;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import com.melrotec.haiqing.app.pdu.base.ApiStructure;
import com.melrotec.haiqing.app.utils.JsonUtil;

import java.util.List;

public class FactorViewModel extends ApiStructure {
    public String pageTitle;
    public String shareBtn;
    public String shareUrl;
    public List<Tab> tab;
    public String bottomButton;
    public Factor factor;
    public String lowerBottomButton;
    public String addBottomButton;
    public String addPageTitle;
    public List<String> addTips;
    public String addTipsTitle;
    public String numText1;
    public String numText2;
    public String numText3;

    @Override
    public void load() {
        this.pageTitle = Pdu.dp.get("u.factor.topbar.title");
        this.shareBtn = Pdu.dp.get("u.factor.content1.text");
        this.shareUrl = Pdu.dp.get("u.factor.content1.url");
        this.numText1 = Pdu.dp.get("u.factor.content2.text1");
        this.numText2 = Pdu.dp.get("u.factor.content2.text2");
        this.numText3 = Pdu.dp.get("u.factor.content2.text3");
        this.bottomButton = Pdu.dp.get("u.factor.btn");

        this.tab = JsonUtil.toJSONArray(Pdu.dp.get("u.factor.tab"), Tab.class);

        // A factor entry that parses to null (missing, empty or unparseable) gives an empty Factor.
        this.factor = JsonUtil.toJSONObject(Pdu.dp.get("p.user.factor"), Factor.class);
        if (this.factor == null) this.factor = new Factor();
        // The avatar comes from the profile entry, not from the factor JSON, and replaces any
        // avatar that JSON held; this assignment is why factor must not be null at this point.
        this.factor.avatar = Pdu.dp.get("p.user.profile.icon");

        this.lowerBottomButton = Pdu.dp.get("u.factor.page_lower.btn");
        this.addBottomButton = Pdu.dp.get("u.factor.page_add.btn");
        this.addPageTitle = Pdu.dp.get("u.factor.page_add.topbar.title");
        this.addTipsTitle = Pdu.dp.get("u.factor.page_add.description.label");
        this.addTips = JsonUtil.toJSONArray(Pdu.dp.get("u.factor.page_add.description.text"), String.class);
    }

    public boolean canShowAddUserBtn() {
        // Requires both a non-empty button label and level 1, and depends on load() having set
        // factor (never null after load()).
        return !TextUtils.isEmpty(bottomButton) && factor.level == 1;
    }

    /**
     * Adds a newline after each tip, so ["a","b"] gives "a\nb\n" with a trailing newline; a null
     * or empty list gives an empty string.
     */
    public String getAddTips() {
        String tips = "";
        if (addTips != null && addTips.size() > 0) {
            for (String it : addTips) {
                tips += it + "\n";
            }
        }
        return tips;
    }

    /**
     * A Factor that load() creates because parsing gave null keeps level at 0, so
     * canShowAddUserBtn() returns false for it.
     */
    public static class Factor {
        public int level;
        public String name;
        public String text;
        public String avatar;
    }

    public static class Tab {
        public String key;
        public String text;
    }
}
