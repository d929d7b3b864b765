package com.melrotec.haiqing.app.utils.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.melrotec.haiqing.app.App;

import java.util.HashMap;
import java.util.Map;

import cn.net.liantigou.pdu.Pdu;

/**
 * The app's colours and icons. Colours are the app's colour resources, unless the data pool
 * key c.theme (colour name to "#RRGGBB") overrides them; sync() reads that key.
 */
public class Theme {
    private static Theme instance;

    private final Context context;
    private final Map<String, Integer> colors = new HashMap<>();
    private final SparseArray<Bitmap> icons = new SparseArray<>();
    private Typeface numberFont;

    private Theme(Context context) {
        // Prefers the application context so the singleton holds no Activity; a context without
        // one is kept as it is.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void init(Context context) {
        instance = new Theme(context);
        // A new instance starts with empty caches and reads c.theme again. If c.theme is bad, the
        // resource colours stay in force.
        instance.readPool();
    }

    public static Theme instance() {
        if (instance == null) init(App.Companion.getContext());
        return instance;
    }

    public int color(@ColorRes int id) {
        // Overrides are looked up by resource entry name, e.g. R.color.primary uses the c.theme
        // key "primary".
        Integer c = colors.get(context.getResources().getResourceEntryName(id));
        return c != null ? c : ContextCompat.getColor(context, id);
    }

    /** The colour with the given alpha, two hex digits ("10" is 16 of 255). */
    public int color(@ColorRes int id, String alphaHex) {
        // The colour's own alpha is dropped, e.g. alpha "80" on 0xFF34B36B gives 0x8034B36B. A
        // non-hex alpha throws NumberFormatException.
        return (Integer.parseInt(alphaHex, 16) << 24) | (color(id) & 0xFFFFFF);
    }

    /** The drawable resource as a Bitmap (cached). */
    public Bitmap icon(@DrawableRes int id) {
        Bitmap bitmap = icons.get(id);
        if (bitmap == null) {
            // decodeResource gives null for vector and XML drawables, so those are drawn onto a
            // bitmap of their intrinsic size.
            bitmap = BitmapFactory.decodeResource(context.getResources(), id);
            if (bitmap == null) {
                Drawable d = ContextCompat.getDrawable(context, id);
                // Sizes below 1 become 1 pixel, e.g. -1 for a shape with no size, because
                // createBitmap rejects 0.
                int w = Math.max(1, d.getIntrinsicWidth()), h = Math.max(1, d.getIntrinsicHeight());
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                d.setBounds(0, 0, w, h);
                d.draw(new Canvas(bitmap));
            }
            // Cached until init() makes a new Theme.
            icons.put(id, bitmap);
        }
        return bitmap;
    }

    /** The face used for figures. */
    public Typeface numberFont() {
        if (numberFont == null) numberFont = Typeface.create("sans-serif-condensed", Typeface.BOLD);
        return numberFont;
    }

    /** Takes the theme from c.theme when the pool has one, then reports. */
    public void sync(OnSyncCallback callback) {
        if (readPool()) callback.onComplete();
        else callback.onError();
    }

    /** False when c.theme holds a value that is not a colour; the resources stay in force then. */
    private boolean readPool() {
        JSONObject theme = Pdu.dp.getJsonObject("c.theme");
        // No c.theme keeps the current colours and still counts as success.
        if (theme == null) return true;
        // Parsed into a separate map so that one bad value leaves the colours in force untouched.
        Map<String, Integer> parsed = new HashMap<>();
        try {
            for (Map.Entry<String, Object> e : theme.entrySet()) {
                // Color.parseColor accepts "#RRGGBB", "#AARRGGBB" and some colour names; anything
                // else throws IllegalArgumentException.
                parsed.put(e.getKey(), Color.parseColor(String.valueOf(e.getValue())));
            }
        } catch (IllegalArgumentException ex) {
            return false;
        }
        // A good read replaces all overrides, so keys dropped from c.theme fall back to the
        // resources.
        colors.clear();
        colors.putAll(parsed);
        return true;
    }

    public interface OnSyncCallback {
        void onComplete();

        void onError();
    }
}
