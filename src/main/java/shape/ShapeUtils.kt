/*
 * Gives views a solid background with rounded corners and an optional border. Both View extensions
 * use it without a border.
 */
package shape

import android.graphics.drawable.GradientDrawable
import android.view.View

object ShapeUtils {
    /** Gives [view] a rounded background of [color], with a stroke when [strokeWidth] > 0. */
    fun applyShape(view: View, radius: Float, color: Int, strokeWidth: Int = 0, strokeColor: Int = 0) {
        view.background = GradientDrawable().apply {
            cornerRadius = radius
            setColor(color)
            // A width of zero or less leaves the shape with no border.
            if (strokeWidth > 0) setStroke(strokeWidth, strokeColor)
        }
    }
}

fun View.roundBackground(radius: Float, color: Int) = ShapeUtils.applyShape(this, radius, color)

fun View.setShapeBackground(radius: Float, color: Int) = ShapeUtils.applyShape(this, radius, color)
