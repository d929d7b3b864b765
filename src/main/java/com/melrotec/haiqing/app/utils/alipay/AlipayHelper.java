package com.melrotec.haiqing.app.utils.alipay;

import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.melrotec.haiqing.app.base.BaseActivity;
import com.melrotec.haiqing.app.pdu.widget.Alert;

/**
 * Pays an order string with Alipay (off the main thread, as the SDK needs) and reports on the main thread: onSuccess,
 * onWait (the result is to be asked from the server), or onCancel after showing Alipay's reason.
 */
public class AlipayHelper {
    private final BaseActivity activity;
    private OnAlipayListener listener;

    public interface OnAlipayListener {
        void onSuccess(PayResult result);

        void onWait(PayResult result);

        void onCancel(PayResult result);
    }

    public AlipayHelper(BaseActivity activity) {
        this.activity = activity;
    }

    public void setListener(OnAlipayListener listener) {
        this.listener = listener;
    }

    public void pay(final String orderInfo) {
        // payV2 blocks until Alipay returns, so it runs on its own thread.
        new Thread(() -> {
            PayResult result = new PayResult(new PayTask(activity).payV2(orderInfo, true));
            activity.runOnUiThread(() -> {
                // The listener is read when the result arrives, so one set after pay() still gets
                // it. With no listener, a failure shows no alert either.
                if (listener == null) return;
                if (TextUtils.equals(result.resultStatus, "9000")) listener.onSuccess(result);
                else if (TextUtils.equals(result.resultStatus, "8000") || TextUtils.equals(result.resultStatus, "6004")) listener.onWait(result);
                else {
                    Alert.open(result.memo);
                    listener.onCancel(result);
                }
            });
        }, "alipay").start();
    }
}
