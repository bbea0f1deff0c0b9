/*
 * A horizontal slider that draws a rounded track, fills it up to the current value and puts a
 * round thumb there with the value printed inside. A drag that starts on the thumb turns each x
 * position into a whole number between minValue and maxValue. The touch handler uses the shared
 * dragging flag so that only a press that lands in indicatorRect goes on to move the value. onDraw
 * rebuilds indicatorRect from seekValue on every frame, so the hit area for the next press follows
 * the thumb.
 */
package com.welrelia.face.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import ext.dp
import kotlin.math.roundToInt

@SuppressLint("ClickableViewAccessibility")
class PaintWidthSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    var onSeekBarChangeListener: ((progress: Int) -> Unit)? = null

    private var dragging = false
    var lineBackgroundColor = Color.parseColor("#1A000000")
    var lineColor = Color.parseColor("#FFFC629E")
    var lineHeight = dp(10f)
    var indicatorStrokeColor = lineColor
    var indicatorSolidColor = Color.WHITE
    var indicatorStrokeWidth = dp(1f)
    var indicatorSize = dp(28f)
    var textSize = dp(16f)
    var textColor = Color.parseColor("#FF333333")
    var minValue = 5
    var maxValue = 40
    /**
     * Out-of-range values are ignored and the old value is kept, so dragging past either end
     * leaves the thumb at the last valid step.
     */
    var seekValue = minValue
        set(value) {
            if (value < minValue || value > maxValue) {
                return
            }
            field = value
            invalidate()
        }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val lineRect = RectF()
    private val indicatorRect = RectF()

    // Maps the touch x position to a value step on the track
    private fun updateSeekValue(eventX: Float) {
        val offset = indicatorSize / 2
        val wholeWidth = width - indicatorSize

        // One step is wholeWidth divided by the number of steps. For example, width 308 and
        // indicatorSize 28 give 280 / 35 = 8 px per step, so eventX 94 gives (94 - 14) / 8 = 10
        // and a value of 15.
        seekValue = minValue + ((eventX - offset) / (wholeWidth / (maxValue - minValue))).roundToInt()
        // The listener fires on every move and on release, even when the value did not change or
        // was rejected.
        onSeekBarChangeListener?.invoke(seekValue)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val margin = indicatorSize / 2f
        // The track is inset by half a thumb on each side, so the thumb centre can reach both ends
        // without being cut off.
        lineRect.set(
            margin,
            height / 2 - lineHeight / 2,
            width - indicatorSize / 2f,
            height / 2 + lineHeight / 2
        )
        // The corner radius is half the view height rather than half the track height.
        val round = height / 2f
        paint.color = lineBackgroundColor
        canvas.drawRoundRect(lineRect, round, round, paint)
        val offset = indicatorSize / 2
        val wholeWidth = width - indicatorSize
        // This is the reverse of the mapping in updateSeekValue: value 15 gives 14 + 10 * 8 = 94.
        val realOffset = offset + (seekValue - minValue) * (wholeWidth / (maxValue - minValue))
        val centerY = height / 2f
        val radius = height / 2f
        // This box becomes the hit area checked by the next ACTION_DOWN.
        indicatorRect.set(
            realOffset - radius,
            centerY - radius,
            realOffset + radius,
            centerY + radius
        )

        paint.color = lineColor
        // The same track rect is reused for the filled part, with its right edge moved to the
        // thumb centre.
        lineRect.right = realOffset
        canvas.drawRoundRect(lineRect, lineHeight / 2f, lineHeight / 2f, paint)

        paint.color = indicatorStrokeColor
        canvas.drawCircle(realOffset, centerY, radius, paint)

        paint.color = indicatorSolidColor
        // The white disc is smaller by the stroke width, which leaves a coloured ring around it.
        canvas.drawCircle(realOffset, centerY, radius - indicatorStrokeWidth, paint)

        paint.color = textColor
        paint.textSize = textSize
        val centerX = indicatorRect.right
        val textWidth = seekValue.toString()
        // The paint is shared by every draw step, so its alignment is saved here and put back
        // after the text is drawn.
        val textAlign = paint.textAlign
        val fontMetrics = paint.fontMetrics
        // This shifts the baseline by half the font height, less the descent, so the digits are
        // centred vertically on the thumb.
        val textHeight = (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent + centerY
        paint.textAlign = Paint.Align.CENTER
        canvas.drawText(textWidth, realOffset, textHeight, paint)
        paint.textAlign = textAlign
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // With wrap_content (AT_MOST) the width falls back to 200dp. Exact and unspecified specs
        // use their given size, and the height is always indicatorSize.
        val width = when (MeasureSpec.getMode(widthMeasureSpec)) {
            MeasureSpec.AT_MOST -> dp(200f).toInt()
            else -> MeasureSpec.getSize(widthMeasureSpec)
        }
        setMeasuredDimension(width, indicatorSize.toInt())
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        val offset = indicatorSize / 2

        // This gives an initial hit box before the first draw; onDraw replaces it.
        indicatorRect.set(
            offset,
            0f,
            indicatorSize + offset,
            h.toFloat()
        )
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Presses off the thumb do not start a drag, so tapping the track does not jump
                // the value.
                if (indicatorRect.contains(event.x, event.y)) {
                    dragging = true
                }
            }

            MotionEvent.ACTION_MOVE -> {
                if (dragging) {
                    updateSeekValue(event.x)
                }
            }

            MotionEvent.ACTION_UP -> {
                if (dragging) {
                    updateSeekValue(event.x)
                }
                dragging = false
            }

            MotionEvent.ACTION_CANCEL -> dragging = false
        }
        // The view always claims the gesture, so it keeps receiving move and up events.
        return true
    }
}
