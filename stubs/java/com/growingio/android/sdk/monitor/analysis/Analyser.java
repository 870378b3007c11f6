// Stand-in for the GrowingIO SDK (com.growingio.android.sdk, not served by any registry); analytics
// is not rebuilt: finds the first stack frame (through the causes) in the SDK's packages and keeps
// the last result.
package com.growingio.android.sdk.monitor.analysis;

public class Analyser {

    private static final String TARGET_PACKAGE = "com.growingio.android.sdk";

    private Analysed lastAnalysed;

    public synchronized Analysed analyze(Throwable throwable) {
        StackTraceElement target = null;
        for (Throwable t = throwable; t != null && target == null; t = t.getCause() == t ? null : t.getCause()) {
            for (StackTraceElement element : t.getStackTrace()) {
                if (element.getClassName().startsWith(TARGET_PACKAGE)) {
                    target = element;
                    break;
                }
            }
        }
        lastAnalysed = new Analysed(throwable, target);
        return lastAnalysed;
    }

    public synchronized Analysed getLastAnalysed() {
        return lastAnalysed;
    }
}
