/*
 * Loads the settings screen's title and its LineButton rows, parsing the rows from a JSON array
 * string looked up by key through Pdu.dp.get. SettingLineButtonAdapter displays these rows.
 */
package com.melrotec.haiqing.app.units.settings.viewmodel;

import androidx.annotation.StringDef;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.melrotec.haiqing.app.pdu.base.ApiStructure;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class SettingViewModel extends ApiStructure {
    
    public String              title;
    public List<LineButton>    buttons;
    
    @Override
    public void load() {
        title = Pdu.dp.get("u.settings.topbar.title");
        buttons = JSON.parseArray(Pdu.dp.get("u.settings.main"), LineButton.class);
    }
    
    public static class LineButton implements Serializable {
        
        public static final String WEBVIEW  = "webview";
        public static final String PASSWORD = "password";
        public static final String FEEDBACK = "feedback";
        public static final String UPGRADE  = "upgrade";
        
        
        /**
         * With open = true, type may hold strings other than these four without a lint error.
         * SOURCE retention means the check exists only at compile time and has no effect at
         * runtime.
         */
        @StringDef(open = true, value = {WEBVIEW, PASSWORD, FEEDBACK, UPGRADE})
        @Retention(RetentionPolicy.SOURCE)
        public @interface Type { }
        
        @Type
        public String type;
        public String name;
        public String cmd;
        
    }
    
}
