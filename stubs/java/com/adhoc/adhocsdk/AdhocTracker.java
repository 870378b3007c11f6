// Stand-in for the AppAdhoc A/B-testing SDK (com.adhoc.adhocsdk, not served by any registry).
// Analytics is not rebuilt: tracked values are not sent anywhere.
package com.adhoc.adhocsdk;

public final class AdhocTracker {

    private AdhocTracker() {
    }

    public static void track(String key, Number value) {
    }
}
