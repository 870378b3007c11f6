package app.utils;

import android.text.TextUtils;
import android.util.Log;

public class LogUtil {

    /**
     * Logs at debug level only when switchLabel is on and tagName is non-empty.
     */
    public static void logIfEnabled(boolean switchLabel, String tagName, String msg) {
        if (switchLabel && !TextUtils.isEmpty(tagName)) {
            Log.d(tagName, msg);
        }
    }

}
