package com.melrotec.haiqing.app.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.melrotec.haiqing.app.utils.ImageLoad;

import java.util.List;

/** Shows one picture full screen over the page (a URL, a path or a File, as ImageLoad reads them); a tap closes it. */
public class PhotoBrowse {
    private final Context context;
    private final Object image;

    private PhotoBrowse(Context context, Object image) {
        this.context = context;
        this.image = image;
    }

    public static PhotoBrowse showSingle(Context context, String url) {
        return new PhotoBrowse(context, url);
    }

    /** The picture at position of the list shown in a grid (the grid view and image id are not used here). */
    public static PhotoBrowse getInstance(Activity activity, View grid, int imageId, int position, List<?> images) {
        // A null list or a position at or past its end leaves the image null, which goes to
        // ImageLoad as is.
        return new PhotoBrowse(activity, images != null && position < images.size() ? images.get(position) : null);
    }

    public void show() {
        // A full-screen black theme without a title, so the picture covers the page.
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // A tap on the picture is the only way shown here to close it.
        view.setOnClickListener(v -> dialog.dismiss());
        ImageLoad.load(context, view, image);
        dialog.setContentView(view);
        dialog.show();
    }
}
