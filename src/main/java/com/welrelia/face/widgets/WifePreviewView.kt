/*
 * An image view that clips its picture to a rounded rectangle with the given radius; the default
 * of 0 gives square corners. It also measures with the width spec for both dimensions.
 * onSizeChanged keeps the clip bounds matched to the view size.
 */
package com.welrelia.face.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * 圆角ImageView
 */
class WifePreviewView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {
    var radius = 0f
    private val clipPath = Path()
    private val clipRect = RectF()

    /**
     * The background is drawn before onDraw, so only the image content is rounded, not the
     * background.
     */
    override fun onDraw(canvas: Canvas) {
        canvas.save()

        clipPath.rewind()
        clipPath.addRoundRect(clipRect, radius, radius, Path.Direction.CCW)
        canvas.clipPath(clipPath)
        super.onDraw(canvas)

        canvas.restore()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Reusing the width spec as the height makes the view square when its width is exact.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        clipRect.set(0f, 0f, w.toFloat(), h.toFloat())
    }
}
