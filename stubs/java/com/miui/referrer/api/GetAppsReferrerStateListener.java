package com.miui.referrer.api;

/**
 * Stand-in for the listener interface of Xiaomi's GetApps install-referrer library, which no registry here
 * serves. The AppsFlyer SDK implements it in a class that the JVM must be able to load; the SDK itself
 * checks for the library's client class before it uses it, and that class is not provided, so the SDK
 * takes its path for devices without the library.
 */
public interface GetAppsReferrerStateListener {
    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
