// Stand-in for the GrowingIO SDK (com.growingio.android.sdk, not served by any registry); analytics
// is not rebuilt: holds the shared Analyser.
package com.growingio.android.sdk.monitor.analysis;

public final class GIOAnalyser {

    private static final GIOAnalyser INSTANCE = new GIOAnalyser();

    private final Analyser analyser = new Analyser();

    private GIOAnalyser() {
    }

    public static GIOAnalyser getInstance() {
        return INSTANCE;
    }

    public Analyser getAnalyser() {
        return analyser;
    }
}
