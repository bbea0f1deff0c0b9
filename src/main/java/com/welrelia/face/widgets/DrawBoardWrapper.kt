/*
 * Frame layout that lets its child with id cardView be dragged freely through a ViewDragHelper
 * and, on release, snaps it to the nearer edge of the quadrant holding its centre. A release
 * within 100 ms of capture counts as a click instead. The last dragged or snapped position is kept
 * in dragLeft and dragTop and reapplied in onLayout unless expand is set. mCaptureView is resolved
 * in onFinishInflate, and the touch and layout code relies on that having run.
 */
package com.welrelia.face.widgets

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper
import com.welrelia.face.R

class DrawBoardWrapper @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /**
     * When true, onLayout leaves the card at the position its normal layout gives it.
     */
    var expand = false
    private var captureBounds = Rect()

    /**
     * Set when the card is captured and compared against the time of release to tell a tap from a
     * drag.
     */
    private var lastTouchTime = System.currentTimeMillis()
    lateinit var mCaptureView: View

    // 触摸复位
    private var dragLeft = -1
    /**
     * Both stay -1 until the first drag, and onLayout checks only dragLeft for that value.
     */
    private var dragTop = -1

    // Quadrants of this view, used to snap the released view to the nearest edge
    private val topLeftRect = Rect()
    private val topRightRect = Rect()
    private val bottomLeftRect = Rect()
    private val bottomRightRect = Rect()

    /**
     * Only cardView can be captured. The clamp callbacks accept every proposed position unchanged
     * and record it for onLayout.
     */
    private val dragHelper: ViewDragHelper by lazy { ViewDragHelper.create(this, 1f, object : ViewDragHelper.Callback() {
        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            return child.id == R.id.cardView
        }

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            dragTop = top
            return top
        }

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
            dragLeft = left
            return left
        }

        override fun onViewCaptured(capturedChild: View, activePointerId: Int) {
            lastTouchTime = System.currentTimeMillis()
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            val curTime = System.currentTimeMillis()
            // For example, capture at 1000 ms and release at 1080 ms gives 80 < 100, so the card
            // is clicked and not snapped.
            if (curTime - lastTouchTime < 100) {
                mCaptureView.performClick()
            } else {
                // The card's top margin becomes the gap left between the card and whichever edge
                // it snaps to, horizontally or vertically.
                val leftTopMargin = (mCaptureView.layoutParams as MarginLayoutParams).topMargin
                val dividerX = mCaptureView.left + mCaptureView.width / 2
                val dividerY = mCaptureView.top + mCaptureView.height / 2
                topLeftRect.set(0, 0, width / 2, height / 2)
                topRightRect.set(width / 2, 0, width, height / 2)
                bottomLeftRect.set(0, height / 2, width / 2, height)
                bottomRightRect.set(width / 2, height / 2, width, height)
                var targetX = 0
                var targetY = 0

                // Each quadrant compares the card's distances to its two outer edges, moves it to
                // the closer one and keeps the other coordinate. For example, with left 100 and
                // top 250 in the top-left quadrant, 100 < 250 gives x = margin and y = 250.
                // Rect.contains excludes the right and bottom sides, so a centre on a dividing
                // line falls only in the right or lower quadrant. A centre outside the view
                // matches no quadrant and leaves the target at (0, 0).
                if (topLeftRect.contains(dividerX, dividerY)) {
                    // 左上
                    if (mCaptureView.left < mCaptureView.top) {
                        targetX = leftTopMargin
                        targetY = mCaptureView.top
                    } else {
                        targetY = leftTopMargin
                        targetX = mCaptureView.left
                    }
                }
                if (topRightRect.contains(dividerX, dividerY)) {
                    // 右上
                    if (width - mCaptureView.right < mCaptureView.top) {
                        targetX = width - leftTopMargin - mCaptureView.width
                        targetY = mCaptureView.top
                    } else {
                        targetY = leftTopMargin
                        targetX = mCaptureView.left
                    }
                }
                if (bottomLeftRect.contains(dividerX, dividerY)) {
                    // 左下
                    if (mCaptureView.left < height - mCaptureView.bottom) {
                        targetX = leftTopMargin
                        targetY = mCaptureView.top
                    } else {
                        targetY = height - leftTopMargin - mCaptureView.height
                        targetX = mCaptureView.left
                    }
                }
                if (bottomRightRect.contains(dividerX, dividerY)) {
                    if (width - mCaptureView.right < height - mCaptureView.bottom) {
                        targetX = width - leftTopMargin - mCaptureView.width
                        targetY = mCaptureView.top
                    } else {
                        targetY = height - leftTopMargin - mCaptureView.height
                        targetX = mCaptureView.left
                    }
                }
                // The target is also stored in dragLeft and dragTop, so a layout pass during or
                // after the settle puts the card there. invalidate starts the computeScroll loop.
                dragHelper.settleCapturedViewAt(targetX, targetY)
                dragLeft = targetX
                dragTop = targetY
                invalidate()

            }
        }
    }) }

    override fun computeScroll() {
        super.computeScroll()
        // Each call advances the settle animation by one step, and a new frame is posted until the
        // animation reports it is finished.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        mCaptureView = findViewById(R.id.cardView)
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        super.onInterceptTouchEvent(event)
        captureBounds.set(
            mCaptureView.left,
            mCaptureView.top,
            mCaptureView.right,
            mCaptureView.bottom
        )
        // Touches inside the card's current bounds are intercepted so that onTouchEvent receives
        // them and can pass them to the drag helper.
        return captureBounds.contains(event.x.toInt(), event.y.toInt()) ||
                super.onInterceptTouchEvent(event)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        captureBounds.set(
            mCaptureView.left,
            mCaptureView.top,
            mCaptureView.right,
            mCaptureView.bottom
        )
        val x = event.x.toInt()
        val y = event.y.toInt()
        dragHelper.processTouchEvent(event)
        // Claiming ACTION_DOWN only inside the card keeps the rest of the gesture coming here.
        // Touches outside it go to the default handling.
        return if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            captureBounds.contains(x, y)
        } else {
            super.onTouchEvent(event)
        }
    }

    /**
     * A parent layout would put the card back at its layout position, so the last drag or snap
     * position is applied again.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (dragLeft != -1) {
            if (!expand) {
                val l = dragLeft
                val t = dragTop
                val r = l + mCaptureView.width
                val b = t + mCaptureView.height
                mCaptureView.layout(l, t, r, b)
            }
        }
    }
}
