/*
 * Walks from first by step until it has returned last, then stops. An empty progression starts at
 * last with hasNext false, so nextInt throws NoSuchElementException.
 */
package app.util.range

import kotlin.collections.IntIterator

internal class IntProgressionIterator(first: Int, val last: Int, val step: Int) :
    IntIterator() {
    private var next = first
    private var inRange = if (step > 0) first <= last else first >= last

    init {
        // An empty progression starts at the last element so that nextInt() throws.
        if (!inRange) next = last
    }

    override fun hasNext(): Boolean = inRange

    override fun nextInt(): Int {
        val value = next
        // Iteration ends only on exactly last, e.g. 1, 4, 7 for first 1, last 7, step 3.
        if (value == last) {
            if (!inRange) throw kotlin.NoSuchElementException()
            inRange = false
        } else {
            next += step
        }
        return value
    }
}
