/*
 * A ConstraintLayout that clips itself and all its children to a rounded rectangle covering its
 * bounds, with a default corner radius of 20dp. onSizeChanged keeps the clip bounds in step with
 * the view size. A new radius takes effect on the next draw.
 */
package com.welrelia.face.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import ext.dp

/**
 * 圆角Layout
 */
class RoundedConstraintLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {
    var radius = dp(20f)
    private val clipPath = Path()
    private val clipRect = RectF()

    init {
        // A ViewGroup that will not draw can be drawn through a fast path that skips draw().
        // Clearing the flag makes the override below run.
        setWillNotDraw(false)
    }

    /**
     * Clipping in draw() rather than onDraw() also covers the background and the children.
     */
    override fun draw(canvas: Canvas) {
        canvas.save()

        // The path is reused and rebuilt on each frame, so a changed radius or size is picked up.
        clipPath.rewind()
        clipPath.addRoundRect(clipRect, radius, radius, Path.Direction.CCW)
        canvas.clipPath(clipPath)
        super.draw(canvas)

        // This removes the clip so it does not leak into sibling views drawn on the same canvas.
        canvas.restore()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        clipRect.set(0f, 0f, w.toFloat(), h.toFloat())
    }
}
