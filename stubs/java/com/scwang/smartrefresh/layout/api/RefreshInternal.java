// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): only the members this app calls.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/** A header or footer shown by a SmartRefreshLayout. */
public interface RefreshInternal {
    View getView();

    /** Called with true when refreshing (or loading) starts and with false when it ends. */
    void onStateChanged(RefreshLayout layout, boolean active);
}
