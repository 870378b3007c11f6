package app.support;

import android.content.Context;

import com.valvato.app.rosegal.util.DeviceUtil;

/**
 * Device id without a Context at hand: the application context is handed in once at start.
 */
public class DeviceUtils {
    private static Context appContext;

    public static void setAppContext(Context context) {
        appContext = context.getApplicationContext();
    }

    public static String getDeviceId() {
        return DeviceUtil.getDeviceId(appContext);
    }
}
