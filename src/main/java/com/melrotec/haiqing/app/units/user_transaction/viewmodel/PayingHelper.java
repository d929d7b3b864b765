/*
 * Starts a payment and then polls the server for its outcome. pay asks
 * user_transaction/prepared_pay for a prepared order, keeps its no and id, and hands create_data
 * to the WeChat or Alipay helper chosen by the map's paymentmethod. After an Alipay success or
 * wait, checkPayResult posts no to user_transaction/check_pay_result once a second until the
 * status is 0 or 1 or a call fails, then stops and tells the OnPayCompleteListener. init stores a
 * shared instance that getInstance returns, which is null before init; pay must succeed before
 * polling so that no is set.
 */
package com.melrotec.haiqing.app.units.user_transaction.viewmodel;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melrotec.haiqing.app.base.BaseActivity;
import com.melrotec.haiqing.app.pdu.base.ApiErrorResult;
import com.melrotec.haiqing.app.utils.JsonUtil;
import com.melrotec.haiqing.app.utils.alipay.AlipayHelper;
import com.melrotec.haiqing.app.utils.alipay.PayResult;
import com.melrotec.haiqing.app.wxapi.WechatPayBean;
import com.melrotec.haiqing.app.wxapi.WechatPayHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class PayingHelper {

    /**
     * Set by init; each init replaces it with a helper for the new activity.
     */
    private static PayingHelper helper;
    private AlipayHelper alipayHelper;
    private WechatPayHelper wechatPayHelper;
    private BaseActivity activity;

    private OnPayCompleteListener onPayCompleteListener;
    public Subscriber subscriber;

    /**
     * Filled from the prepared_pay reply; no is the value checkPayResult sends on each poll.
     */
    String no;
    String id;

    public static void init(BaseActivity activity) {
        helper = new PayingHelper(activity);
    }

    public static PayingHelper getInstance() {
        return helper;
    }

    public PayingHelper(BaseActivity activity) {
        this.activity = activity;
        alipayHelper = new AlipayHelper(activity);
        wechatPayHelper = new WechatPayHelper(activity);

        // Success and wait both start polling, leaving the final status to check_pay_result; a
        // cancel starts no polling and reports nothing to the listener.
        alipayHelper.setListener(new AlipayHelper.OnAlipayListener() {
            @Override
            public void onSuccess(PayResult result) {
                checkPayResult();
            }

            @Override
            public void onWait(PayResult result) {
                checkPayResult();
            }

            @Override
            public void onCancel(PayResult result) {

            }
        });
    }

    public PayingHelper setPayCompleteListener(OnPayCompleteListener payCompleteListener) {
        onPayCompleteListener = payCompleteListener;
        return this;
    }

    public void pay(final Map<String, Object> map) {
        // The loading indicator shown here is closed in both onSuccess and onError below.
        activity.loading.start();
        activity.doApi("user_transaction/prepared_pay", JSON.toJSONString(map), new ApiErrorResult() {
            @Override
            public void onSuccess(String json) {
                activity.loading.finish();

                JSONObject jsonObject = JsonUtil.toJSONObject(json);
                id = JsonUtil.getJsonData(jsonObject, "rt.d.id");
                no = JsonUtil.getJsonData(jsonObject, "rt.d.no");
                String data = JsonUtil.getJsonData(jsonObject, "rt.d.create_data");

                // paymentmethod must be present; a value matching neither type starts no payment,
                // and loading is already closed.
                String paymentmethod = map.get("paymentmethod").toString();
                switch (paymentmethod) {
                    case RechargeViewModel.Payment.WEXIN:
                        WechatPayBean wechatPayBean = JsonUtil.toJSONObject(data, WechatPayBean.class);
                        wechatPayHelper.start(wechatPayBean);
                        break;

                    case RechargeViewModel.Payment.ALIPAY:
                        alipayHelper.pay(data);
                        break;
                }
            }

            @Override
            public void onError(String message) {
                activity.loading.finish();
            }
        });
    }

    public void checkPayResult() {
        activity.loading.start();
        // Ticks start one second after subscribing and repeat every second; observeOn moves each
        // tick to the main thread, where the API call is made.
        Observable<Long> observable = Observable.interval(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread());
        subscriber = new Subscriber<Long>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Long aLong) {
                Map<String, Object> map1 = new HashMap<>();
                map1.put("no", no);
                activity.doApi("user_transaction/check_pay_result", JSON.toJSONString(map1),
                        new ApiErrorResult() {
                            @Override
                            public void onSuccess(String json) {
                                // A reply still in flight when polling ended is ignored.
                                if (isUnsubscribed()) return;
                                Log.d("devlog", json);
                                int status = 0;
                                try {
                                    // A missing or non-numeric status leaves status at 0, which
                                    // ends polling as a failed result.
                                    status = Integer.parseInt(JsonUtil.getJsonData(json, "rt.d.status"));

                                }catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                // Only 0 and 1 end polling; any other status, e.g. 2, leaves
                                // loading shown and waits for the next tick. A status of 1 reports
                                // success with rt.d.data as the message, and 0 reports failure.
                                if (status == 0 || status == 1) {
                                    activity.loading.finish();
                                    unsubscribe();

                                    if (onPayCompleteListener != null)
                                        onPayCompleteListener.onComplete(status == 1, JsonUtil.getJsonData(json, "rt.d.data"));
                                }
                            }

                            // Any failed check ends polling at once and passes its message to
                            // onError instead of retrying.
                            @Override
                            public void onError(String message) {
                                if (isUnsubscribed()) return;
                                activity.loading.finish();
                                unsubscribe();

                                if (onPayCompleteListener != null)
                                    onPayCompleteListener.onError(message);
                            }
                        });
            }
        };

        // The subscriber field is replaced on each call, so unsubscribe() stops only the latest
        // poll.
        observable.subscribe(subscriber);
    }

    /**
     * Does nothing if no poll was started or if it has already stopped.
     */
    public void unsubscribe() {
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
    }

    /**
     * onComplete gets success true only for status 1; onError gets a failed check's message.
     * Neither is called for prepared_pay errors.
     */
    public interface OnPayCompleteListener {
        void onComplete(boolean success, String message);
        void onError(String message);
    }
}
