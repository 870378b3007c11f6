/*
 * Keeps a static reference to the running application so any code can reach it and its Context
 * without one being passed in, and registers a HubListener with Hub at startup.
 */
package com.fenvatec.library;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

import hub.Hub;
import hub.HubListener;

public class BaseApplication extends MultiDexApplication {
    //应用程序实例
    private static BaseApplication instance;

    /**
     * 获取应用程序Context对象
     */
    public static Context getAppContext() {
        return getInstance().getApplicationContext();
    }

    /**
     * 获取应用程序实例
     */
    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set only after super.onCreate; before that getInstance returns null and getAppContext
        // throws NullPointerException.
        instance = this;

        Hub.setListener(new HubListener());
    }
}
