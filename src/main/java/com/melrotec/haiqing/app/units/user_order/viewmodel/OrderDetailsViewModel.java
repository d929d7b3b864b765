/*
 * In load, reads the order-detail page title and an extra labelled note from Pdu.dp, parsing the
 * note's lines from a JSON array.
 */
package com.melrotec.haiqing.app.units.user_order.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.melrotec.haiqing.app.pdu.base.ApiStructure;
import com.melrotec.haiqing.app.utils.JsonUtil;

import java.util.List;

public class OrderDetailsViewModel extends ApiStructure {

    public String topbar_title;

    public String ex_label;
    public List<String> ex_content;

    @Override
    public void load() {
        topbar_title = Pdu.dp.get("u.user_order.detail.topbar.title");
        ex_label = Pdu.dp.get("c.other.order.label");
        ex_content = JsonUtil.toJSONArray(Pdu.dp.get("c.other.order.content"), String.class);
    }

    /**
     * Call after load; each line gets a trailing newline, e.g. ["a","b"] gives "a\nb\n".
     */
    public String getExContent(){
        String content = "";
        for(String s:ex_content)
            content += s+"\n";

        return content;
    }
}
