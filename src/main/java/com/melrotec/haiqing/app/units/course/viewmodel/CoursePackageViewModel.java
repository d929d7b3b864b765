/*
 * Builds what a course-package screen shows. load(String) parses the package JSON into
 * productPackage and then calls load(). load() copies the package name into title, reads the
 * overflow text from Pdu.dp, and turns each listed product number into a ProductBean looked up
 * under the "p.product." keys.
 */
package com.melrotec.haiqing.app.units.course.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.melrotec.haiqing.app.model.ProductBean;
import com.melrotec.haiqing.app.pdu.base.ApiStructure;
import com.melrotec.haiqing.app.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class CoursePackageViewModel extends ApiStructure {

    public ProductBean productPackage;

    public String title;
    public String overflow;
    public List<ProductBean> courses;

    public void load(String productPackageJson) {
        productPackage = JsonUtil.toJSONObject(productPackageJson, ProductBean.class);
        load();
    }

    @Override
    public void load() {
        // Without a parsed package nothing is assigned, so title, overflow and courses keep their
        // earlier values, which are null on a new instance.
        if (productPackage == null) {
            return;
        }
        title = productPackage.name;
        overflow = Pdu.dp.get("u.course_list.common.overflow");

        // courses is reset before product_nos is checked, so a package with no product numbers
        // ends up with an empty list rather than null.
        courses = new ArrayList<>();
        if (productPackage.product_nos == null) {
            return;
        }
        for (String product_no : productPackage.product_nos) {
            ProductBean bean = JsonUtil.toJSONObject(Pdu.dp.get("p.product." + product_no), ProductBean.class);
            // Product numbers whose lookup yields null are skipped, so courses can be shorter than
            // product_nos.
            if (bean != null) {
                courses.add(bean);
            }
        }
    }
}
