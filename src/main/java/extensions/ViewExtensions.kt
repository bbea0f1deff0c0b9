/*
 * Click helpers install ext's DebouncedClickListener; dp helpers go through ext.dpToPx with system
 * display metrics.
 */
package extensions

import android.view.View
import ext.CLICK_INTERVAL
import ext.DebouncedClickListener

fun View.click(block: (View) -> Unit) = setOnClickListener(DebouncedClickListener(CLICK_INTERVAL, block))

fun View.onClick(block: (View) -> Unit) = click(block)

fun View.onIntervalClick(interval: Long = CLICK_INTERVAL, block: (View) -> Unit) =
    setOnClickListener(DebouncedClickListener(interval, block))

fun View.show() {
    visibility = View.VISIBLE
}

/**
 * Truncates: at density 2.75, 3.dp is 8.25, giving 8.
 */
val Int.dp: Int
    get() = ext.dpToPx(toFloat()).toInt()

fun dp2px(dp: Float): Float = ext.dpToPx(dp)

fun dpToPx(dp: Float): Float = ext.dpToPx(dp)
