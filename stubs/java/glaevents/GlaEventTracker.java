/*
 * Stand-in for the GLA analytics channel of the maker's analytics SDK (not served by any registry; analytics
 * services are not rebuilt). It takes every event and reports none, so the app's dispatch runs.
 */
package glaevents;

import listener.AnalyticsEventListener;

public class GlaEventTracker implements AnalyticsEventListener {
}
