/*
 * Uses one GradientDrawable as the view's background: a white fill, corners of 10 density units
 * and a 3-unit stroke that stands in for the shadow.
 */
package com.melrotec.haiqing.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A card: its child on a white rounded background edged with a soft shadow colour. */
public class ShadowLayout extends FrameLayout {
    private final GradientDrawable card = new GradientDrawable();
    private final float dp;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = getResources().getDisplayMetrics().density;
        card.setColor(Color.WHITE);
        card.setCornerRadius(10 * dp);
        setShadowColor(0x22000000);
        setBackground(card);
    }

    public void setShadowColor(int color) {
        // The stroke width is rounded to whole pixels, so at density 2.75 it is 3 × 2.75 = 8.25,
        // which becomes 8. The fill and the corners stay as they were.
        card.setStroke(Math.round(3 * dp), color);
        invalidate();
    }
}
