// Stand-in for Google Analytics ecommerce (play-services-analytics-impl, not served; the served
// play-services-analytics 17.0.0 AAR holds only its receiver and services). Analytics is not rebuilt:
// hands out trackers.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
