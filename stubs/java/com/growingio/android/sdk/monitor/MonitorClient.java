// Stand-in for the GrowingIO SDK (com.growingio.android.sdk, not served by any registry); analytics
// is not rebuilt: one crash-monitor client. Reports are not sent anywhere.
package com.growingio.android.sdk.monitor;

import com.growingio.android.sdk.monitor.event.EventBuilder;

public class MonitorClient {

    public interface FilterThrowableRule {
        boolean filterThrowable(Throwable throwable);
    }

    private final FilterThrowableRule rule;
    private final MonitorContext context = new MonitorContext();
    private int priority;
    private String release;

    MonitorClient(FilterThrowableRule rule) {
        this.rule = rule;
    }

    public MonitorContext getContext() {
        return context;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setRelease(String release) {
        this.release = release;
    }

    public void sendMessage(String message) {
    }

    public void sendEvent(EventBuilder event) {
    }

    public void sendException(Throwable throwable) {
    }
}
