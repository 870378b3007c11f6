/*
 * Stand-in for the GLA analytics SDK's native payload cipher (a native library that cannot be had;
 * analytics services are not rebuilt). It hands the payload on unchanged.
 */
package com.dranetor.sdk.gla;

public final class NativeUtil {

    private NativeUtil() {
    }

    public static String a(String data, int mode) {
        return data;
    }
}
