/*
 * Holds one income row's string fields, as read by IncomeItemAdapter.
 */
package com.melrotec.haiqing.app.units.factor.model;

public class FactorIncomeBean {

    public String description;
    public String money;
    public String nickname;
    public String no;
    public String time;
}
