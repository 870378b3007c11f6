// Stand-in for Crashlytics Answers (com.crashlytics.android.answers, not served by any
// registry). Analytics is not rebuilt; the app posts this event on its EventBus after a share.
package com.crashlytics.android.answers;

public class ShareEvent {
}
