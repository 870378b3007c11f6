/*
 * Thin static wrappers over android.util.Log. Most methods are debug-level aliases: e, error and
 * logError log errors, w warns, info and logInfo log at info level, and logTrace logs at verbose
 * level. String.valueOf turns a null message into the text null. Methods without a tag parameter
 * use the fixed Rosegal tag.
 */
package app.utils;

import android.text.TextUtils;
import android.util.Log;

/**
 * 日志工具。
 */
public class LogUtil {

    /**
     * Logs at debug level only when the switch is on and the tag is neither null nor empty; the
     * message itself passes through unchanged.
     */
    public static void logIfEnabled(boolean switchLabel, String tagName, String msg) {
        if (switchLabel && !TextUtils.isEmpty(tagName)) {
            Log.d(tagName, msg);
        }
    }

    private static final String TAG = "Rosegal";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logWithTag(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void logInfo(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void logTrace(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }
}
