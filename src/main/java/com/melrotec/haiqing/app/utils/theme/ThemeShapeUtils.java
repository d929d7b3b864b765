/*
 * Builds GradientDrawable backgrounds and colours from the theme. Methods that take a colour
 * resource id resolve it through Theme.instance().color, so theme overrides apply, and then
 * delegate to the variants that take a ready colour int. Every radius and stroke width is turned
 * into pixels by DisplayUtil.dip2px.
 */
package com.melrotec.haiqing.app.utils.theme;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;

import com.melrotec.haiqing.app.utils.DisplayUtil;

/** Shapes in theme colours. Radii and stroke widths are in dp. */
public class ThemeShapeUtils {

    /** The theme colour at the given opacity (0..1). */
    public static int getTranColor(@ColorRes int id, float alpha) {
        int c = Theme.instance().color(id);
        // Keeps the colour's red, green and blue and replaces only its alpha. For example, an
        // alpha of 0.5 gives round(127.5) = 128.
        return Color.argb(Math.round(alpha * 255), Color.red(c), Color.green(c), Color.blue(c));
    }

    public static Drawable getRound(Context context, int radius, @ColorRes int id) {
        return getRoundDrawable(context, radius, Theme.instance().color(id));
    }

    public static Drawable getRoundDrawable(Context context, int radius, @ColorInt int color) {
        GradientDrawable d = new GradientDrawable();
        // dip2px turns the dp radius into pixels before the drawable receives it.
        d.setCornerRadius(DisplayUtil.dip2px(context, radius));
        d.setColor(color);
        return d;
    }

    public static Drawable getStrokeRound(Context context, int radius, int stroke, @ColorRes int id) {
        return getStrokeRoundDrawable(context, radius, stroke, Theme.instance().color(id));
    }

    public static Drawable getStrokeRoundDrawable(Context context, int radius, int stroke, @ColorInt int color) {
        GradientDrawable d = new GradientDrawable();
        d.setCornerRadius(DisplayUtil.dip2px(context, radius));
        d.setStroke(DisplayUtil.dip2px(context, stroke), color);
        // A transparent fill leaves only the outline visible over whatever lies behind.
        d.setColor(Color.TRANSPARENT);
        return d;
    }

    public static Drawable getCircle(@ColorRes int id) {
        GradientDrawable d = new GradientDrawable();
        // OVAL fills the bounds the view gives it, so a view that is not square gets an ellipse
        // rather than a circle.
        d.setShape(GradientDrawable.OVAL);
        d.setColor(Theme.instance().color(id));
        return d;
    }

    /** A left-to-right gradient through the colours. */
    public static Drawable getGradientRound(Context context, int radius, int[] colors) {
        // The first colour sits at the left edge and the last at the right, with the colours
        // spaced evenly between them.
        GradientDrawable d = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        d.setCornerRadius(DisplayUtil.dip2px(context, radius));
        return d;
    }

    public static void tintImage(ImageView view, @ColorInt int color) {
        // Like ThemeModel.tintImage, setColorFilter with a plain int uses SRC_ATOP, so the image
        // keeps its shape while its colours are replaced.
        view.setColorFilter(color);
    }
}
