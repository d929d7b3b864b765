/*
 * Holds the message screen's top bar title, which load reads by key through Pdu.dp. The nested
 * Common types only declare public string fields for other code to fill.
 */
package com.melrotec.haiqing.app.units.message.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.melrotec.haiqing.app.pdu.base.ApiStructure;

public class MessageViewModel extends ApiStructure {

    public static class Common {

        public static class Usability {
            public String buy;
            public String free;
            public String add;
        }

        public Usability usability;
        public String expiry;
        public String coupon;
    }

    public String title;
    public Button continueBtn;

    @Override
    public void load() {
        title = Pdu.dp.get("u.message.topbar.title");

    }
}
