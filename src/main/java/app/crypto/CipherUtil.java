/*
 * Calls a Cipher2 with null as the rawSessionId argument, so any cipher used here must accept a
 * null session id.
 */
package app.crypto;

/**
 * 加解密工具类
 */
public final class CipherUtil {

    public static String decrypt(Cipher2 cipher, String ctext) throws Exception {
        return cipher.decrypt(null, ctext);
    }

    public static String encrypt(Cipher2 cipher, String text) throws Exception {
        return cipher.encrypt(null, text);
    }

}
