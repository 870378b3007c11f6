/*
 * Registers one monitoring client under a fixed alias and forwards errors, messages, events and
 * breadcrumbs to it. `register` does the setup once, while the enabled flag is false. It registers
 * the client with a throwable filter and attaches the project id tag, the user (name and version),
 * the release string and the integration SDK entry. Every other method looks the client up by the
 * same alias and does nothing, or returns an empty list, until `register` has set the flag. So
 * `register` must run before anything reaches the client.
 */
package com.growingio.android.sdk.common.monitor;

import android.content.Context;

import com.growingio.android.sdk.common.exception.GTouchSDKException;
import com.growingio.android.sdk.monitor.Monitor;
import com.growingio.android.sdk.monitor.MonitorClient;
import com.growingio.android.sdk.monitor.analysis.Analysed;
import com.growingio.android.sdk.monitor.analysis.Analyser;
import com.growingio.android.sdk.monitor.analysis.GIOAnalyser;
import com.growingio.android.sdk.monitor.event.Breadcrumb;
import com.growingio.android.sdk.monitor.event.EventBuilder;
import com.growingio.android.sdk.monitor.event.Sdk;
import com.growingio.android.sdk.monitor.event.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 监控上传异常管理类
 */

public class MonitorManager {
    public static final String SDK_NAME = "GTouchSdk";
    public static final String GTOUCH_MONITOR_ALIAS = "gtouch_monitor";
    private static final String PROJECT_ID = "ai";
    private static final String MONITOR_DSN = "https://PUBLIC_KEY@monitor.example/4";
    /**
     * Set to true only after every step of `register` has finished; each other method reads it
     * first and skips the client lookup when it is false.
     */
    private static volatile boolean mEnabled = false;

    public static void register(Context context, String projectId, final String name, final String version) {
        if (!mEnabled) {
            // The filter rule decides, for each throwable, whether the stack trace points into
            // this SDK's own packages; its result comes only from `isSdkException`.
            MonitorClient storedClient = Monitor.register(GTOUCH_MONITOR_ALIAS, MONITOR_DSN, context, new MonitorClient.FilterThrowableRule() {
                @Override
                public boolean filterThrowable(Throwable throwable) {
                    Analyser analyser = GIOAnalyser.getInstance().getAnalyser();
                    Analysed analysed = analyser.getLastAnalysed();
                    // The analysis is reused only when the analyser's last result is for this
                    // exact throwable instance (reference comparison); otherwise the throwable is
                    // analysed again, so a stale result for another throwable is never used.
                    if (analysed == null || analysed.getThrowable() != throwable) {
                        analysed = analyser.analyze(throwable);
                    }
                    return isSdkException(analysed);
                }
            });
            Monitor.addIgnoresException(GTouchSDKException.class);
            storedClient.setPriority(Integer.MAX_VALUE);
            // With SDK_NAME this yields the release string "GTouchSdk-1.5.1".
            storedClient.setRelease(SDK_NAME + "-1.5.1");
            storedClient.getContext().addTag(PROJECT_ID, projectId);
            //noinspection unchecked
            storedClient.getContext().setUser(new User(name, version));
            //noinspection unchecked
            storedClient.getContext().addIntegrationSdk(new Sdk(SDK_NAME, "1.5.1"));
            mEnabled = true;
        }
    }

    /**
     * Returns true only when the analysis found a target and its first target frame belongs to one
     * of four sub-packages; a null analysis, no target, or a null frame all give false.
     */
    private static boolean isSdkException(Analysed analysed) {
        if (analysed != null && analysed.isFindTarget()) {
            StackTraceElement firstTargetElement = analysed.getFirstTargetElement();
            if (firstTargetElement != null) {
                String name = firstTargetElement.getClassName();
                // Offset 26 is the length of "com.growingio.android.sdk.", so the sub-package is
                // checked right after that prefix: "com.growingio.android.sdk.gtouch.X" matches,
                // "com.growingio.android.sdk.other.X" does not.
                if (name.startsWith("com.growingio.android.sdk") && (name.startsWith("gtouch", 26) || name.startsWith("gmonitor", 26) || name.startsWith("gpush", 26) || name.startsWith("common", 26))) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void recordBreadcrumb(Breadcrumb breadcrumb) {
        if (mEnabled) {
            MonitorClient storedClient = Monitor.getStoredClient(GTOUCH_MONITOR_ALIAS);
            storedClient.getContext().recordBreadcrumb(breadcrumb);
        }
    }

    public static List<Breadcrumb> getBreadcrumbs() {
        if (mEnabled) {
            MonitorClient storedClient = Monitor.getStoredClient(GTOUCH_MONITOR_ALIAS);
            return storedClient.getContext().getBreadcrumbs();
        }
        // A fresh empty list rather than null, so callers can iterate the result even before
        // `register` has run.
        return new ArrayList<>();
    }

    public static void sendMessage(String message) {
        if (mEnabled) {
            MonitorClient storedClient = Monitor.getStoredClient(GTOUCH_MONITOR_ALIAS);
            storedClient.sendMessage(message);
        }
    }

    public static void sendEvent(EventBuilder event) {
        if (mEnabled) {
            MonitorClient storedClient = Monitor.getStoredClient(GTOUCH_MONITOR_ALIAS);
            storedClient.sendEvent(event);
        }
    }

    public static void sendException(Throwable throwable) {
        if (mEnabled) {
            MonitorClient storedClient = Monitor.getStoredClient(GTOUCH_MONITOR_ALIAS);
            storedClient.sendException(throwable);
        }
    }

    public static void close() {
        if (mEnabled) {
            Monitor.close(GTOUCH_MONITOR_ALIAS);
        }
    }

    public static void unRegister() {
        if (mEnabled) {
            Monitor.unregister(GTOUCH_MONITOR_ALIAS);
        }
    }

    public static boolean isEnabled() {
        return mEnabled;
    }
}
