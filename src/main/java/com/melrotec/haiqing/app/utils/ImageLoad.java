package com.melrotec.haiqing.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.melrotec.haiqing.app.R;
import com.melrotec.haiqing.app.utils.theme.Theme;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads an image (an http(s) URL, a file path or a File) into an ImageView on a background thread
 * with plain BitmapFactory. The view shows the placeholder colour until the image arrives, and
 * keeps it when there is no image or it cannot be decoded.
 */
public class ImageLoad {
    /**
     * Two threads cap concurrent downloads and decodes; daemon threads do not keep the process
     * alive.
     */
    private static final ExecutorService POOL = Executors.newFixedThreadPool(2, r -> {
        Thread t = new Thread(r, "ImageLoad");
        t.setDaemon(true);
        return t;
    });

    public static void load(Context context, ImageView view, Object src) {
        show(view, src, 0);
    }

    public static void loadRound(Context context, ImageView view, Object src) {
        show(view, src, DisplayUtil.dip2px(view.getContext(), 4));
    }

    public static void loadCircle(Context context, ImageView view, Object src) {
        show(view, src, -1);
    }

    /** radius 0: plain, -1: circle, else corner radius in px. */
    private static void show(ImageView view, Object src, int radius) {
        if (view == null) return;
        // The placeholder goes in first so a recycled view never shows its previous image.
        view.setImageDrawable(new ColorDrawable(Theme.instance().color(R.color.placeholder)));
        // The tag records the latest request for this view, including an empty one.
        view.setTag(R.id.image_load_src, src);
        if (src == null || TextUtils.isEmpty(src.toString())) return;
        POOL.execute(() -> {
            Bitmap bitmap = decode(src);
            // A failed decode keeps the placeholder.
            if (bitmap == null) return;
            view.post(() -> {
                // Identity check: a result for an older request is dropped once the view has been
                // given a newer source.
                if (src != view.getTag(R.id.image_load_src)) return;
                if (radius == 0) {
                    view.setImageBitmap(bitmap);
                    return;
                }
                RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create(view.getResources(), bitmap);
                if (radius < 0) d.setCircular(true);
                else d.setCornerRadius(radius);
                view.setImageDrawable(d);
            });
        });
    }

    private static Bitmap decode(Object src) {
        String s = src.toString();
        try {
            // "http" covers https too; anything else is taken as a file path.
            if (src instanceof File || !s.startsWith("http")) return BitmapFactory.decodeFile(s);
            try (InputStream in = new URL(s).openStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            return null;
        }
    }
}
