/*
 * Each public level method goes to one private log call, which picks the tag, turns the message
 * into text and appends a stack trace when a throwable is given. Methods without a tag use the
 * default tag. force writes at INFO, while log and d write at DEBUG.
 */
package logging;

import android.util.Log;

/**
 * 日志输出工具：每个级别都写到 android.util.Log。
 */
public final class Logger {
    private static final String TAG = "Rosegal";

    private Logger() {
    }

    public static void d(Object msg) {
        log(Log.DEBUG, TAG, null, msg);
    }

    public static void debug(Object msg) {
        log(Log.DEBUG, TAG, null, msg);
    }

    public static void debug(String tag, Object msg) {
        log(Log.DEBUG, tag, null, msg);
    }

    public static void info(Object msg) {
        log(Log.INFO, TAG, null, msg);
    }

    public static void info(String tag, Object msg) {
        log(Log.INFO, tag, null, msg);
    }

    public static void log(Object msg) {
        log(Log.DEBUG, TAG, null, msg);
    }

    public static void log(String tag, Object msg) {
        log(Log.DEBUG, tag, null, msg);
    }

    public static void warning(Object msg) {
        log(Log.WARN, TAG, null, msg);
    }

    public static void force(Object msg) {
        log(Log.INFO, TAG, null, msg);
    }

    public static void error(Object msg) {
        log(Log.ERROR, TAG, null, msg);
    }

    public static void error(String msg, Throwable tr) {
        log(Log.ERROR, TAG, tr, msg);
    }

    public static void logException(String tag, Throwable tr) {
        // A null throwable logs the text "null" with no trace. Otherwise the message is
        // getMessage(), which may itself be null.
        log(Log.ERROR, tag, tr, tr == null ? null : tr.getMessage());
    }

    /**
     * @param priority the android.util.Log priority
     * @param depth    how many stack frames lie between the caller and this method (not used by the tag)
     */
    public static void log(int priority, int depth, Throwable tr, Object msg) {
        // Writes under the default tag whatever depth is passed.
        log(priority, TAG, tr, msg);
    }

    private static void log(int priority, String tag, Throwable tr, Object msg) {
        String text = String.valueOf(msg);
        if (tr != null) {
            text = text + '\n' + Log.getStackTraceString(tr);
        }
        // A null tag falls back to the default tag, and a null msg prints as "null" through
        // String.valueOf.
        Log.println(priority, tag == null ? TAG : tag, text);
    }
}
