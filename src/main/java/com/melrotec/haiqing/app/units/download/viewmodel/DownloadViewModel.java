/*
 * Loads the title text and a product record, parsed from JSON, for one product number from the
 * Pdu.dp store.
 */
package com.melrotec.haiqing.app.units.download.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.melrotec.haiqing.app.model.ProductBean;
import com.melrotec.haiqing.app.pdu.base.ApiStructure;
import com.melrotec.haiqing.app.utils.JsonUtil;

public class DownloadViewModel extends ApiStructure {

    public String productNo;
    public String title;
    public ProductBean product;

    /**
     * Stores the number before calling load(), which builds its lookup key from that field;
     * calling load() on its own reuses whatever productNo was set last.
     */
    public void load(String productNo) {
        this.productNo = productNo;
        this.load();
    }

    @Override
    public void load() {
        this.title = Pdu.dp.get("u.download.choose.topbar.title");

        this.product = JsonUtil.toJSONObject(Pdu.dp.get("p.product." + productNo), ProductBean.class);
    }
}
