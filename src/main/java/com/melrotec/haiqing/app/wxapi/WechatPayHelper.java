package com.melrotec.haiqing.app.wxapi;

import com.melrotec.haiqing.app.base.BaseActivity;
import com.melrotec.haiqing.app.pdu.widget.Alert;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** Starts WeChat Pay with the server's fields; WeChat answers through WXPayEntryActivity. */
public class WechatPayHelper {
    private final BaseActivity activity;

    public WechatPayHelper(BaseActivity activity) {
        this.activity = activity;
    }

    public void start(WechatPayBean bean) {
        // With no fields, no request is sent and the user only sees the alert.
        if (bean == null) {
            Alert.open("支付信息有误");
            return;
        }
        // The server prepared these values for WeChat, so each one is copied unchanged into its
        // field.
        PayReq req = new PayReq();
        req.appId = bean.appid;
        req.partnerId = bean.partnerid;
        req.prepayId = bean.prepayid;
        req.packageValue = bean.packageValue;
        req.nonceStr = bean.noncestr;
        req.timeStamp = bean.timestamp;
        req.sign = bean.sign;
        // sendReq returning false means the request never reached WeChat, so no answer will come
        // to WXPayEntryActivity.
        if (!WXAPIFactory.createWXAPI(activity, bean.appid).sendReq(req)) Alert.open("无法打开微信支付");
    }
}
