// Stand-in for the GrowingIO SDK (com.growingio.android.sdk, not served by any registry); analytics
// is not rebuilt: what a monitor client attaches to its reports (tags, user, SDKs, breadcrumbs).
package com.growingio.android.sdk.monitor;

import com.growingio.android.sdk.monitor.event.Breadcrumb;
import com.growingio.android.sdk.monitor.event.Sdk;
import com.growingio.android.sdk.monitor.event.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MonitorContext {

    private final Map<String, String> tags = new HashMap<>();
    private final List<Sdk> integrationSdks = new ArrayList<>();
    private final List<Breadcrumb> breadcrumbs = new ArrayList<>();
    private User user;

    public synchronized void addTag(String name, String value) {
        tags.put(name, value);
    }

    public synchronized void setUser(User user) {
        this.user = user;
    }

    public synchronized void addIntegrationSdk(Sdk sdk) {
        integrationSdks.add(sdk);
    }

    public synchronized void recordBreadcrumb(Breadcrumb breadcrumb) {
        breadcrumbs.add(breadcrumb);
    }

    public synchronized List<Breadcrumb> getBreadcrumbs() {
        return new ArrayList<>(breadcrumbs);
    }
}
