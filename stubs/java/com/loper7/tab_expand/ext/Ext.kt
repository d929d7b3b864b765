// Stand-in for tab_expand (com.loper7.tab_expand): only the members this app calls.
package com.loper7.tab_expand.ext

import android.content.res.Resources

/** dp to pixels with the display density. */
fun Int.toPx(): Int = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
