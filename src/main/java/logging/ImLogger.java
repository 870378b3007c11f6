package logging;

import android.util.Log;

/**
 * Log output of the IM chat and the screens that share its tag.
 */
public class ImLogger {
    private static final String TAG = "ImSdk";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
