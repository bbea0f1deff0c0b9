/*
 * Wraps a short whose ordering and text treat it as 0 to 65535, while equality and hash use the
 * signed value.
 */
package app.unsigned

/**
 * A short compared and printed as an unsigned value.
 */
class UnsignedShort(val value: Short) : Comparable<UnsignedShort> {

    override fun compareTo(other: UnsignedShort): Int {
        // Masking with 0xffff maps -1 to 65535, so it sorts above 32767.
        return (value.toInt() and 0xffff).compareTo(other.value.toInt() and 0xffff)
    }

    override fun equals(other: Any?): Boolean {
        return other is UnsignedShort && value == other.value
    }

    override fun hashCode(): Int {
        return value.toInt()
    }

    override fun toString(): String {
        return (value.toInt() and 0xffff).toString()
    }

}
