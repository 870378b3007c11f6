package com.valvato.app.rosegal.mvvm.login;

import backend.BackendServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

/**
 * What the test classes against the backend stand-in share: the stand-in runs for the class and
 * starts before the class's application, so that the app's hosts point at it; the app's click
 * guards, which are static and outlive one test's clock, are clear before and after each test.
 */
public abstract class BackendCase {

    protected static BackendServer server;

    @BeforeClass
    public static void startBackend() {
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
