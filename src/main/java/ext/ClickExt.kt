package ext

import android.os.SystemClock
import android.view.View

/** Time in ms within which a second click on the same view is dropped. */
const val CLICK_INTERVAL = 500L

/**
 * The one debounced click listener behind every click helper: a click that follows the last
 * accepted click of this listener within [interval] ms is dropped.
 */
class DebouncedClickListener(
    private val interval: Long = CLICK_INTERVAL,
    private val block: (View) -> Unit,
) : View.OnClickListener {
    private var lastClickAt = -1L

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        if (lastClickAt >= 0 && now - lastClickAt < interval) return
        lastClickAt = now
        block(v)
    }
}

fun View.click(interval: Long = CLICK_INTERVAL, block: (View) -> Unit) =
    setOnClickListener(DebouncedClickListener(interval, block))

fun View.clickWithTrigger(interval: Long = CLICK_INTERVAL, block: (View) -> Unit) = click(interval, block)

fun View.singleClick(interval: Long = CLICK_INTERVAL, block: (View) -> Unit) = click(interval, block)

fun View.onSingleClick(interval: Long = CLICK_INTERVAL, block: (View) -> Unit) = click(interval, block)
