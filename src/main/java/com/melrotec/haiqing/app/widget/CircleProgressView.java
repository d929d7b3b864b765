/*
 * Draws a circular progress ring. Each setter stores a colour or size and calls invalidate. onDraw
 * rebuilds the geometry from the current view size every time, so no layout step is needed. Sizes
 * are multiplied by the screen density, which is read once in the constructor.
 */
package com.melrotec.haiqing.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring showing a percentage: a thin full track, an arc from the top clockwise for the progress (0-100) and a dot
 * at the arc's end. Widths and the dot's diameter are in dp.
 */
public class CircleProgressView extends View {
    /**
     * One paint is shared by the track, the arc and the dot. onDraw sets style, colour and width
     * before each one, so no setting carries over between them.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float dp;
    private int firstProgressColor = 0xFF1E88E5, dotColor = 0xFFFFFFFF, progress;
    private float firstProgressWidth = 10, shadowWidth = 2, maxProgressWidth = 4, dotDiameter = 6;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setFirstProgressColor(int color) {
        firstProgressColor = color;
        invalidate();
    }

    public void setFirstProgressWidth(float width) {
        firstProgressWidth = width;
        invalidate();
    }

    public void setShadowWidth(float width) {
        shadowWidth = width;
        invalidate();
    }

    public void setMaxProgressWidth(float width) {
        maxProgressWidth = width;
        invalidate();
    }

    public void setDotColor(int color) {
        dotColor = color;
        invalidate();
    }

    public void setDotDiameter(float diameter) {
        dotDiameter = diameter;
        invalidate();
    }

    /** The share shown, kept within 0-100. */
    public void setFirstProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval is inset by the progress width plus the shadow width, so the stroke, which is
        // centred on the oval's edge, stays inside the view. With the defaults at density 2 the
        // inset is (10 + 2) × 2 = 24 px.
        float inset = (firstProgressWidth + shadowWidth) * dp;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0x1A000000);
        paint.setStrokeWidth(maxProgressWidth * dp);
        // The track is a full circle in black at about 10% opacity.
        canvas.drawArc(oval, 0, 360, false, paint);
        // At progress 0 only the track is drawn, with no arc and no dot.
        if (progress <= 0) return;
        // Progress 100 maps to 360 degrees, so for example 25 gives a 90-degree sweep.
        float sweep = progress * 3.6f;
        paint.setColor(firstProgressColor);
        paint.setStrokeWidth(firstProgressWidth * dp);
        // A start angle of -90 puts the arc's start at the top, and a positive sweep runs
        // clockwise on the canvas.
        canvas.drawArc(oval, -90, sweep, false, paint);
        // The dot's angle in canvas terms: at progress 25 the sweep of 90 gives 0 radians, the
        // rightmost point of the ring.
        double end = Math.toRadians(sweep - 90);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(dotColor);
        // Half the oval's width and half its height are used separately, so on a non-square view
        // the dot still sits on the arc.
        canvas.drawCircle(oval.centerX() + (float) (oval.width() / 2 * Math.cos(end)),
                oval.centerY() + (float) (oval.height() / 2 * Math.sin(end)), dotDiameter * dp / 2, paint);
    }
}
