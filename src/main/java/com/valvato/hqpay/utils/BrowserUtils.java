/*
 * Opens URLs outside the app, either with a plain ACTION_VIEW intent or as a Custom Tab through
 * TabBuilder. Both report false instead of throwing when the URL is null or no app can handle it.
 */
package com.valvato.hqpay.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

/**
 * Opens a pay page outside the app; false when nothing can show it.
 */
public class BrowserUtils {

    public static boolean openInBrowser(Activity activity, String url) {
        if (url == null) return false;
        try {
            // Any app that handles the view intent for this URL may open it, not only a browser.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public static class TabBuilder {
        private int toolbarColor = -1;

        /** -1 keeps the browser's own colour. */
        public TabBuilder setToolbarColor(int color) {
            this.toolbarColor = color;
            return this;
        }

        /**
         * Returns the same builder; launch builds a new CustomTabsIntent on each call.
         */
        public TabBuilder build() {
            return this;
        }

        public boolean launch(Activity activity, String url) {
            if (url == null) return false;
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            // Only a colour set through setToolbarColor is passed to the tab.
            if (toolbarColor != -1) builder.setToolbarColor(toolbarColor);
            try {
                builder.build().launchUrl(activity, Uri.parse(url));
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }
    }
}
