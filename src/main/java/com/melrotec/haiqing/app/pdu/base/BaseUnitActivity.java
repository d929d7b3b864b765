/*
 * Base for unit pages. constructUnitData passes baseUnit to construct, which either requests
 * KEY/init from the server or reads u.KEY from the pool. It then hands the text to
 * onConstructUnitData, with a flag telling which source it came from. Every request goes through
 * the static request, which fragments reuse. request wraps each call with a Loading spinner and
 * sends failures to an ApiErrorResult, or else to an alert.
 */
package com.melrotec.haiqing.app.pdu.base;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.melrotec.haiqing.app.pdu.widget.Alert;

import cn.net.liantigou.pdu.Pdu;
import cn.net.liantigou.pdu.api.Api;
import cn.net.liantigou.pdu.api.ApiCallBack;

/**
 * A page that shows a unit: its data comes from the server (SERVER: the unit's KEY/init request with its param) or
 * from the pool (LOCAL: u.KEY), and goes to onConstructUnitData.
 */
public abstract class BaseUnitActivity extends AppCompatActivity {
    public static final String SERVER = "server";
    public static final String LOCAL = "local";

    public BaseUnit baseUnit;
    /**
     * One spinner per page. The page's own requests and those of its fragments share it through
     * Loading.of.
     */
    public final Loading loading = new Loading(this);

    public abstract BaseUnit unitInstance();

    public abstract void onConstructUnitData(boolean isServer, String unitData);

    public abstract void reload(String options);

    public void constructUnitData() {
        construct(baseUnit, this, loading, this::onConstructUnitData);
    }

    public void doApi(String cmd, ApiResult result) {
        // The short form sends an empty JSON text and shows the spinner.
        doApi(true, cmd, "", result);
    }

    public void doApi(String cmd, String json, ApiResult result) {
        doApi(true, cmd, json, result);
    }

    public void doApi(boolean showLoading, String cmd, String json, ApiResult result) {
        request(this, showLoading ? loading : null, cmd, json, result);
    }

    interface Construct {
        void onConstructUnitData(boolean isServer, String unitData);
    }

    static void construct(BaseUnit unit, Context context, Loading loading, Construct page) {
        // With no unit or no construct mode nothing is built, and onConstructUnitData is not
        // called.
        if (unit == null || unit.construct == null) return;
        if (SERVER.equals(unit.construct)) {
            // For unitKey "exam" the command becomes "exam/init", sent with the unit's param as
            // its body.
            request(context, loading, unit.unitKey + "/init", unit.param, json -> page.onConstructUnitData(true, json));
        } else {
            // Any construct value other than SERVER reads the pool, so an unknown mode behaves
            // like LOCAL.
            page.onConstructUnitData(false, Pdu.dp.get("u." + unit.unitKey));
        }
    }

    /** Sends the request; a failure goes to an ApiErrorResult's onError, or is shown. */
    public static void request(Context context, Loading loading, String cmd, String json, ApiResult result) {
        // start here is paired with a finish on both callback paths, so the counter returns to its
        // earlier value.
        if (loading != null) loading.start();
        new Api(context, cmd, json, new ApiCallBack() {
            @Override
            public void onResponse(String reply, boolean dpIsUpdated) {
                if (loading != null) loading.finish();
                // A null result makes the request fire-and-forget.
                if (result != null) result.onSuccess(reply);
            }

            @Override
            public void onError(String error) {
                if (loading != null) loading.finish();
                // Only an ApiErrorResult handles its own failure. Any other result, including
                // null, gets the error shown.
                if (result instanceof ApiErrorResult) ((ApiErrorResult) result).onError(error);
                else Alert.open(error);
            }
        }).request();
    }

    /** A spinner over the page while requests run. */
    public static class Loading {
        private final Activity activity;
        private FrameLayout view;
        /**
         * Number of requests now running. The overlay is added as it goes from 0 to 1 and removed
         * as it goes from 1 to 0.
         */
        private int count;

        public Loading(Activity activity) {
            this.activity = activity;
        }

        /** The spinner of the page a fragment is on, when that page has one. */
        public static Loading of(Activity activity) {
            return activity instanceof BaseUnitActivity ? ((BaseUnitActivity) activity).loading : null;
        }

        public void start() {
            // Only the first of overlapping requests builds the overlay. count still rises on a
            // finishing page, so the later finish stays balanced.
            if (count++ > 0 || activity.isFinishing()) return;
            view = new FrameLayout(activity);
            // Clickable, so that taps meant for the page below are absorbed while loading.
            view.setClickable(true);
            view.addView(new ProgressBar(activity), new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        public void finish() {
            // Returning at zero keeps an extra finish from making count negative. For example,
            // after two starts the overlay goes away only on the second finish.
            if (count == 0 || --count > 0) return;
            // view is null when start ran on a finishing page, so no overlay was added.
            if (view != null && view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
            view = null;
        }
    }
}
