// Stand-in for the LoadSir library (com.kingja.loadsir): only the members this app calls.
package com.kingja.loadsir.callback;

import android.view.View;

/** The "content" state: the registered target view itself. */
public class SuccessCallback extends Callback {
    public SuccessCallback(View target) {
        super(target);
    }

    @Override
    protected int onCreateView() {
        return 0;
    }
}
