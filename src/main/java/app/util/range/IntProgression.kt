package app.util.range

/**
 * Ints from [first] to [last] by [step]; [last] is the last value reachable from the start, as in
 * Kotlin's own progression, whose constructor is not public.
 */
open class IntProgression(start: Int, endInclusive: Int, val step: Int) : Iterable<Int> {
    val first: Int = start
    val last: Int = kotlin.ranges.IntProgression.fromClosedRange(start, endInclusive, step).last

    open fun isEmpty(): Boolean = if (step > 0) first > last else first < last

    override fun iterator(): IntIterator = IntProgressionIterator(first, last, step)
}
