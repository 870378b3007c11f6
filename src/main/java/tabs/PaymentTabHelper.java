/*
 * Wraps a Custom Tabs service connection for the pay flow. openCustomTab launches a URL, or hands
 * it to a fallback when no browser provides custom tabs. bindCustomTabs connects and warms up the
 * browser. preloadUrl works only while that connection is alive and creates its session on first
 * use. unbindCustomTabs clears all state so binding can start over.
 */
package tabs;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;

import java.util.List;

/**
 * Opens the web cashier (PayPal express) in a Custom Tab: binds the browser's custom-tabs service
 * while the page is shown, warms it up with the URL, and falls back to the caller's own web view
 * when no browser offers custom tabs.
 */
public class PaymentTabHelper {

    public interface TabConnectionListener {
        void onServiceConnected();

        void onServiceDisconnected();
    }

    public interface TabOpenCallback {
        void onOpenUri(Activity activity, Uri uri);
    }

    private CustomTabsServiceConnection connection;
    private CustomTabsClient client;
    private CustomTabsSession session;
    private TabConnectionListener connectionListener;

    public void setConnectionListener(TabConnectionListener connectionListener) {
        this.connectionListener = connectionListener;
    }

    public static void openCustomTab(Activity activity, CustomTabsIntent intent, Uri uri, TabOpenCallback fallback) {
        // getPackageName with a null package list picks any browser that offers custom tabs. When
        // there is none and no fallback is given, nothing opens.
        if (CustomTabsClient.getPackageName(activity, null) == null) {
            if (fallback != null) {
                fallback.onOpenUri(activity, uri);
            }
        } else {
            intent.launchUrl(activity, uri);
        }
    }

    public void bindCustomTabs(Activity activity) {
        // A binding already in place makes this call do nothing until unbindCustomTabs runs.
        if (connection != null) {
            return;
        }
        String packageName = CustomTabsClient.getPackageName(activity, null);
        // When no custom-tabs provider is installed, no connection is made, so preloadUrl keeps
        // returning false.
        if (packageName == null) {
            return;
        }
        connection = new CustomTabsServiceConnection() {
            @Override
            public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient tabsClient) {
                client = tabsClient;
                // Warm-up starts the browser process ahead of time; the 0 is the flags argument.
                client.warmup(0L);
                if (connectionListener != null) {
                    connectionListener.onServiceConnected();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // A lost service drops the client and session, so preloadUrl returns false until
                // the service connects again.
                client = null;
                session = null;
                if (connectionListener != null) {
                    connectionListener.onServiceDisconnected();
                }
            }
        };
        CustomTabsClient.bindCustomTabsService(activity, packageName, connection);
    }

    public void unbindCustomTabs(Context context) {
        if (connection == null) {
            return;
        }
        context.unbindService(connection);
        client = null;
        session = null;
        // Clearing the connection lets a later bindCustomTabs bind again.
        connection = null;
    }

    /**
     * Tells the browser that uri is likely to be opened next; false while no service is bound.
     */
    public boolean preloadUrl(Uri uri, Bundle extras, List<Bundle> otherLikelyBundles) {
        if (client == null) {
            return false;
        }
        if (session == null) {
            // The session is created once per connection and reused. newSession can return null,
            // and then this method returns false.
            session = client.newSession(null);
        }
        return session != null && session.mayLaunchUrl(uri, extras, otherLikelyBundles);
    }
}
