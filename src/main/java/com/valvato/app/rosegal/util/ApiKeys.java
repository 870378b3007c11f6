/*
 * Holds a DES key and IV, each read from the native EncryptionAndDecryption class when this class
 * is initialized.
 */
package com.valvato.app.rosegal.util;

import com.valvato.app.rosegal.natives.EncryptionAndDecryption;

public class ApiKeys {
    public static String desKey = EncryptionAndDecryption.getRoseGalDESApiKey();
    public static String desIv = EncryptionAndDecryption.getRoseGalDESApiVI();
}
