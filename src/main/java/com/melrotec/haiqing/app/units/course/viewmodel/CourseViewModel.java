/*
 * Gathers the texts and flags for a single course screen from Pdu.dp and looks up that course's
 * ProductBean by productNo. Callers set productNo through load(String), which then runs load().
 * The getters below read product and common, so they depend on a load that found the product. When
 * the lookup yields null, load() shows a toast and goes back through the RouteHelper instead of
 * filling the product-dependent fields.
 */
package com.melrotec.haiqing.app.units.course.viewmodel;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import cn.net.liantigou.pdu.Pdu;

import com.melrotec.haiqing.app.R;
import com.melrotec.haiqing.app.model.ProductBean;
import com.melrotec.haiqing.app.pdu.base.ApiStructure;
import com.melrotec.haiqing.app.utils.DataStructureHelper;
import com.melrotec.haiqing.app.utils.JsonUtil;
import com.melrotec.haiqing.app.utils.RouteHelper;
import com.melrotec.haiqing.app.utils.theme.Theme;

public class CourseViewModel extends ApiStructure {

    public String productNo;

    public String title;
    public boolean share;
    public boolean collect;
    public Common common;
    public String source;
    public Mixed mixed;
    public boolean getCoupon;
    public ProductBean product;

    /**
     * Supplies the Context for the toast and for DataStructureHelper, and performs the backward
     * navigation.
     */
    private RouteHelper routeHelper;

    public CourseViewModel(RouteHelper routeHelper) {
        this.routeHelper = routeHelper;
    }

    @Override
    public void load() {
        title = Pdu.dp.get("u.course.topbar.title");
        // share and collect only test whether the topbar's right object has the key; the value
        // under the key is never read.
        share = Pdu.dp.getJsonObject("u.course.topbar.right").containsKey("share");
        collect = Pdu.dp.getJsonObject("u.course.topbar.right").containsKey("favorite");
        common = Pdu.dp.getJsonObject("u.course.common").toJavaObject(Common.class);
        source = Pdu.dp.get("u.course.main.source");

        mixed = new Mixed();
        mixed.label = Pdu.dp.get("u.course.mixed.label");
        mixed.right_text = Pdu.dp.get("u.course.mixed.right.text");

        product = JsonUtil.toJSONObject(Pdu.dp.get("p.product." + productNo), ProductBean.class);
        if (product == null) {
            Toast.makeText(routeHelper.getContext(), "商品不存在", Toast.LENGTH_SHORT).show();
            routeHelper.backward();
        } else {
            // getCoupon is true only when a coupon text is configured and the product carries at
            // least one coupon. On the missing-product path it keeps its previous value.
            getCoupon = !TextUtils.isEmpty(common.coupon) && product.coupons != null && product.coupons.size() > 0;
        }
    }

    public void load(String productNo) {
        this.productNo = productNo;
        load();
    }

    /**
     * Chooses the selected or normal collect icon from the current Theme. product must be
     * non-null, so this belongs after a successful load.
     */
    public Bitmap getCollectBitmap() {
        if (product.isCollect()) {
            return Theme.instance().icon(R.drawable.ic_menu_collect_selected);
        } else {
            return Theme.instance().icon(R.drawable.ic_menu_collect_normal);
        }
    }

    /**
     * Checks run in a fixed order. A free product with a live single source gets the fixed text
     * "预约"; any other free product gets usability.add. A share product gets usability.share.
     * Otherwise the case type from DataStructureHelper decides: "rob" gives buy, "mixed" gives
     * mixed, and any other type falls through to buy.
     */
    public String getButtonAddText() {
        if (product.isFree()) {
            if (product.single_source != null && TextUtils.equals(product.single_source.type, "live")) {
                return "预约";
            }
            return common.usability.add;
        } else if (product.isShare()) {
            return common.usability.share;
        } else {
            ProductBean.Case theCase = DataStructureHelper.getInstance(routeHelper.getContext()).buildProductCase(product);
            if (TextUtils.equals("rob", theCase.type)) {
                return common.usability.buy;
            } else if (TextUtils.equals("mixed", theCase.type)) {
                return common.usability.mixed;
            }
        }
        return common.usability.buy;
    }

    /**
     * Mirrors the JSON object under "u.course.common", mapped onto these fields by name through
     * toJavaObject.
     */
    public static class Common {
        public String coupon;
        public String expiry;
        public Succeed succeed;
        public Usability usability;

        public static class Succeed {
            public Btn btn;
            public String text;

            public static class Btn {
                public String group;
                public String qq;
            }
        }

        public static class Usability {
            public String add;
            public String free;
            public String share;
            public String buy;
            public String mixed;
        }
    }

    public static class Mixed {
        public String label;
        public String right_text;
        public String selfMixedKey;

        /**
         * Counts as mixed only when selfMixedKey is non-empty; neither load method in this class
         * sets it.
         */
        public boolean mixed() {
            return !TextUtils.isEmpty(selfMixedKey);
        }
    }
}
