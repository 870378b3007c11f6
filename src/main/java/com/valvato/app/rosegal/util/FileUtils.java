package com.valvato.app.rosegal.util;

import android.content.Context;

import java.io.File;

/**
 * Names and folders for the images the picker writes.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * prefix + current time + "." + extension, e.g. IMG_1700000000000.jpg.
     */
    public static String createFileName(String prefix, String extension) {
        return prefix + System.currentTimeMillis() + "." + extension;
    }

    /**
     * The folder name under the app's files directory, created if missing.
     */
    public static File getDir(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
