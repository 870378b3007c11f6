package com.valvato.app.rosegal.util;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.lzy.imagepicker.loader.ImageLoader;

import java.io.File;

/**
 * Adapts the image picker's loader interface onto the app's glide ImageLoader. Every path is read
 * as a local file, and the requested width and height are never used.
 */
public class GlideImageLoader implements ImageLoader {
 
    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        com.valvato.app.rosegal.glide.ImageLoader.loadUri(imageView, Uri.fromFile(new File(path)), null, null);
    }
 
    @Override
    public void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height) {
        com.valvato.app.rosegal.glide.ImageLoader.loadUri(imageView, Uri.fromFile(new File(path)), null, null);
    }
 
    /**
     * Intentionally empty: this class keeps no cache of its own to clear.
     */
    @Override
    public void clearMemoryCache() {
    }
}
