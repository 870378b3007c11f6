package com.valvato.app.rosegal.mvvm.login;

import backend.BackendServer;

import com.facebook.FacebookSdk;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * What the test classes against the backend stand-in share: the stand-in runs for the class and
 * starts before the class's application, so that the app's hosts point at it; the app's click
 * guards, which are static and outlive one test's clock, are clear before and after each test.
 */
public abstract class BackendCase {

    protected static BackendServer server;

    /**
     * The Facebook SDK's start-up tasks (install ping, deferred app link) wait for Google's
     * advertising-id service, which Robolectric binds but never connects, so each start of the
     * application leaves two of them waiting for the rest of the run. On AsyncTask's pool (20
     * threads and 5 spare for all classes of the run) they would soon hold every thread, and no
     * later AsyncTask of the app (the share sheet's list of apps) would run: they wait here instead.
     */
    private static final Executor FACEBOOK_TASKS = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "facebook-sdk");
        thread.setDaemon(true);
        return thread;
    });

    @BeforeClass
    public static void startBackend() {
        FacebookSdk.setExecutor(FACEBOOK_TASKS);
        server = BackendServer.start();
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Before
    @After
    public void clearClickGuards() throws ReflectiveOperationException {
        Shopper.clearClickGuards();
    }
}
