/*
 * Helpers for the pay screens. They format an amount with the order's currency sign and the
 * config's separators, dim disabled buttons, check the network with an optional toast, register
 * receivers, convert sizes and build card logo addresses. formatPrice reads HQPayManager's current
 * order and config on every call, so a change of currency shows up in the next format.
 */
package com.valvato.hqpay.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.TypedValue;
import android.widget.Button;

import com.valvato.hqpay.config.HQPayConfig;
import com.valvato.hqpay.config.HQPayManager;
import com.valvato.hqpay.model.OrderInfoBean;

public class ViewUtils {

    /**
     * Puts the order's currency sign before (position 0) or after the amount, with the config's
     * decimal and thousands separators: "1234.50" can show as "$1,234.50" or "1.234,50 €".
     */
    public static String formatPrice(String amount) {
        // A null amount gives "" before anything else is read. A missing config or separator falls
        // back to "." and ",".
        if (amount == null) return "";
        OrderInfoBean order = HQPayManager.getOrderInfo();
        HQPayConfig config = HQPayManager.getConfig();
        String decimalSign = config != null && config.decimalSign != null ? config.decimalSign : ".";
        String thousandSign = config != null && config.thousandSign != null ? config.thousandSign : ",";
        String integer = amount;
        String decimals = "";
        // Only the first '.' splits integer and fraction. The fraction is kept as given, not
        // rounded or padded, so "5.5" becomes "5", the decimal sign, then "5".
        int dot = amount.indexOf('.');
        if (dot >= 0) {
            integer = amount.substring(0, dot);
            decimals = decimalSign + amount.substring(dot + 1);
        }
        StringBuilder grouped = new StringBuilder();
        for (int i = 0; i < integer.length(); i++) {
            // A separator goes before index i when a multiple of three characters remain and the
            // previous character is a digit. Example "-123": at i=1 three remain, but '-'
            // precedes, so the result stays "-123" rather than "-,123".
            if (i > 0 && (integer.length() - i) % 3 == 0 && Character.isDigit(integer.charAt(i - 1))) {
                grouped.append(thousandSign);
            }
            grouped.append(integer.charAt(i));
        }
        String text = grouped + decimals;
        // Without an order or sign, the bare number is returned. Position 1 puts the sign after
        // the number with a space; any other value puts it before with no space.
        if (order == null || order.sign == null) return text;
        return order.currencyPosition == 1 ? text + " " + order.sign : order.sign + text;
    }

    /**
     * formatDisplay, formatAmountText and toDisplayText all return formatPrice's result.
     */
    public static String formatDisplay(String amount) {
        return formatPrice(amount);
    }

    public static String formatAmountText(String amount) {
        return formatPrice(amount);
    }

    public static String toDisplayText(String amount) {
        return formatPrice(amount);
    }

    public static void setButtonEnabled(Button button, boolean enabled) {
        button.setEnabled(enabled);
        // Half alpha shows the disabled state as well as blocking taps.
        button.setAlpha(enabled ? 1f : 0.5f);
    }

    /**
     * Without a network, a toast says so when showTip is set.
     */
    public static boolean isNetworkAvailable(Context context, boolean showTip) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        boolean available = info != null && info.isConnected();
        if (!available && showTip) {
            ToastUtils.show(context, true, ResourceUtils.getString(context, "soa_nonetwork"));
        }
        return available;
    }

    /** Afterpay's terms exist for these countries only. */
    public static boolean isSupportedCountry(String countryCode) {
        return "US".equals(countryCode) || "AU".equals(countryCode) || "CA".equals(countryCode) || "NZ".equals(countryCode);
    }

    /** The pay screens' receivers hear the app's own broadcasts only. */
    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // On TIRAMISU and later the not-exported flag is passed; older platforms take the
        // two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float dpToPx(Context context, float dp) {
        // Scales by the display density: 16dp on a density-2.0 screen gives 32px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** The logo of a card brand, served by the cashier host. */
    public static String getCardTypeImageUrl(Context context, String cardType) {
        // cardType goes into the path unescaped. With no configured domain, the result begins with
        // "static/card/".
        return UrlConfig.getBaseUrl() + "static/card/" + cardType + ".png";
    }
}
