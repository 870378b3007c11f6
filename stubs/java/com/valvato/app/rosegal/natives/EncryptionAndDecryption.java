package com.valvato.app.rosegal.natives;

/**
 * Stand-in for the app's native key provider (a JNI library that is not available). It holds no
 * key of the real service: it returns the DES key and iv from the Java system properties
 * {@code rosegal.des.key} and {@code rosegal.des.iv} (empty string when unset), which the backend
 * stand-in reads as well.
 */
public class EncryptionAndDecryption {

    public static String getRoseGalDESApiKey() {
        return System.getProperty("rosegal.des.key", "");
    }

    public static String getRoseGalDESApiVI() {
        return System.getProperty("rosegal.des.iv", "");
    }
}
