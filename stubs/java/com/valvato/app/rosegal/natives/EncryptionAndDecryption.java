package com.valvato.app.rosegal.natives;

import java.security.SecureRandom;

/**
 * Stand-in for the app's native key provider (a JNI library that is not available). It holds no
 * key of the real service: it returns the DES key and iv from the Java system properties
 * {@code rosegal.des.key} and {@code rosegal.des.iv}, which the backend stand-in reads as well.
 * When one is unset it makes up eight letters once and sets it, so every part of the process
 * that asks later gets the same key.
 */
public class EncryptionAndDecryption {

    public static String getRoseGalDESApiKey() {
        return setting("rosegal.des.key");
    }

    public static String getRoseGalDESApiVI() {
        return setting("rosegal.des.iv");
    }

    private static synchronized String setting(String name) {
        String value = System.getProperty(name);
        if (value == null) {
            SecureRandom random = new SecureRandom();
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                text.append((char) ('a' + random.nextInt(26)));
            }
            value = text.toString();
            System.setProperty(name, value);
        }
        return value;
    }
}
