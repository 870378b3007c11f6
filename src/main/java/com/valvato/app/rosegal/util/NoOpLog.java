/*
 * Logging methods that take a message, and for some a tag, and discard it; every method body is
 * empty.
 */
package com.valvato.app.rosegal.util;

/**
 * Log实用类
 */
public final class NoOpLog {

    public static void logInfo(String msg) {
    }

    public static void logDebug(String tag, String msg) {
    }

    public static void logWarn(String tag, String msg) {
    }

    public static void logError(String tag, String msg) {
    }

    public static void logTrace(String msg) {
    }
}
