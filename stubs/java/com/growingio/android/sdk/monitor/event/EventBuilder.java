// Stand-in for the GrowingIO SDK (com.growingio.android.sdk, not served by any registry); analytics
// is not rebuilt: a monitor event to send.
package com.growingio.android.sdk.monitor.event;

public class EventBuilder {
}
