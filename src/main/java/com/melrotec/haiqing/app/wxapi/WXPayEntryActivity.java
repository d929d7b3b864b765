package com.melrotec.haiqing.app.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.melrotec.haiqing.app.units.user_transaction.viewmodel.PayingHelper;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat's answer to a pay request. Whatever it says, the server decides whether the order is paid, so the paying page
 * starts asking it; this page closes at once.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent returns false when the intent is not a WeChat answer. In that case onResp
        // never comes, so the page closes here.
        if (!WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this)) finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // The paying page may already be gone, and then getInstance is null. In that case the page
        // just closes and no one asks the server.
        if (PayingHelper.getInstance() != null) PayingHelper.getInstance().checkPayResult();
        finish();
    }
}
