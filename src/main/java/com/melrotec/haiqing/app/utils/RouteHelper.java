/*
 * Starts and closes activities from a given Context. Builder collects the target class, the extras
 * and the unit, and the Route it builds starts the Intent, for a result when the context is an
 * Activity. backward finishes the context if it is an Activity, and forwardCourse hands a unit
 * command to Pdu.cmd instead.
 */
package com.melrotec.haiqing.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.melrotec.haiqing.app.model.ProductBean;
import com.melrotec.haiqing.app.pdu.base.BaseUnit;

import java.io.Serializable;

import cn.net.liantigou.pdu.Pdu;

/**
 * Moves between pages: forward to a page, with extras and a unit when built with builder(); backward closes the
 * current one.
 */
public class RouteHelper {
    private final Context context;

    public RouteHelper(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void backward() {
        // Does nothing when the context is not an Activity.
        if (context instanceof Activity) ((Activity) context).finish();
    }

    public void forward(Class<?> cls) {
        builder().setCls(cls).build().forward();
    }

    public void forward(Class<?> cls, int requestCode) {
        builder().setCls(cls).build().forward(requestCode);
    }

    /** The course page of a course or course package, as the unit command course?no= opens it. */
    public void forwardCourse(ProductBean product) {
        Pdu.cmd.run(context, "openUnit://course?no=" + product.no);
    }

    public Builder builder() {
        return new Builder();
    }

    public class Builder {
        private Class<?> cls;
        private final Bundle extras = new Bundle();

        public Builder setCls(Class<?> cls) {
            this.cls = cls;
            return this;
        }

        public Builder addParams(String key, Object value) {
            // The value's runtime type picks the Bundle setter. Order matters: a value that is
            // both Parcelable and Serializable is stored as Parcelable, and null is stored as a
            // null String. Any other type must be Serializable, or the cast throws
            // ClassCastException.
            if (value instanceof Long) extras.putLong(key, (Long) value);
            else if (value instanceof Integer) extras.putInt(key, (Integer) value);
            else if (value instanceof Parcelable) extras.putParcelable(key, (Parcelable) value);
            else if (value instanceof String || value == null) extras.putString(key, (String) value);
            else extras.putSerializable(key, (Serializable) value);
            return this;
        }

        public Builder setUnit(BaseUnit unit) {
            extras.putParcelable(BaseUnit.EXTRA, unit);
            return this;
        }

        public Route build() {
            Intent intent = new Intent(context, cls).putExtras(extras);
            // Starting an activity from a context that is not an Activity requires a new task, so
            // the flag is added only then.
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return new Route(intent);
        }
    }

    public class Route {
        private final Intent intent;

        Route(Intent intent) {
            this.intent = intent;
        }

        public void forward() {
            context.startActivity(intent);
        }

        public void forward(int requestCode) {
            // A context that is not an Activity cannot receive results, so the page is started
            // normally and the request code is dropped.
            if (context instanceof Activity) ((Activity) context).startActivityForResult(intent, requestCode);
            else context.startActivity(intent);
        }
    }
}
