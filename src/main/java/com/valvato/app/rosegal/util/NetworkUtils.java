/*
 * Answers connectivity questions from the active network reported by ConnectivityManager. When the
 * caller passes null, it falls back to the application context from BaseApplication. Every boolean
 * check goes through activeNetwork, and the several availability names all return
 * isNetworkAvailable. getIpAddress tries the Wi-Fi connection's address first and otherwise walks
 * the device's network interfaces for an IPv4 address.
 */
package com.valvato.app.rosegal.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.fenvatec.library.BaseApplication;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

/**
 * 网络状态工具。
 */
public class NetworkUtils {

    /**
     * Returns null when the system has no connectivity service or no active network, so callers
     * must null-check the result.
     */
    private static NetworkInfo activeNetwork(Context context) {
        Context ctx = context != null ? context : BaseApplication.getAppContext();
        ConnectivityManager manager = (ConnectivityManager) ctx.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // An active network that is still connecting counts as unavailable.
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable() {
        return isNetworkAvailable(null);
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isConnected() {
        return isNetworkAvailable(null);
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean checkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isWifiConnected() {
        NetworkInfo info = activeNetwork(null);
        // Mobile data or any other transport gives false even when connected.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 当前设备的 IPv4 地址：Wi-Fi 时取 Wi-Fi 地址，否则取第一个非回环地址；都没有时为空串。
     */
    public static String getIpAddress(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Only the type is checked here, not the connected state, before reading the Wi-Fi
        // address.
        if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifi == null ? null : wifi.getConnectionInfo();
            // A zero address means Wi-Fi has none yet, so the interface scan below is used
            // instead.
            if (wifiInfo != null && wifiInfo.getIpAddress() != 0) {
                int ip = wifiInfo.getIpAddress();
                // The int holds the first octet in its lowest byte; for example 0x0100A8C0 prints
                // as 192.168.0.1.
                return String.format(Locale.US, "%d.%d.%d.%d", ip & 0xff, ip >> 8 & 0xff, ip >> 16 & 0xff, ip >> 24 & 0xff);
            }
        }
        try {
            // Interfaces and their addresses are taken in enumeration order, and the first
            // non-loopback IPv4 one wins; IPv6 addresses are skipped.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // Reached when no interface has such an address or listing them threw.
        return "";
    }
}
