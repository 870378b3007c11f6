/*
 * Top-level functions that forward to HashImpl under fixed JVM method names.
 */
package app.crypto

@JvmName("md5")
fun md5(o: Any?): String {
    return HashImpl.md5(o)
}
@JvmName("toHex")
fun toHex(bs: ByteArray?): String {
    return HashImpl.toHex(bs)
}
