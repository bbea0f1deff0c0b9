/*
 * Gathers dp-to-pixel conversions, a click setter with a debounce interval, and PNG-to-Base64
 * encoding. The dp helpers all forward to ext.dpToPx, either with its own metrics or with a given
 * context's or view's display metrics.
 */
package utils

import android.content.Context
import android.graphics.Bitmap
import android.util.Base64
import android.view.View
import ext.CLICK_INTERVAL
import ext.DebouncedClickListener
import ext.dpToPx
import java.io.ByteArrayOutputStream

object DensityUtils {
    fun dp(value: Float): Float = dpToPx(value)

    fun dp(value: Int): Int = dpInt(value)

    /**
     * toInt truncates toward zero, so a conversion that gives 2.75 px returns 2.
     */
    fun dpInt(value: Int): Int = dpToPx(value.toFloat()).toInt()

    fun dpToPx(value: Float): Float = ext.dpToPx(value)

    fun dp2px(context: Context, value: Float): Float = dpToPx(value, context.resources.displayMetrics)

    fun viewDp2px(view: View, value: Float): Float = dpToPx(value, view.resources.displayMetrics)

    /**
     * Taps that come within CLICK_INTERVAL of each other are handled by DebouncedClickListener
     * instead of each running the block.
     */
    fun onSingleClick(view: View, block: (View) -> Unit) =
        view.setOnClickListener(DebouncedClickListener(CLICK_INTERVAL, block))

    /** The bitmap as PNG, Base64-encoded (with line breaks). */
    fun bitmapToBase64(bitmap: Bitmap): String {
        val stream = ByteArrayOutputStream()
        // PNG is lossless, so the quality of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
        return Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT)
    }
}
