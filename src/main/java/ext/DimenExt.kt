package ext

import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics

/** dp to px: the one conversion behind every dp helper. */
fun dpToPx(dp: Float, metrics: DisplayMetrics = Resources.getSystem().displayMetrics): Float =
    dp * metrics.density

fun dpToPxInt(dp: Int): Int = dpToPx(dp.toFloat()).toInt()

fun dp(value: Float): Float = dpToPx(value)

fun dp2px(dp: Float): Float = dpToPx(dp)

fun dp2px(context: Context, dp: Float): Float = dpToPx(dp, context.resources.displayMetrics)
