/*
 * Stand-in for the Firebase Analytics channel of the maker's analytics SDK (not served by any registry; analytics
 * services are not rebuilt). It takes every event and reports none, so the app's dispatch runs.
 */
package com.fz.analytics.c_firebase;

import listener.AnalyticsEventListener;

public class FirebaseHelper implements AnalyticsEventListener {
}
