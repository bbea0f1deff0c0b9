/*
 * Wraps an int whose ordering and text treat it as 0 to 4294967295, while equality and hash use
 * the raw bits.
 */
package app.unsigned

/**
 * An int compared and printed as an unsigned value.
 */
class UnsignedInt(val value: Int) : Comparable<UnsignedInt> {

    override fun compareTo(other: UnsignedInt): Int {
        return Integer.compareUnsigned(value, other.value)
    }

    override fun equals(other: Any?): Boolean {
        return other is UnsignedInt && value == other.value
    }

    override fun hashCode(): Int {
        return value
    }

    override fun toString(): String {
        // Widening, then masking, turns -1 into 4294967295.
        return (value.toLong() and 0xffffffffL).toString()
    }

}
