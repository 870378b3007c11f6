// Stand-in for the GrowingIO SDK (com.growingio.android.sdk, not served by any registry); analytics
// is not rebuilt: the crash monitor's registry of clients by alias. Nothing is uploaded.
package com.growingio.android.sdk.monitor;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class Monitor {

    private static final Map<String, MonitorClient> CLIENTS = new HashMap<>();
    private static final Set<Class<? extends Throwable>> IGNORED = new HashSet<>();

    private Monitor() {
    }

    public static synchronized MonitorClient register(String alias, String dsn, Context context,
                                                      MonitorClient.FilterThrowableRule rule) {
        MonitorClient client = new MonitorClient(rule);
        CLIENTS.put(alias, client);
        return client;
    }

    public static synchronized MonitorClient getStoredClient(String alias) {
        return CLIENTS.get(alias);
    }

    public static synchronized void addIgnoresException(Class<? extends Throwable> type) {
        IGNORED.add(type);
    }

    public static synchronized void close(String alias) {
        CLIENTS.remove(alias);
    }

    public static synchronized void unregister(String alias) {
        CLIENTS.remove(alias);
    }
}
