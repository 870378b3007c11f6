/*
 * Stand-in for the Jetlore analytics channel of the maker's analytics SDK (not served by any registry; analytics
 * services are not rebuilt). It takes every event and reports none, so the app's dispatch runs.
 */
package jetlore;

import listener.AnalyticsEventListener;

public class JetloreTracker implements AnalyticsEventListener {
}
