/*
 * Builds the data for the my-course screen. load reads the title and two button configs from
 * Pdu.dp, then turns the course entries under p.user.virtual_goods.course into ProductBean objects
 * by looking up "p.product." plus each entry's key. Each entry's expiry is copied onto its
 * product, and entries with no product data are skipped.
 */
package com.melrotec.haiqing.app.units.mycourse.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.melrotec.haiqing.app.model.ProductBean;
import com.melrotec.haiqing.app.pdu.base.ApiStructure;
import com.melrotec.haiqing.app.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class MyCourseViewModel extends ApiStructure {

    public String title;
    public List<ProductBean> myCourse;
    public ApiStructure.Button history;
    public ApiStructure.Button cache;

    @Override
    public void load() {
        title = Pdu.dp.get("u.mycourse.topbar.title");
        history = JsonUtil.toJSONObject( Pdu.dp.get("u.mycourse.history"), ApiStructure.Button.class );
        cache = JsonUtil.toJSONObject( Pdu.dp.get("u.mycourse.download"), ApiStructure.Button.class );
        // The list is recreated before parsing, so it is empty rather than null when the course
        // list is missing, and a repeated load does not keep old items.
        myCourse = new ArrayList<>();
        List<Virtual> virtualList = JsonUtil.toJSONArray( Pdu.dp.get("p.user.virtual_goods.course"), Virtual.class );
        if( virtualList != null ) {
            for(MyCourseViewModel.Virtual v : virtualList) {
                ProductBean product = JsonUtil.toJSONObject( Pdu.dp.get("p.product." + v.key ), ProductBean.class );
                if(product != null) {
                    product.expiry = v.expiry;
                    myCourse.add(product);
                }
            }
        }
    }

    private static class Virtual {
        public String key;
        public String expiry;
    }
}
