package com.melrotec.haiqing.app.widget.loadsir;

import com.kingja.loadsir.callback.Callback;
import com.melrotec.haiqing.app.R;

/**
 * The state shown when loading failed; a tap on it asks the page to load again.
 */
public class TimeoutCallback extends Callback {

    @Override
    protected int onCreateView() {
        // onReloadEvent is not overridden, so a tap goes to the page's reload listener.
        return R.layout.layout_timeout;
    }
}
