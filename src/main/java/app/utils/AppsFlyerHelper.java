/*
 * Static lookups of install and device facts: the AppsFlyer id (raw or URL-encoded), install and
 * update times, the installer package, the first non-loopback IPv4 address, the locale language,
 * ANDROID_ID, build fields, the app label, the version and the package name. Several lookups catch
 * exceptions and return "" or 0, so callers get a value without null checks. The time and version
 * lookups share getPackageInfo, which gives null when the package manager call fails.
 */
package app.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

import com.appsflyer.AppsFlyerLib;
import com.valvato.app.rosegal.util.DeviceUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Locale;

/**
 * 设备与安装信息: AppsFlyer 标识、安装时间、设备型号等
 */
public class AppsFlyerHelper {

    /**
     * AppsFlyer 唯一标识, "" when the SDK has none.
     */
    public static String getDeviceId(Context context) {
        String uid = null;
        try {
            uid = AppsFlyerLib.getInstance().getAppsFlyerUID(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null id from the SDK and a thrown exception both end as "".
        return uid == null ? "" : uid;
    }

    public static String getBtsUniqueId(Context context) {
        // Returns the same value as getDeviceId; no separate id is kept.
        return getDeviceId(context);
    }

    /**
     * The AppsFlyer id, URL-encoded, as a cookie id.
     */
    public static String encode(Context context) {
        try {
            // URL encoding makes the id usable inside a cookie or query value; any exception
            // yields "" rather than a partly encoded id.
            return URLEncoder.encode(getDeviceId(context), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 ask for no extra sections, because the times and versionName read by callers
            // are filled without flags. A missing package or other failure gives null, which
            // callers turn into 0 or "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 下载时期: when the installed apk was last written, 0 if unknown.
     */
    public static long getDownloadTime(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Milliseconds since the epoch; it equals firstInstallTime until the app is first updated.
        return info == null ? 0L : info.lastUpdateTime;
    }

    /**
     * 安装时期: first install, 0 if unknown.
     */
    public static long getInstallTime(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0L : info.firstInstallTime;
    }

    public static String getInstallStore(Context context) {
        String store = null;
        try {
            // The installer is null for an app not installed through a store, for example one
            // installed over adb; null and errors both become "".
            store = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return store == null ? "" : store;
    }

    /**
     * The first IPv4 address of this device that is not a loopback one, "" if none.
     */
    public static String getIp() {
        try {
            // Walks every interface and each of its addresses in enumeration order and returns the
            // first match, so with several active networks the result depends on that order. IPv6
            // addresses are skipped, and any error, including a null enumeration, yields "".
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getLanguage() {
        // Language code only, such as "en", without the country part.
        return Locale.getDefault().getLanguage();
    }

    public static String getAndroidId(Context context) {
        // ANDROID_ID can be null; it is returned as "" instead.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        // getApplicationLabel returns a CharSequence, which String.valueOf flattens into plain
        // text.
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    /**
     * 安卓唯一标识
     */
    public static String getUid() {
        // Uses the application-wide context from BaseApplication, so callers pass no Context.
        return DeviceUtil.getDeviceId(com.fenvatec.library.BaseApplication.getAppContext());
    }

    public static String getAppVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        // versionName is null when the manifest sets none; that case and a failed lookup both give
        // "".
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getAppId(Context context) {
        return context.getPackageName();
    }
}
