/*
 * Opens the picture viewer with a list of pictures and a start position, and maps file extensions
 * to image MIME types. The url variant wraps each url in a GoodsPicture and goes through the same
 * checks before NavigationUtil starts the screen with a transition from the tapped view.
 */
package com.valvato.app.rosegal.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.MimeTypeMap;

import com.valvato.app.rosegal.entitys.GoodsPicture;
import com.valvato.app.rosegal.ui.activitys.DetailedImageActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 图片工具: 大图预览与图片类型
 */
public class ImageUtils {

    /**
     * Opens the full-screen picture pager at position, growing from the tapped view.
     */
    public static void openImagePreview(Context context, ArrayList<GoodsPicture> pictures, int position, View view) {
        if (context == null || pictures == null || pictures.isEmpty()) {
            return;
        }
        Intent intent = new Intent(context, DetailedImageActivity.class);
        // The list goes in as a Serializable extra under "img_list", so its elements must be
        // serializable.
        intent.putExtra("img_list", pictures);
        intent.putExtra("position", position);
        NavigationUtil.startActivityWithTransition(context, intent, view);
    }

    /**
     * Same as openImagePreview for plain picture urls.
     */
    public static void openImagePreviewFromUrls(Context context, List<String> urls, int position, View view) {
        if (urls == null) {
            return;
        }
        // An empty url list gives an empty picture list, which openImagePreview then ignores.
        ArrayList<GoodsPicture> pictures = new ArrayList<>();
        for (String url : urls) {
            GoodsPicture picture = new GoodsPicture();
            picture.setImgOriginal(url);
            pictures.add(picture);
        }
        openImagePreview(context, pictures, position, view);
    }

    /**
     * The MIME type from the file name's extension, image/jpeg when it is unknown.
     */
    public static String getImageMimeType(String path) {
        String mimeType = null;
        if (path != null && path.lastIndexOf('.') >= 0) {
            // Lowercasing with Locale.US turns "JPG" into "jpg" whatever the device language, so
            // "photo.PNG" gives image/png.
            String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.US);
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        // No dot, a trailing dot or an unknown extension all give image/jpeg.
        return mimeType != null ? mimeType : "image/jpeg";
    }
}
