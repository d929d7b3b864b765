/*
 * Loads the feedback screen's content: a list of Content entries and two bottom entries, each
 * parsed from a JSON string looked up by key through Pdu.dp.get. It then gives each bottom entry a
 * number read from a separate contact key.
 */
package com.melrotec.haiqing.app.units.settings.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.melrotec.haiqing.app.pdu.base.ApiStructure;

import java.io.Serializable;
import java.util.List;

public class FeedbackViewModel extends ApiStructure {
    
    public List<Content> list;
    public Content       online;
    public Content       call;
    
    @Override
    public void load() {
        list = JSON.parseArray(Pdu.dp.get("u.settings.feedback.list"), Content.class);
        
        online = JSON.parseObject(Pdu.dp.get("u.settings.feedback.bottom.online"), Content.class);
        call = JSON.parseObject(Pdu.dp.get("u.settings.feedback.bottom.call"), Content.class);
        
        // The number is attached only when parsing produced an object; otherwise the field stays
        // null and no contact value is read.
        if (online != null) {
            online.number = Pdu.dp.get("c.other.contact.qq.value");
        }
        if (call != null) {
            call.number = Pdu.dp.get("c.other.contact.service.value");
        }
    }
    
    public static class Content implements Serializable {
        public String label;
        public String text;
        public String type;
        public String number;
    }
    
}
