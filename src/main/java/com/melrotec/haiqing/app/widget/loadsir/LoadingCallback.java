package com.melrotec.haiqing.app.widget.loadsir;

import android.content.Context;
import android.view.View;

import com.kingja.loadsir.callback.Callback;
import com.melrotec.haiqing.app.R;

/**
 * The state shown while a page waits for its data.
 */
public class LoadingCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.layout_loading;
    }

    /** A tap while loading does nothing. */
    @Override
    protected boolean onReloadEvent(Context context, View view) {
        // Returning true consumes the tap, so the page's reload listener is not called while
        // loading.
        return true;
    }
}
