@file:JvmName("HexDigits")

package app.codec

/** Lower-case hex digits, as the update server writes an apk's MD5. */
@JvmField
val HEX_DIGITS = "0123456789abcdef".toCharArray()
