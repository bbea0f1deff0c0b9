/*
 * Both convert via ext.dpToPx; dpInt truncates: 3 at density 2.75 gives 8.
 */
package dimen

import ext.dpToPx

val Float.dp: Float
    get() = dpToPx(this)

val Int.dpInt: Int
    get() = dpToPx(toFloat()).toInt()
