// Stand-in for the XPopup library (com.lxj.xpopup): only the members this app calls.
package com.lxj.xpopup.core;

import android.content.Context;

/** A popup in the middle of the screen, 85% of its width unless getPopupWidth() says otherwise. */
public class CenterPopupView extends BasePopupView {
    public CenterPopupView(Context context) {
        super(context);
    }

    @Override
    int defaultWidth() {
        return (int) (getResources().getDisplayMetrics().widthPixels * 0.85f);
    }
}
