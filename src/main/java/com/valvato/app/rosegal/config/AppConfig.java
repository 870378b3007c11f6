package com.valvato.app.rosegal.config;

/**
 * The app's build settings. isDebug is off unless a debug build or a test sets it; the CMS requests
 * then send their time filter.
 */
public class AppConfig {
    public static boolean isDebug;
    /** When true, the drawer avatar's long press does not open the storage monitor. */
    public static boolean monitorDisabled;

    private static final AppConfig INSTANCE = new AppConfig();

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public boolean isDebug() {
        return isDebug;
    }
}
