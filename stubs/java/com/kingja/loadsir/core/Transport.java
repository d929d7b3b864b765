// Stand-in for the LoadSir library (com.kingja.loadsir): only the members this app calls.
package com.kingja.loadsir.core;

import android.content.Context;
import android.view.View;

/** Changes the view of a callback, e.g. the text of the empty state. */
public interface Transport {
    void order(Context context, View view);
}
