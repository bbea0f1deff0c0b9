package app.unsigned

/**
 * A long compared and printed as an unsigned value.
 */
class UnsignedLong(val value: Long) : Comparable<UnsignedLong> {

    override fun compareTo(other: UnsignedLong): Int {
        return java.lang.Long.compareUnsigned(value, other.value)
    }

    override fun equals(other: Any?): Boolean {
        return other is UnsignedLong && value == other.value
    }

    override fun hashCode(): Int {
        // Folds the high 32 bits into the low 32, as Long.hashCode does.
        return (value xor (value ushr 32)).toInt()
    }

    override fun toString(): String {
        val long = value
        // Non-negative values print the same signed or unsigned.
        if (long >= 0L) {
            return long.toString(10)
        }
        // Unsigned division by ten: halve first so the quotient stays positive, then correct the last digit
        val q = (long ushr 1).div(10L).shl(1)
        val r = long.minus(q * 10L)
        // r is between 0 and 19. For -1: q = 1844674407370955160, r = 15, so the result is
        // 1844674407370955161 followed by 5.
        return if (r < 10L) {
            q.toString(10) + r.toString(10)
        } else {
            (q + 1L).toString(10) + (r - 10L).toString(10)
        }
    }

    companion object {
        @JvmStatic
        fun toUnsignedString(
            value: Long
        ): String = UnsignedLong(value).toString()
    }

}
