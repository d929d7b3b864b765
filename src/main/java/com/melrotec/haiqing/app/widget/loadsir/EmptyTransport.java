package com.melrotec.haiqing.app.widget.loadsir;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.kingja.loadsir.core.Transport;
import com.melrotec.haiqing.app.R;

/**
 * Sets the icon and the text of the EmptyCallback view. Without an icon the layout's own icon
 * stays.
 */
public class EmptyTransport implements Transport {
    private final int icon;
    private final String text;

    public EmptyTransport(@DrawableRes int icon, String text) {
        this.icon = icon;
        this.text = text;
    }

    public EmptyTransport(String text) {
        this(0, text);
    }

    @Override
    public void order(Context context, View view) {
        // 0 is never a valid resource id, so it marks "no icon" and the layout's icon stays.
        if (icon != 0) {
            ((ImageView) view.findViewById(R.id.iv_empty)).setImageResource(icon);
        }
        ((TextView) view.findViewById(R.id.tv_empty)).setText(text);
    }
}
