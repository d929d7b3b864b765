package com.melrotec.haiqing.app.wxapi;

import com.alibaba.fastjson.annotation.JSONField;

/** The WeChat Pay request fields the server prepared (prepared_pay's create_data). */
public class WechatPayBean {
    public String appid;
    public String partnerid;
    public String prepayid;
    /**
     * package is a Java keyword, so the JSON key is mapped to this field by name.
     */
    @JSONField(name = "package")
    public String packageValue;
    public String noncestr;
    public String timestamp;
    public String sign;
}
