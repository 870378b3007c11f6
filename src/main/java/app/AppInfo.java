package app;

import com.valvato.hqpay.config.HQPayManager;

/**
 * The host app as the payment SDK knows it.
 */
public class AppInfo {

    public static String getAppName() {
        return HQPayManager.getSiteName();
    }
}
