// Stand-in for the GrowingIO SDK (com.growingio.android.sdk, not served by any registry); analytics
// is not rebuilt: an SDK named in monitor reports.
package com.growingio.android.sdk.monitor.event;

public class Sdk {

    private final String name;
    private final String version;

    public Sdk(String name, String version) {
        this.name = name;
        this.version = version;
    }
}
