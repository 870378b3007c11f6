/*
 * Encrypts and decrypts UTF-8 text with DES in CBC mode. Both directions build a new Cipher from
 * the key and iv strings, so a value decrypts only with the same pair it was encrypted with.
 */
package app.support;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES（CBC，PKCS5 填充）加解密，密文为 Base64 文本
 */
public class DesUtils {

    private static final String TRANSFORMATION = "DES/CBC/PKCS5Padding";

    public static String encrypt(String data, String key, String iv) throws Exception {
        byte[] bytes = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data.getBytes(StandardCharsets.UTF_8));
        // NO_WRAP keeps the Base64 on one line, and decrypt reads it with DEFAULT, which also
        // accepts line breaks.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static String decrypt(String data, String key, String iv) throws Exception {
        byte[] bytes = cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.decode(data, Base64.DEFAULT));
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * The key and iv need at least 8 bytes each; shorter ones throw.
     */
    private static Cipher cipher(int mode, String key, String iv) throws Exception {
        // DESKeySpec reads only the first 8 key bytes, so longer keys that share those bytes act
        // the same.
        DESKeySpec keySpec = new DESKeySpec(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(keySpec),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8), 0, 8));
        return cipher;
    }
}
