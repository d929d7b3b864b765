/*
 * Carries the parameters for opening a unit and can turn its product fields into a ProductBean.
 */
package com.melrotec.haiqing.app.units.study.model;

import android.text.TextUtils;

import com.melrotec.haiqing.app.model.ProductBean;

public class UnitParam {
    public String id;
    public String type;
    public String productType;
    public String productNo;
    public String productItemNo;

    /**
     * TextUtils.isEmpty treats null and "" alike, so either value of productNo yields null rather
     * than a bean. Otherwise the three product fields are copied as they stand, including null
     * type or item number.
     */
    public ProductBean buildProduct() {
        if (TextUtils.isEmpty(productNo))
            return null;

        ProductBean productBean = new ProductBean();
        productBean.no = productNo;
        productBean.type = productType;
        productBean.item_no = productItemNo;
        return productBean;
    }

}
