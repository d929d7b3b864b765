package com.melrotec.haiqing.app.widget.loadsir;

import com.kingja.loadsir.callback.Callback;
import com.melrotec.haiqing.app.R;

/**
 * The state shown when a list has nothing in it: an icon and a text (see EmptyTransport).
 */
public class EmptyCallback extends Callback {

    @Override
    protected int onCreateView() {
        // EmptyTransport looks up iv_empty and tv_empty in this layout.
        return R.layout.layout_empty;
    }
}
