package app.ext

import android.view.View
import ext.CLICK_INTERVAL
import ext.DebouncedClickListener

fun View.clickNoRepeat(interval: Long = CLICK_INTERVAL, block: (View) -> Unit) =
    setOnClickListener(DebouncedClickListener(interval, block))

/** [value] dp in px, by this view's display metrics. */
fun View.dp(value: Float): Float = ext.dpToPx(value, resources.displayMetrics)
