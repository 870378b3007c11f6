package com.valvato.app.rosegal.util;

import com.valvato.app.rosegal.googleanalytics.AnalyticsTracker;

/**
 * Click events of the lists, reported as analytics events of the given category and action.
 */
public class ClickTracker {

    public static void trackEvent(String category, String action) {
        AnalyticsTracker.getInstance().trackEvent(category, action, "", 0);
    }
}
