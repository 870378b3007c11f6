// Stand-in for the GrowingIO SDK (com.growingio.android.sdk, not served by any registry); analytics
// is not rebuilt: the result of looking through a throwable's stack for SDK frames.
package com.growingio.android.sdk.monitor.analysis;

public class Analysed {

    private final Throwable throwable;
    private final StackTraceElement firstTargetElement;

    Analysed(Throwable throwable, StackTraceElement firstTargetElement) {
        this.throwable = throwable;
        this.firstTargetElement = firstTargetElement;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public boolean isFindTarget() {
        return firstTargetElement != null;
    }

    public StackTraceElement getFirstTargetElement() {
        return firstTargetElement;
    }
}
