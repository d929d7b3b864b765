/*
 * Supplies the order-list page title, which load reads from Pdu.dp under the order topbar title
 * key.
 */
package com.melrotec.haiqing.app.units.user_order.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.melrotec.haiqing.app.pdu.base.ApiStructure;

public class OrderListViewModel extends ApiStructure {
    public String topbar_title;

    @Override
    public void load() {
        topbar_title = Pdu.dp.get("u.user_order.topbar.title");
    }
}
