// Stand-in for the GrowingIO SDK (com.growingio.android.sdk, not served by any registry); analytics
// is not rebuilt: a step recorded before a crash.
package com.growingio.android.sdk.monitor.event;

public class Breadcrumb {
}
