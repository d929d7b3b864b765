/*
 * Draws five stars from a clamped mark. Each star is first painted grey, and then the same path is
 * painted gold through a clip that covers only its filled fraction. A star's size is the smaller
 * of the view height and one fifth of the width. The stars start at the left edge and are centred
 * vertically.
 */
package com.melrotec.haiqing.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Five stars in a row, filled up to the mark (0 to 5, halves and parts drawn as a part-filled star).
 */
public class StarBar extends View {
    private static final int COUNT = 5;
    private final Paint empty = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint full = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mark;

    public StarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        empty.setColor(0xFFDDDDDD);
        full.setColor(0xFFFFB400);
    }

    public void setStarMark(float mark) {
        // Marks outside 0 to 5 are clamped, so 7 becomes 5 and -1 becomes 0.
        this.mark = Math.max(0, Math.min(COUNT, mark));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getHeight(), getWidth() / (float) COUNT);
        if (size <= 0) return;
        for (int i = 0; i < COUNT; i++) {
            Path star = star(i * size + size / 2, getHeight() / 2f, size / 2);
            canvas.drawPath(star, empty);
            // This is the fraction of star i to fill. With mark 3.5, stars 0 to 2 get 1, star 3
            // gets 0.5 and star 4 gets 0, so it is skipped.
            float part = Math.max(0, Math.min(1, mark - i));
            if (part > 0) {
                canvas.save();
                // The clip runs from the star's left edge across part of its box, so a star half
                // full is gold on its left half only. save and restore keep the clip from reaching
                // the next star.
                canvas.clipRect(i * size, 0, i * size + size * part, getHeight());
                canvas.drawPath(star, full);
                canvas.restore();
            }
        }
    }

    private static Path star(float cx, float cy, float r) {
        Path p = new Path();
        for (int k = 0; k < 10; k++) {
            double a = Math.PI / 5 * k - Math.PI / 2;
            // Ten points, 36 degrees apart and starting straight up, alternate between the outer
            // radius and 0.45 of it.
            float rr = k % 2 == 0 ? r : r * 0.45f;
            float x = cx + (float) (rr * Math.cos(a)), y = cy + (float) (rr * Math.sin(a));
            if (k == 0) p.moveTo(x, y); else p.lineTo(x, y);
        }
        p.close();
        return p;
    }
}
