// Stand-in for the GrowingIO SDK (com.growingio.android.sdk, not served by any registry); analytics
// is not rebuilt: the user named in monitor reports.
package com.growingio.android.sdk.monitor.event;

public class User {

    private final String id;
    private final String username;

    public User(String id, String username) {
        this.id = id;
        this.username = username;
    }
}
