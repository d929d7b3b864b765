/*
 * Draws a pill-shaped bar: a faint full-width track with a fill over it whose width is the
 * progress share of the view width. setProgress clamps its value to 0-100 and redraws.
 */
package com.melrotec.haiqing.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A flat rounded bar filled from the left to the progress (0-100) in the progress colour. */
public class CustomProgress extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progressColor = 0xFF1E88E5;
    private float progress;

    public CustomProgress(Context context) {
        this(context, null);
    }

    public CustomProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgressColor(int color) {
        progressColor = color;
        invalidate();
    }

    public void setProgress(int progress) {
        setProgress((float) progress);
    }

    public void setProgress(float progress) {
        // Out-of-range values are clamped, so 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Using half the height as the corner radius gives fully round ends.
        float r = getHeight() / 2f;
        paint.setColor(0x1A000000);
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), r, r, paint);
        paint.setColor(progressColor);
        // The fill width scales with progress, so 40 on a 300 px wide view fills 120 px.
        canvas.drawRoundRect(0, 0, getWidth() * progress / 100f, getHeight(), r, r, paint);
    }
}
