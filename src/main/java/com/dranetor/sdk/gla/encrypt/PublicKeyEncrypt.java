/*
 * Encrypts and decrypts strings with RSA in ECB mode with PKCS#1 v1.5 padding, given a public key
 * as Base64 X.509 text or bytes. Key text becomes bytes through Cipher2.CHARSET, is
 * Base64-decoded, wrapped in an X509EncodedKeySpec and turned into a PublicKey. Data is encoded
 * with the same charset, run through a new Cipher on every call, and the ciphertext is returned as
 * Base64 without line breaks. The String-key overloads defer to the byte[] ones, and the
 * one-argument encrypt and decrypt pass this object to CipherUtil.
 */
package com.dranetor.sdk.gla.encrypt;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import app.crypto.CipherUtil;
import app.crypto.Cipher2;

public class PublicKeyEncrypt extends com.fz.common.encrypt.PublicKeyEncrypt {

    /**
     * A key that is not valid Base64 X.509 makes the Base64 decoder or KeyFactory throw before any
     * encryption happens.
     */
    public static String encryptByPublicKey(String data, String publicKey) throws Exception {
        return encryptByPublicKey(data, getPublicKeyFromX509(publicKey));
    }

    private static PublicKey getPublicKeyFromX509(String publicKey) throws Exception {
        return getPublicKeyFromX509(publicKey.getBytes(Cipher2.CHARSET));
    }

    public static String encryptByPublicKey(String data, PublicKey publicKey) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // PKCS#1 padding caps the input at the key size in bytes minus 11, so a 2048-bit key takes
        // at most 256 - 11 = 245 encoded bytes; longer data makes doFinal throw.
        byte[] encryptedData = cipher.doFinal(data.getBytes(Cipher2.CHARSET));
        return new String(android.util.Base64.encode(encryptedData, android.util.Base64.NO_WRAP));
    }

    private static PublicKey getPublicKeyFromX509(byte[] publicKey) throws Exception {
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        // DEFAULT decoding skips line breaks, so a multi-line key body is accepted, but PEM header
        // lines are not stripped and must not be passed in.
        byte[] decode = android.util.Base64.decode(publicKey, android.util.Base64.DEFAULT);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(decode);
        return keyFactory.generatePublic(keySpec);
    }

    @Override
    public String decrypt(byte[] publicKey, String data) throws Exception {
        PublicKey publicKey2 = getPublicKeyFromX509(publicKey);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // Decrypting with a public key expects data that was encrypted with the matching private
        // key.
        cipher.init(Cipher.DECRYPT_MODE, publicKey2);
        byte[] base64Decode = android.util.Base64.decode(data, android.util.Base64.NO_WRAP);
        byte[] decryptedData = cipher.doFinal(base64Decode);
        // Plaintext bytes are decoded with the same charset that encrypt uses, so the two
        // round-trip.
        return new String(decryptedData, Cipher2.CHARSET);
    }

    @Override
    public String encrypt(byte[] publicKey, String data) throws Exception {
        PublicKey publicKey2 = getPublicKeyFromX509(publicKey);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey2);
        byte[] encryptedData = cipher.doFinal(data.getBytes(Cipher2.CHARSET));
        return new String(android.util.Base64.encode(encryptedData, android.util.Base64.NO_WRAP));
    }

    @Override
    public String decrypt(String publicKey, String data) throws Exception {
        // The key string is turned into bytes with the same charset and then read as Base64 text,
        // exactly as in the static helpers.
        return decrypt(publicKey.getBytes(Cipher2.CHARSET), data);
    }

    @Override
    public String encrypt(String publicKey, String data) throws Exception {
        return encrypt(publicKey.getBytes(Cipher2.CHARSET), data);
    }

    @Override
    public String decrypt(String publicKey) throws Exception {
        return CipherUtil.decrypt(this, publicKey);
    }

    @Override
    public String encrypt(String publicKey) throws Exception {
        return CipherUtil.encrypt(this, publicKey);
    }
}
