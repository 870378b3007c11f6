// Stand-in for the GrowingIO SDK (com.growingio.android.sdk, not served by any registry); analytics
// is not rebuilt: the instrumented app calls these hooks after doing the real work itself (the click,
// the show, the load), so each hook only records nothing and returns.
package com.growingio.android.sdk.autoburry;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

public final class VdsAgent {

    private VdsAgent() {
    }

    public static void onClick(Object owner, View view) {
    }

    public static void lambdaOnClick(View view) {
    }

    public static void onSetViewVisibility(View view, int visibility) {
    }

    public static void showDialog(Object dialog) {
    }

    public static void showAtLocation(Object popupWindow, View parent, int gravity, int x, int y) {
    }

    public static void showAsDropDown(Object popupWindow, View anchor) {
    }

    public static void showAsDropDown(Object popupWindow, View anchor, int xOff, int yOff) {
    }

    public static void showAsDropDown(Object popupWindow, View anchor, int xOff, int yOff, int gravity) {
    }

    public static void setWebChromeClient(Object webView, Object webChromeClient) {
    }

    public static void loadUrl(Object webView, String url) {
    }

    public static void onProgressChangedStart(Object webView, int progress) {
    }

    public static void onProgressChangedEnd(Object webView, int progress) {
    }

    public static void onOptionsItemSelected(Object owner, MenuItem item) {
    }

    public static void handleClickResult(boolean result) {
    }

    public static void onFocusChange(Object owner, View view, boolean hasFocus) {
    }

    public static void onBroadcastReceiver(Object receiver, Context context, Intent intent) {
    }
}
