// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): only the members this app calls. There is no WeChat here:
// a sent request is answered, as WeChat answers, by starting the app's <package>.wxapi.WXPayEntryActivity, with
// errCode -1 (not paid).
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WXAPIFactory {
    private static final String CODE = "_wxapi_baseresp_errcode";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(BaseReq req) {
                Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
                        .putExtra(CODE, -1);
                if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // This stub always answers true. The SDK returns false when the request cannot be
                // handed to WeChat.
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(CODE)) return false;
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra(CODE, -1);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
