/*
 * Returns fixed answers for any client: always supported, with the platform name always "Android".
 */
package app.device;

/**
 * 设备信息
 */
public final class DeviceInfo {
    public static boolean isSupported(HeaderInterceptor.ClientInfo clientInfo) {
        return true;
    }

    public static String getPlatformName(HeaderInterceptor.ClientInfo clientInfo) {
        return "Android";
    }
}
