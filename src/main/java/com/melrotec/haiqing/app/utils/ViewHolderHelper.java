package com.melrotec.haiqing.app.utils;

import android.view.View;
import android.view.ViewGroup;

public class ViewHolderHelper {

    /** Shows or hides a list row; a hidden row also takes no space. */
    public static void setRvVisibility(boolean visible, View itemView) {
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        // Without layout params only the visibility changes. A shown row always goes back to full
        // width and wrapped height, whatever size it had before.
        if (params != null) {
            params.width = visible ? ViewGroup.LayoutParams.MATCH_PARENT : 0;
            params.height = visible ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
            itemView.setLayoutParams(params);
        }
        itemView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
