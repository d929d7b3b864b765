// Stand-in for the SuperButton library (com.allen.library): only the members this app calls.
package com.allen.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

/** A button whose background is a rounded shape built from the colours set on it. */
public class SuperButton extends Button {
    private int solidColor, strokeColor, strokeWidth = 1;
    private int normalColor, pressedColor, disableColor = 0xFFCCCCCC;
    private boolean useSelector;

    public SuperButton(Context context) { this(context, null); }

    public SuperButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setAllCaps(false);
        // Without the Button style's minimum size and vertical padding, the text fits the height a layout gives.
        setMinWidth(0);
        setMinimumWidth(0);
        setMinHeight(0);
        setMinimumHeight(0);
        TypedArray set = context.obtainStyledAttributes(attrs,
                new int[]{android.R.attr.padding, android.R.attr.paddingTop, android.R.attr.paddingBottom});
        if (!set.hasValue(0) && !set.hasValue(1) && !set.hasValue(2)) {
            setPaddingRelative(getPaddingStart(), 0, getPaddingEnd(), 0);
        }
        set.recycle();
    }

    public SuperButton setShapeSolidColor(int color) { solidColor = color; return this; }
    public SuperButton setShapeStrokeColor(int color) { strokeColor = color; return this; }
    /** Width in dp. */
    public SuperButton setShapeStrokeWidth(int dp) { strokeWidth = dp; return this; }
    public SuperButton setShapeUseSelector(boolean use) { useSelector = use; return this; }
    public SuperButton setShapeSelectorNormalColor(int color) { normalColor = color; useSelector = true; return this; }
    public SuperButton setShapeSelectorPressedColor(int color) { pressedColor = color; useSelector = true; return this; }
    public SuperButton setShapeSelectorDisableColor(int color) { disableColor = color; useSelector = true; return this; }

    /** Builds the background from the values set so far. */
    public void setUseShape() {
        if (useSelector) {
            StateListDrawable states = new StateListDrawable();
            states.addState(new int[]{-android.R.attr.state_enabled}, shape(disableColor));
            states.addState(new int[]{android.R.attr.state_pressed}, shape(pressedColor));
            states.addState(new int[]{}, shape(normalColor));
            setBackground(states);
        } else {
            setBackground(shape(solidColor));
        }
    }

    private GradientDrawable shape(int fill) {
        GradientDrawable d = new GradientDrawable();
        d.setCornerRadius(4 * getResources().getDisplayMetrics().density);
        d.setColor(fill);
        if (strokeColor != 0 && strokeWidth > 0) {
            d.setStroke(Math.round(strokeWidth * getResources().getDisplayMetrics().density), strokeColor);
        }
        return d;
    }
}
