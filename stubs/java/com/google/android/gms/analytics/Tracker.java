// Stand-in for Google Analytics ecommerce (play-services-analytics-impl, not served; the served
// play-services-analytics 17.0.0 AAR holds only its receiver and services). Analytics is not rebuilt:
// a tracker; hits are not sent anywhere.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void send(Map<String, String> params) {
    }
}
