/*
 * Holds one promoter row's fields, all kept as strings.
 */
package com.melrotec.haiqing.app.units.factor.model;

import android.text.TextUtils;

public class FactorPromoterBean {

    public String id;
    public String nickname;
    public String mobile;
    public String scale;
    public String portrait;
    public String role;
    public String number;
    public String amount;
    public String fid;

    /**
     * True only when role is exactly "1"; null or any other value gives false.
     */
    public boolean isRole() {
        return TextUtils.equals(this.role, "1");
    }
}
