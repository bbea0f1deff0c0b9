/*
 * Previews a brush size as a circle in the centre of the view, using value directly as the radius
 * in pixels. When type is 1, a smaller white disc is drawn on top, which turns the circle into a
 * ring strokeWidth wide. Both setters redraw at once.
 */
package com.welrelia.face.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.Log
import android.view.View
import ext.dp

class ShowPaintWidthView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    var type: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    var minValue = 5
    var maxValue = 40

    var strokeWidth = dp(2f)
    var strokeColor = Color.parseColor("#FFFC629E")
    var circleColor = Color.WHITE

    /**
     * There is no range check here: any value is logged and drawn.
     */
    var value: Int = minValue
        set(value) {
            Log.d("Wand", "ShowPaintWidthView -- $value")
            field = value
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val x = width / 2f
        val y = height / 2f

        paint.color = strokeColor
        // The paint uses the default fill style, so this is a solid disc. A value of 40 gives an
        // 80 px wide circle.
        canvas.drawCircle(x, y, value.toFloat(), paint)
        // Any type other than 1 shows only the solid disc.
        if (type == 1) {
            paint.color = circleColor
            canvas.drawCircle(x, y, value - strokeWidth, paint)
        }
    }
}
