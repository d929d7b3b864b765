/*
 * Adapts the picture picker's ImageEngine to ImageLoad. One shared instance, made on first
 * request, sends every load to ImageLoad.load, except folder covers, which use loadRound.
 */
package com.melrotec.haiqing.app.utils;

import android.content.Context;
import android.widget.ImageView;

import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * The image engine that the picture picker draws its thumbnails and previews with; the app has no Glide, so every
 * picture goes through ImageLoad.
 */
public class GlideEngine implements ImageEngine {
    /**
     * Made by the first createGlideEngine call and returned to every later caller.
     */
    private static GlideEngine instance;

    public static GlideEngine createGlideEngine() {
        if (instance == null) instance = new GlideEngine();
        return instance;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        ImageLoad.load(context, imageView, url);
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
        // The long-image view and the completion callback are not used; the picture goes into the
        // plain ImageView and the callback is never called.
        ImageLoad.load(context, imageView, url);
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView) {
        ImageLoad.load(context, imageView, url);
    }

    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        // Folder covers get the 4 dp rounded corners of loadRound.
        ImageLoad.loadRound(context, imageView, url);
    }

    @Override
    public void loadAsGifImage(Context context, String url, ImageView imageView) {
        // GIFs go through BitmapFactory like any other image, so they show as a still picture.
        ImageLoad.load(context, imageView, url);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        ImageLoad.load(context, imageView, url);
    }
}
