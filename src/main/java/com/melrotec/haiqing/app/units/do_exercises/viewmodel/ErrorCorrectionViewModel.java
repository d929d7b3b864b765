/*
 * load fills the title and the correction options from the Pdu.dp store, parsing the options text
 * as a JSON array of Option objects, each with a key, a text and a check flag.
 */
package com.melrotec.haiqing.app.units.do_exercises.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.melrotec.haiqing.app.pdu.base.ApiStructure;
import com.melrotec.haiqing.app.utils.JsonUtil;

import java.util.List;

public class ErrorCorrectionViewModel extends ApiStructure {

    public String title;
    public List<Option> options;
    @Override
    public void load() {
        this.title= Pdu.dp.get("u.do_exercises.correct.topbar.title");
        this.options=JsonUtil.toJSONArray(Pdu.dp.get("u.do_exercises.correct.options"),Option.class);
    }

    public static class Option{
        public String key;
        public String text;
        public boolean check;
    }
}
