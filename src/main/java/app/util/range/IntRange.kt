/*
 * Inclusive int range with step 1. All empty ranges are equal and hash to -1, and EMPTY is 1..0.
 */
package app.util.range

class IntRange(start: Int, endInclusive: Int) :
    IntProgression(start, endInclusive, 1) {

    override fun isEmpty(): Boolean = first > last

    override fun equals(other: Any?): Boolean =
        other is IntRange && (isEmpty() && other.isEmpty() ||
                first == other.first && last == other.last)

    override fun hashCode(): Int =
        if (isEmpty()) -1 else 31 * first + last

    override fun toString(): String = "$first..$last"

    companion object {
        val EMPTY = IntRange(1, 0)
    }
}
