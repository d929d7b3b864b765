/*
 * Holds the settings for one exercise page: the action, the toolbar menus, the commit flag, cover
 * text, question groups, submit data and body switches. toJson writes it back to JSON with
 * fastjson. Menus are split by their unflod flag into a folded list and an unfolded list, and the
 * timer menu is found by its type. Each Menu keeps its settings in params, reads them through its
 * string form as JSON, and opens the draft, sheet, rest and more popups. The font scale is kept in
 * shared preferences under one key that both static font methods use.
 */
package com.melrotec.haiqing.app.units.do_exercises.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.lxj.xpopup.XPopup;
import com.melrotec.haiqing.app.units.do_exercises.dialog.DraftDialog;
import com.melrotec.haiqing.app.units.do_exercises.dialog.MoreDialog;
import com.melrotec.haiqing.app.units.do_exercises.dialog.RestDialog;
import com.melrotec.haiqing.app.units.do_exercises.dialog.SheetDialog;
import com.melrotec.haiqing.app.utils.DisplayUtil;
import com.melrotec.haiqing.app.utils.JsonUtil;
import com.melrotec.haiqing.app.utils.SharedPreferencesHelper;
import com.melrotec.haiqing.app.widget.TimeRunTextView;

import java.util.ArrayList;
import java.util.List;

public class TPConfig {
    public static final String TYPE_EXAM="exam";//测试
    public static final String TYPE_WRONG="wrong";//错题
    public static final String TYPE_ANALYSIS="analysis";//解析
    public static final String TYPE_SPECIAL="special";//专项
    public static final String TYPE_POINT="point";//知识点
    public static final String TYPE_NOTE="note";//笔记
    public static final String TYPE_QV="qv";//专题视频
    public static final String TYPE_FAVORITE ="favorite";//收藏

    public static final String ACTION_NEXT="next";//下一个
    public static final String ACTION_ANALYZE="analyze";//解析

    public String action;
    public List<Menu> menus;

    public static final int COMMIT_UNDO=0;
    public static final int COMMIT_DO=1;//需要提交

    /**
     * commit starts at COMMIT_DO, so a page counts as needing submission unless it is set to
     * COMMIT_UNDO.
     */
    public int commit = COMMIT_DO;

    public Cover cover;
    public List<TQuestionGroup> questionGroups;
    public Submit submit;
    public Body body;

    public String toJson(){
        // IgnoreNonFieldGetter makes fastjson skip getters that have no backing field, so
        // getFlodMenus, getUnflodMenus, getTimerMenu and the Menu getters such as getTimerType are
        // not written as properties.
        return JSON.toJSONString(this, SerializerFeature.IgnoreNonFieldGetter);
    }

    public List<Menu> getFlodMenus(){
        // Returns a new list of the menus whose unflod is false, in their original order. A null
        // or empty menus gives an empty list, never null, and together with getUnflodMenus each
        // menu lands in exactly one of the two lists.
        List<Menu> _menus=new ArrayList<>();
        if(this.menus!=null && this.menus.size()>0){
            for(Menu m:this.menus){
                if(m.unflod==false) _menus.add(m);
            }
        }
        return _menus;
    }

    public List<Menu> getUnflodMenus(){
        List<Menu> _menus=new ArrayList<>();
        if(this.menus!=null && this.menus.size()>0){
            for(Menu m:this.menus){
                if(m.unflod) _menus.add(m);
            }
        }
        return _menus;
    }

    public Menu getTimerMenu(){
        // Returns the first menu whose type equals TIMER, or null when menus is null, empty or has
        // no timer entry.
        if(this.menus!=null && this.menus.size()>0){
            for(Menu m:this.menus){
                if(m.type.equals(Menu.TIMER)) return m;
            }
        }
        return null;
    }

    public static class Submit{
        public static final int SUBMIT=1;
        public int status;
        public String mode;
        public String type;
        public String id;
        public String item_no;
        public String score;
        public String answer_time;
        public String no;
        public JSONObject favorite;
        public String consolidate;
        public JSONArray answer;
    }

    public static class Cover{
        public String title;
        public String des;
        public String mem;
    }

    public static class Body{
        public boolean info;
        public boolean statistics;
        public boolean note;
        public boolean analyze;
        public String title;
        public TQuestion locationQuestion;
    }

    public static class Menu{
        public static final String THEME="theme";
        public static final String FONT="font";
        public static final String TIMER="timer";
        public static final String TIMER_UP="up";
        public static final String TIMER_DOWN="down";
        public static final String COLLECT="collect";
        public static final String DRAFT="deaft";
        public static final String SHEET="sheet";
        public static final String MORE="more";
        public static final String SHARE="share";

