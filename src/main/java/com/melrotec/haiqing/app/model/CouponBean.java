/*
 * A coupon. It is serializable so that a serialized ProductBean can carry it in coupons.
 */
package com.melrotec.haiqing.app.model;

import java.io.Serializable;

public class CouponBean implements Serializable {
    public String id;
    public String name;
    public String amount;
    public String expiry;
}
