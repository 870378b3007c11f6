/*
 * Computes MD5 digests of strings, byte buffers, byte arrays or any other object's toString text,
 * and returns lowercase hex; null input or any exception gives an empty string.
 */
package app.crypto

import java.math.BigInteger
import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets
import java.security.MessageDigest

object HashImpl {
    /**
     * MD5 散列
     */
    fun md5(o: Any?): String {
        if (o == null) {
            return ""
        }
        try {
            val instance = MessageDigest.getInstance("MD5")
            when (o) {
                is String -> {
                    instance.update(o.toByteArray(StandardCharsets.UTF_8))
                }
                is ByteBuffer -> {
                    // Consumes the buffer's remaining bytes, moving its position up to its limit.
                    instance.update(o)
                }
                is ByteArray -> {
                    instance.update(o)
                }
                else -> {
                    instance.update(o.toString().toByteArray(StandardCharsets.UTF_8))
                }
            }
            return toHex(instance.digest())
        } catch (e: Exception) {
        }
        return ""
    }

    fun toHex(bs: ByteArray?):String{
        if (bs == null) {
            return ""
        }
        // Sign 1 makes the value non-negative, and padStart restores the leading zeros that
        // toString drops: bytes 00 0f give f, which is padded to 000f.
        return BigInteger(1, bs).toString(16).padStart(bs.size * 2, '0')
    }
}
