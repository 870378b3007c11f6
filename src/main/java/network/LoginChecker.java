/*
 * Checks connectivity before a request. isNetworkAvailable hands the check to NetworkUtils and can
 * show a toast when offline. getNetworkType maps the active network's ConnectivityManager type to
 * a NetworkType value.
 */
package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fz.common.network.NetworkType;
import com.rosegal.R;
import com.valvato.app.rosegal.util.NetworkUtils;

import app.support.ToastHelper;

/**
 * 发起请求前的检查：网络是否可用、当前网络类型。
 */
public class LoginChecker {

    /**
     * @param showToast 没有网络时是否提示
     */
    public static boolean isNetworkAvailable(Context context, boolean showToast) {
        boolean available = NetworkUtils.isNetworkAvailable(context);
        if (!available && showToast) {
            ToastHelper.showShortResource(R.string.base_no_network);
        }
        return available;
    }

    public static NetworkType getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing ConnectivityManager, no active network, or a network that is not connected all
        // give NETWORK_NO.
        if (info == null || !info.isConnected()) {
            return NetworkType.NETWORK_NO;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetworkType.NETWORK_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NetworkType.NETWORK_CELLULAR;
            case ConnectivityManager.TYPE_ETHERNET:
                return NetworkType.NETWORK_ETHERNET;
            // Any connected type other than wifi, mobile and ethernet maps to NETWORK_UNKNOWN.
            default:
                return NetworkType.NETWORK_UNKNOWN;
        }
    }
}