        /**
         * The FONT_SCALE_ values are the multipliers passed to setFontScale, and FONT_SCALE_1 is
         * what getFontScale returns when nothing has been saved.
         */
        public static final float FONT_SCALE_1=1.0f;
        public static final float FONT_SCALE_2=1.2f;
        public static final float FONT_SCALE_3=1.4f;
        public String type;
        /**
         * params may hold any object. Every reader takes params.toString() and treats it as JSON,
         * so when that string is empty the getters return their defaults of "", 0 or false.
         */
        public Object params;
        public boolean unflod;
        /**
         * Leaving the live timer widget out of serialization keeps toJson from trying to write a
         * view.
         */
        @JSONField(serialize = false)
        public TimeRunTextView timer;

        public String getTimerType(){
            if(TextUtils.isEmpty(params.toString())) return "";
            return JsonUtil.getJsonData(params.toString(),"type");
        }

        /**
         * getTimerDate, getSubmitTimerDate and getSurplusDate read the time, submit_time and
         * surplus_time keys. Long.parseLong throws NumberFormatException when that text is not a
         * whole number.
         */
        public long getTimerDate(){
            if(TextUtils.isEmpty(params.toString())) return 0;
            return Long.parseLong(JsonUtil.getJsonData(params.toString(),"time"));
        }

        public long getSubmitTimerDate(){
            if(TextUtils.isEmpty(params.toString())) return 0;
            return Long.parseLong(JsonUtil.getJsonData(params.toString(),"submit_time"));
        }

        public long getSurplusDate(){
            if(TextUtils.isEmpty(params.toString())) return 0;
            return Long.parseLong(JsonUtil.getJsonData(params.toString(),"surplus_time"));
        }

        public void addSubmitTimerDate(){
            // Reads submit_time, adds 1000 and stores the result of JsonUtil.replaceValue back
            // into params; for example, 5000 becomes 6000.
            long val= Long.parseLong(JsonUtil.getJsonData(params.toString(),"submit_time"));
            val+=1000;
            params= JsonUtil.replaceValue(params.toString(), "submit_time", val);
        }

        public boolean getTimerCanPause(){
            if(TextUtils.isEmpty(params.toString())) return false;
            // Parses params into a JSONObject and returns its pause flag.
            JSONObject jsonObject=JSON.parseObject(params.toString());
            return jsonObject.getBoolean("pause");
        }

        public static float getFontScale(Context context){
            SharedPreferencesHelper helper=new SharedPreferencesHelper(context);
            // Reads exercise_font_scale with FONT_SCALE_1 as the default and casts the result to
            // float. setFontScale writes the same key, so the value saved there is what the next
            // read returns.
            return (float)helper.getSharedPreference("exercise_font_scale",FONT_SCALE_1);
        }

        public static void setFontScale(Context context,float scale){
            SharedPreferencesHelper helper=new SharedPreferencesHelper(context);
            helper.put("exercise_font_scale",scale);
        }

        public void doDraft(Context context,DraftDialog draftDialog){
            // Shows the given draft dialog as a custom popup without the dimmed background.
            new XPopup.Builder(context).hasShadowBg(false).asCustom(draftDialog).show();
        }

        public void doSheet(Context context,String type,List<TQuestionGroup> questionGroups,SheetDialog.OnOperateListener onOperateListener){
            // Builds a new SheetDialog for the given type, binds the question groups and the
            // listener, then shows it without a shadow.
            new XPopup.Builder(context).hasShadowBg(false)
                    .asCustom(new SheetDialog(context, type).bindData(questionGroups).setOnOperateListener(onOperateListener)).show();
        }

        public void doTimer(Context context,String message) {
            // Does nothing unless a timer view is bound and params allows pausing. In that case
            // the timer is paused while the rest dialog shows the message, and it restarts when
            // that dialog is dismissed.
            if(timer!=null && getTimerCanPause()) {
                timer.pause();
                new RestDialog(context)
                        .setDesc(message)
                        .setDismissListener(dialog -> timer.start()).show();
            }
        }

        public void doMore(Context context, Object question, View point, TPConfig tpConfig,MoreDialog.OnItemClickListener onItemClickListener) {
            // Anchors the popup at point with a 10 dp horizontal offset converted by dip2px, and
            // binds the whole config's menus and the current question to it.
            new XPopup.Builder(context) .atView(point).offsetX(DisplayUtil.dip2px(context,10)).hasShadowBg(false)
            .asCustom(new MoreDialog(context).bindMenus(tpConfig).bindQuestion(question).setOnItemClickListener(onItemClickListener)).show();
        }

    }
}
