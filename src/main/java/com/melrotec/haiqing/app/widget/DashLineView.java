/*
 * Draws a dashed line one density unit wide through the centre of the view. The direction is
 * chosen again from the current size on every draw, and a square view gets a vertical line.
 * setDashColor changes the colour and redraws.
 */
package com.melrotec.haiqing.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A dashed line along the middle of the view, vertical when the view is taller than wide.
 */
public class DashLineView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DashLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(d);
        paint.setColor(0xFFCCCCCC);
        // Dash and gap are each 3 px per density unit, so at density 2 the pattern is 6 px on and
        // 6 px off.
        paint.setPathEffect(new DashPathEffect(new float[]{3 * d, 3 * d}, 0));
    }

    public void setDashColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        if (h >= w) canvas.drawLine(w / 2f, 0, w / 2f, h, paint);
        else canvas.drawLine(0, h / 2f, w, h / 2f, paint);
    }
}
