// Stand-in for the RichText library (com.zzhoujay.richtext): only the members this app calls.
package com.zzhoujay.richtext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.LruCache;
import android.view.View;
import android.widget.TextView;

import com.zzhoujay.richtext.callback.ImageFixCallback;
import com.zzhoujay.richtext.callback.OnImageClickListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Renders HTML into a TextView with Html.fromHtml. Images show as grey boxes first; they are
 * fetched (http, https or a file path) on a background thread, kept in the cache folder, and the
 * text is drawn again with them.
 */
public class RichText {
    private static File cacheDir;
    private static final LruCache<String, Bitmap> bitmaps = new LruCache<>(32);
    private static final Map<TextView, RichText> bound = new WeakHashMap<>();

    private final String html;
    private ImageHolder.ScaleType scaleType = ImageHolder.ScaleType.fit_center;
    private int width, height;
    private boolean clickable = true, resetSize, autoFix = true;
    private ImageFixCallback fix;
    private OnImageClickListener imageClick;

    private RichText(String html) {
        this.html = html == null ? "" : html;
    }

    public static void initCacheDir(Context context) {
        cacheDir = new File(context.getCacheDir(), "richText");
        cacheDir.mkdirs();
    }

    public static RichText from(String html) {
        return new RichText(html);
    }

    public RichText scaleType(ImageHolder.ScaleType scaleType) { this.scaleType = scaleType; return this; }
    /** The size of every image in pixels; Integer.MIN_VALUE (or 0) keeps each image's own size. */
    public RichText size(int width, int height) { this.width = Math.max(width, 0); this.height = Math.max(height, 0); return this; }
    /** true: ignore size() and show each image at its own size. */
    public RichText resetSize(boolean resetSize) { this.resetSize = resetSize; return this; }
    /** true: shrink images wider than the TextView to its width. */
    public RichText autoFix(boolean autoFix) { this.autoFix = autoFix; return this; }
    public RichText clickable(boolean clickable) { this.clickable = clickable; return this; }
    public RichText fix(ImageFixCallback fix) { this.fix = fix; return this; }
    public RichText imageClick(OnImageClickListener imageClick) { this.imageClick = imageClick; return this; }

    public void into(final TextView textView) {
        bound.put(textView, this);
        final List<String> missing = render(textView);
        if (missing.isEmpty()) return;
        new Thread(() -> {
            for (String source : missing) {
                try {
                    Bitmap bitmap = load(source);
                    if (bitmap != null) bitmaps.put(source, bitmap);
                } catch (Exception e) {
                    // A failed image is not retried by the later render and stays a grey box. The
                    // library shows an error image in its place.
                    textView.post(() -> { if (fix != null) fix.onFailure(new ImageHolder(source, width, height), e); });
                }
            }
            textView.post(() -> { if (bound.get(textView) == this) render(textView); });
        }, "RichText").start();
    }

    /** Sets the text; returns the image sources that still have to be fetched. */
    private List<String> render(TextView textView) {
        final List<String> sources = new ArrayList<>();
        final List<String> missing = new ArrayList<>();
        Html.ImageGetter getter = source -> {
            sources.add(source);
            ImageHolder holder = new ImageHolder(source, resetSize ? 0 : width, resetSize ? 0 : height);
            Bitmap bitmap = bitmaps.get(source);
            if (fix != null) fix.onInit(holder);
            Drawable drawable;
            if (bitmap == null) {
                // Only http, https and absolute file paths are queued. Any other source, such as
                // an asset path, stays a grey box for good, whereas the library can also load
                // assets.
                if (!missing.contains(source) && canLoad(source)) missing.add(source);
                if (fix != null) fix.onLoading(holder);
                drawable = new ColorDrawable(0xFFEEEEEE);
            } else {
                int bw = bitmap.getWidth(), bh = bitmap.getHeight();
                if (fix != null) {
                    fix.onSizeReady(holder, bw, bh, new ImageHolder.SizeHolder(bw, bh));
                    fix.onImageReady(holder, bw, bh);
                }
                if (holder.getWidth() <= 0 || holder.getHeight() <= 0) {
                    holder.setWidth(bw);
                    holder.setHeight(bh);
                }
                drawable = new BitmapDrawable(textView.getResources(), bitmap);
            }
            int w = holder.getWidth(), h = holder.getHeight();
            int max = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
            if (autoFix && max > 0 && w > max) {
                h = scaleType == ImageHolder.ScaleType.fit_xy ? h : h * max / w;
                w = max;
            }
            drawable.setBounds(0, 0, Math.max(w, 0), Math.max(h, 0));
            return drawable;
        };
        Spannable text = new SpannableStringBuilder(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, getter, null));
        if (clickable && imageClick != null) {
            ImageSpan[] images = text.getSpans(0, text.length(), ImageSpan.class);
            for (int i = 0; i < images.length; i++) {
                final int position = i;
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        imageClick.imageClicked(sources, position);
                    }
                }, text.getSpanStart(images[i]), text.getSpanEnd(images[i]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        textView.setText(text);
        return missing;
    }

    private static boolean canLoad(String source) {
        return source.startsWith("http://") || source.startsWith("https://") || source.startsWith("/");
    }

    private static Bitmap load(String source) throws Exception {
        File cached = cacheDir == null ? null : new File(cacheDir, Integer.toHexString(source.hashCode()));
        byte[] bytes;
        if (cached != null && cached.exists()) {
            bytes = read(new FileInputStream(cached));
        } else {
            bytes = read(source.startsWith("/") ? new FileInputStream(source) : new URL(source).openStream());
            if (cached != null) {
                try (FileOutputStream out = new FileOutputStream(cached)) {
                    out.write(bytes);
                }
            }
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) throw new IllegalArgumentException("not an image: " + source);
        return bitmap;
    }

    private static byte[] read(InputStream in) throws Exception {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }
}
