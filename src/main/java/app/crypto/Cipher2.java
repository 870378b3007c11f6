/*
 * Declares a two-way text cipher whose calls take a raw session id next to the text, and a shared
 * UTF-8 charset constant.
 */
package app.crypto;

import java.nio.charset.Charset;

/**
 * 加解密接口
 */
public interface Cipher2 {

    public static final Charset CHARSET = Charset.forName("UTF-8");

    public abstract String decrypt(String rawSessionId, String ctext) throws Exception;

    public abstract String encrypt(String rawSessionId, String text) throws Exception;

}
