/*
 * load() copies the results page title from the page data pool and parses the tab entry, a JSON
 * array of objects with key and text, into Tab instances. Both fields stay null until load() runs,
 * and each call replaces them with the pool's current values.
 */
package com.melrotec.haiqing.app.units.task.viewmodel;

import com.melrotec.haiqing.app.pdu.base.ApiStructure;
import com.melrotec.haiqing.app.utils.JsonUtil;

import java.io.Serializable;
import java.util.List;

import cn.net.liantigou.pdu.Pdu;

/**
 * The clock-in results page: its title and tabs, from u.task.result.
 */
public class TaskResultViewModel extends ApiStructure {
    public String title;
    public List<Tab> tabs;

    @Override
    public void load() {
        title = Pdu.dp.get("u.task.result.topbar.title");
        tabs = JsonUtil.toJSONArray(Pdu.dp.get("u.task.result.tabs"), Tab.class);
    }

    public static class Tab implements Serializable {
        public String key;
        public String text;
    }
}
