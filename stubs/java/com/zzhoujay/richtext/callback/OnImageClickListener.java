// Stand-in for the RichText library (com.zzhoujay.richtext): only the members this app calls.
package com.zzhoujay.richtext.callback;

import java.util.List;

public interface OnImageClickListener {
    /** imageUrls holds every image source of the text in order; position is the tapped one. */
    void imageClicked(List<String> imageUrls, int position);
}
