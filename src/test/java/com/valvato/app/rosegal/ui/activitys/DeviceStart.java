package com.valvato.app.rosegal.ui.activitys;

import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkManagerInitializer;

import com.valvato.app.rosegal.util.AppCache;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

/**
 * What a device's start gives the main screen and Robolectric does not. Robolectric creates the
 * manifest's providers only when something asks for them, so WorkManager's initializer does not run
 * at the start (and WorkManager keeps its instance in a static that would still hold an earlier
 * test's application). The push token: the first start fetches it from Google's FCM service, which
 * no test can reach, so a token an earlier start cached stands for it. Without them
 * MainActivity.initData stops at the push registration (BaseAppCompatActivity.onStart swallows the
 * error), before the deep link and the toolbar's listener are handled.
 */
public final class DeviceStart {

    private DeviceStart() {
    }

    /** Call in each test before the main screen is built. */
    public static void prepare() throws ReflectiveOperationException {
        Field started = WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
        started.setAccessible(true);
        started.set(null, null);
        WorkManagerImpl.setDelegate(null);
        Robolectric.setupContentProvider(WorkManagerInitializer.class);
        AppCache.savePushToken("fireBaseTokenId", "token-of-an-earlier-start");
    }
}
