/*
 * Wraps a byte whose ordering and text treat it as 0 to 255, while equality uses the raw byte.
 */
package app.unsigned

/**
 * A byte compared and printed as an unsigned value.
 */
class UnsignedByte(val value: Byte) : Comparable<UnsignedByte> {

    override fun compareTo(other: UnsignedByte): Int {
        // Masking with 0xff maps -1 to 255, so it sorts above 127.
        return (value.toInt() and 0xff).compareTo(other.value.toInt() and 0xff)
    }

    override fun equals(other: Any?): Boolean {
        return other is UnsignedByte && value == other.value
    }

    override fun hashCode(): Int {
        return value.toInt()
    }

    override fun toString(): String {
        return (value.toInt() and 0xff).toString()
    }

}
