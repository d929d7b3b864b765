// Stand-in for tab_expand (com.loper7.tab_expand): only the members this app calls.
package com.loper7.tab_expand.indicator;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.google.android.material.tabs.TabLayout;

/** Makes a TabLayout's indicator a short rounded bar of a fixed width, centred under the tab. */
public class LinearIndicator {
    private TabLayout tabLayout;
    private int width, height;

    public LinearIndicator() {
    }

    public LinearIndicator bindTabLayout(TabLayout tabLayout) {
        this.tabLayout = tabLayout;
        return this;
    }

    /** Pixels. */
    public LinearIndicator setHeight(int height) { this.height = height; return this; }
    public LinearIndicator setWidth(int width) { this.width = width; return this; }

    public void bind() {
        tabLayout.setSelectedTabIndicator(new Bar(width, height));
        tabLayout.setSelectedTabIndicatorHeight(height);
    }

    /** Draws the bar in the middle of the bounds the TabLayout gives it, in its tint colour. */
    private static class Bar extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int width, height;

        Bar(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float w = width > 0 ? Math.min(width, b.width()) : b.width();
            float left = b.exactCenterX() - w / 2;
            canvas.drawRoundRect(left, b.bottom - height, left + w, b.bottom, height / 2f, height / 2f, paint);
        }

        @Override public int getIntrinsicHeight() { return height; }
        @Override public void setTintList(ColorStateList tint) { if (tint != null) paint.setColor(tint.getDefaultColor()); }
        @Override public void setAlpha(int alpha) { paint.setAlpha(alpha); }
        @Override public void setColorFilter(ColorFilter filter) { paint.setColorFilter(filter); }
        @Override public int getOpacity() { return PixelFormat.TRANSLUCENT; }
    }
}
