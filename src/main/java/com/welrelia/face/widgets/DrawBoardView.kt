/*
 * Holds a fixed-size drawing in board pixels and edits it by touch. A one-finger gesture builds a
 * Step whose points are mapped into board coordinates through the inverse matrix. On lift the step
 * is pushed on stepStack, redoStack and clearedSteps are emptied, and only that step is painted
 * onto the bitmap before onNewStep fires. Undo, redo and config loading change the stacks and call
 * redraw, which repaints from white, the link picture and every step in order. onDraw never
 * changes the bitmap; it shows it and the live stroke through a matrix rebuilt each frame.
 */
package com.welrelia.face.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import androidx.core.graphics.drawable.toBitmap
import coil.imageLoader
import coil.request.ImageRequest
import com.welrelia.face.beans.custom.DrawBoardConfig
import com.welrelia.face.beans.custom.Step
import java.io.ByteArrayOutputStream
import java.util.Stack
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.hypot

/**
 * 画板: strokes are kept as [Step]s in the board's own pixels (DrawBoardConfig.WIDTH x HEIGHT) on a
 * white picture, optionally over a loaded picture ([linkNode]); the view shows the board fitted
 * to its size, scaled and moved with two fingers.
 */
@SuppressLint("ClickableViewAccessibility")
class DrawBoardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    /** A picture under the strokes and the address it was loaded from. */
    class LinkNode {
        var link: String? = null
        var bitmap: Bitmap? = null
    }

    /**
     * The top is the newest step; redraw paints from the bottom up, so later strokes cover earlier
     * ones.
     */
    val stepStack = Stack<Step>()
    /**
     * Emptied by every committed stroke and by redrawByConfig, so redo only replays steps undone
     * since the last new one.
     */
    val redoStack = Stack<Step>()
    /** Steps taken off by a clear, kept until the next new step so that undo can bring them back. */
    val clearedSteps = mutableListOf<Step>()
    /** The path of the stroke being drawn, shown over the board until the finger lifts. */
    val pathList = mutableListOf<Path>()
    val linkNode = LinkNode()
    /** The last loaded link, put back by the undo of a clear. */
    var savedLink: String? = null
    /** Set while a picture loads; the board then takes no undo/redo. */
    val busy = AtomicBoolean(false)
    /**
     * Read only at ACTION_DOWN, so switching it during a stroke does not change that stroke.
     */
    var bucketEnabled = false
        private set

    /**
     * The drawing keeps this size whatever the view's size, and getBase64 and every stored point
     * use it. ARGB_8888 keeps full colour ints for the fill's exact comparison.
     */
    private val board = Bitmap.createBitmap(DrawBoardConfig.WIDTH, DrawBoardConfig.HEIGHT, Bitmap.Config.ARGB_8888)
    private val boardCanvas = Canvas(board)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }
    private val matrix = Matrix()
    private val inverse = Matrix()
    private val touchPoint = FloatArray(2)

    private var type = Step.TYPE_PAINT
    private var paintColor = "#000000"
    private var paintWidth = DrawBoardConfig.MIN_VALUE
    private var current: Step? = null
    private var scale = 1f
    private var moveX = 0f
    private var moveY = 0f
    /**
     * Zero means no pinch is running; ACTION_MOVE only scales and moves while it is above zero.
     */
    private var pinchDistance = 0f
    private var pinchX = 0f
    private var pinchY = 0f

    private var onScale: ((Float) -> Unit)? = null
    private var onActionUp: (() -> Unit)? = null
    private var onNewStep: ((Step) -> Unit)? = null

    init {
        board.eraseColor(Color.WHITE)
    }

    fun getCurrentType() = type

    fun setType(type: Int) {
        this.type = type
    }

    fun setPaintColor(color: String) {
        paintColor = color
    }

    /** The width as the seek bar shows it (MIN_VALUE..MAX_VALUE). */
    fun setPaintWidth(width: Int) {
        paintWidth = width
    }

    fun setBucketEnable(enable: Boolean) {
        bucketEnabled = enable
    }

    fun setOnScaleListener(listener: (Float) -> Unit) {
        onScale = listener
    }

    fun setOnActionUpListener(listener: () -> Unit) {
        onActionUp = listener
    }

    fun setOnNewStepListener(listener: (Step) -> Unit) {
        onNewStep = listener
    }

    fun peekStep(): Step? = stepStack.lastOrNull()

    fun resetPosition() {
        scale = 1f
        moveX = 0f
        moveY = 0f
        invalidate()
    }

    /** Paints the board again from the link picture and the step stack. */
    fun redraw() {
        // Steps are painted on top of what is already there, so erasing first is what removes
        // undone strokes.
        board.eraseColor(Color.WHITE)
        val picture = linkNode.bitmap
        if (linkNode.link != null && picture != null) {
            // A null source rect takes the whole picture, stretched to the board's size without
            // keeping its aspect ratio.
            boardCanvas.drawBitmap(picture, null, Rect(0, 0, board.width, board.height), null)
        }
        stepStack.forEach { drawStep(it) }
        invalidate()
    }

    /** The board as a PNG in base64 (no line breaks). */
    fun getBase64(): String {
        val out = ByteArrayOutputStream()
        board.compress(Bitmap.CompressFormat.PNG, 100, out)
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }

    fun getConfig() = DrawBoardConfig(steps = stepStack.toMutableList(), link = linkNode.link)

    /** Replaces every step with the config's and paints them. */
    fun redrawByConfig(config: DrawBoardConfig) {
        stepStack.clear()
        redoStack.clear()
        clearedSteps.clear()
        config.steps.forEach {
            it.uuid = UUID.randomUUID().toString()
            stepStack.push(it)
        }
        linkNode.link = config.link
        savedLink = config.link
        redraw()
    }

    /** Loads the picture at [link] under the strokes, then calls [onLoaded] (also when it fails). */
    fun loadLink(link: String?, onLoaded: () -> Unit) {
        // busy is set before the request and cleared only in done, which runs on success and on
        // error alike.
        busy.set(true)
        val done = { picture: Bitmap? ->
            linkNode.link = link
            linkNode.bitmap = picture
            savedLink = link
            busy.set(false)
            redraw()
            onLoaded()
        }
        val request = ImageRequest.Builder(context)
            .data(link)
            .allowHardware(false)
            .target(onSuccess = { done(it.toBitmap()) }, onError = { done(null) })
            .build()
        context.imageLoader.enqueue(request)
    }

    /** A style's sample drawing; nothing happens without one. */
    fun loadDefaultPic(url: String?, onLoaded: () -> Unit) {
        if (!url.isNullOrEmpty()) {
            loadLink(url, onLoaded)
        }
    }

    private fun drawStep(step: Step) {
        val first = step.points.firstOrNull() ?: return
        if (step.bucketEnable) {
            // A fill uses only its first point as the seed.
            floodFill(first.x, first.y, Color.parseColor(step.paintColor))
            return
        }
        // The pixel width is recomputed from the seek bar value each time, so the stored
        // drawPaintWidth always follows widthOf.
        step.drawPaintWidth = widthOf(step.paintWidth)
        paint.color = Color.parseColor(step.paintColor)
        paint.strokeWidth = step.drawPaintWidth
        boardCanvas.drawPath(pathOf(step), paint)
    }

    private fun pathOf(step: Step): Path {
        val path = Path()
        val points = step.points
        path.moveTo(points[0].x.toFloat(), points[0].y.toFloat())
        if (points.size == 1) {
            // A tap gives a 0.1 px segment so the round cap paints a dot.
            path.lineTo(points[0].x + 0.1f, points[0].y.toFloat())
        }
        for (i in 1 until points.size) {
            val p = points[i - 1]
            val q = points[i]
            // Each point is a control point, and each curve ends halfway to the next point. For
            // (0,0), (10,0), (10,10) this gives quadTo(0,0, 5,0), then quadTo(10,0, 10,5), then
            // lineTo(10,10).
            path.quadTo(p.x.toFloat(), p.y.toFloat(), (p.x + q.x) / 2f, (p.y + q.y) / 2f)
        }
        if (points.size > 1) path.lineTo(points.last().x.toFloat(), points.last().y.toFloat())
        return path
    }

    /** Seek bar value MIN_VALUE..MAX_VALUE to stroke width MIN_PAINT_WIDTH..MAX_PAINT_WIDTH board pixels. */
    private fun widthOf(value: Int): Float = DrawBoardConfig.MIN_PAINT_WIDTH +
            (value - DrawBoardConfig.MIN_VALUE) * (DrawBoardConfig.MAX_PAINT_WIDTH - DrawBoardConfig.MIN_PAINT_WIDTH).toFloat() /
            (DrawBoardConfig.MAX_VALUE - DrawBoardConfig.MIN_VALUE)

    /** Fills the area of the seed pixel's colour around (x, y) with [color], line by line. */
    private fun floodFill(x: Int, y: Int, color: Int) {
        val w = board.width
        val h = board.height
        // A seed outside the board, as from a touch beyond its edges, fills nothing.
        if (x !in 0 until w || y !in 0 until h) return
        val pixels = IntArray(w * h)
        board.getPixels(pixels, 0, w, 0, 0, w, h)
        val target = pixels[y * w + x]
        // Without this the loop would never end, because filled pixels would still match the
        // target and be pushed again.
        if (target == color) return
        // An explicit stack of pixel indices stands in for recursion, so large areas don't deepen
        // the call stack.
        val stack = ArrayDeque<Int>()
        stack.addLast(y * w + x)
        while (stack.isNotEmpty()) {
            val index = stack.removeLast()
            val row = index / w
            var left = index % w
            // Extends the run left and right over pixels of exactly the target colour;
            // anti-aliased edge pixels differ and stop it.
            while (left > 0 && pixels[row * w + left - 1] == target) left--
            var right = index % w
            while (right < w - 1 && pixels[row * w + right + 1] == target) right++
            for (col in left..right) {
                pixels[row * w + col] = color
                // Every matching pixel above and below is pushed. A duplicate popped after its run
                // is filled finds no target neighbours and only repaints its own pixel.
                if (row > 0 && pixels[(row - 1) * w + col] == target) stack.addLast((row - 1) * w + col)
                if (row < h - 1 && pixels[(row + 1) * w + col] == target) stack.addLast((row + 1) * w + col)
            }
        }
        board.setPixels(pixels, 0, w, 0, 0, w, h)
    }

    private fun updateMatrix() {
        // The board's width is fitted to the view's smaller side, then scaled. A 1000 px wide
        // board in a 1080 x 1920 view at scale 2 gives fit 2.16; the board is centred, then
        // shifted by moveX and moveY.
        val fit = minOf(width, height).toFloat() / board.width * scale
        matrix.setScale(fit, fit)
        matrix.postTranslate((width - board.width * fit) / 2 + moveX, (height - board.height * fit) / 2 + moveY)
        // inverse is kept in step with matrix, so addPoint maps touches with the transform
        // currently shown.
        matrix.invert(inverse)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        updateMatrix()
        canvas.save()
        canvas.concat(matrix)
        canvas.drawBitmap(board, 0f, 0f, null)
        // The live stroke is drawn in board coordinates through the same matrix, and is baked into
        // the bitmap only on lift.
        current?.let {
            paint.color = Color.parseColor(it.paintColor)
            paint.strokeWidth = it.drawPaintWidth
            pathList.forEach { path -> canvas.drawPath(path, paint) }
        }
        canvas.restore()
    }

    private fun addPoint(step: Step, event: MotionEvent) {
        updateMatrix()
        touchPoint[0] = event.x
        touchPoint[1] = event.y
        inverse.mapPoints(touchPoint)
        // Board coordinates are truncated to whole pixels; the raw view position is kept beside
        // them.
        val point = Step.Point(touchPoint[0].toInt(), touchPoint[1].toInt())
        point.touchX = event.x
        point.touchY = event.y
        step.points.add(point)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Type, fill mode, colour and width are captured now; setters called later do not
                // change this step.
                val step = Step(type, bucketEnabled, paintColor, mutableListOf(), paintWidth)
                step.drawPaintWidth = widthOf(paintWidth)
                addPoint(step, event)
                current = step
                if (!bucketEnabled) {
                    pathList.clear()
                    pathList.add(pathOf(step))
                }
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                // a second finger turns the gesture into scale and move; the stroke is dropped
                current = null
                pathList.clear()
                pinchDistance = hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1))
                pinchX = (event.getX(0) + event.getX(1)) / 2
                pinchY = (event.getY(0) + event.getY(1)) / 2
                invalidate()
            }
            MotionEvent.ACTION_MOVE -> {
                val step = current
                if (event.pointerCount >= 2 && pinchDistance > 0f) {
                    val distance = hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1))
                    val x = (event.getX(0) + event.getX(1)) / 2
                    val y = (event.getY(0) + event.getY(1)) / 2
                    // Scale follows the change in finger distance, clamped to 0.5..4. At scale 1 a
                    // spread from 200 to 300 px gives 1.5, and a later spread from 300 to 900
                    // gives 4.5, clamped to 4. The midpoint's shift moves the board.
                    scale = (scale * distance / pinchDistance).coerceIn(0.5f, 4f)
                    moveX += x - pinchX
                    moveY += y - pinchY
                    pinchDistance = distance
                    pinchX = x
                    pinchY = y
                    onScale?.invoke(scale)
                    invalidate()
                } else if (step != null && !step.bucketEnable) {
                    addPoint(step, event)
                    pathList.clear()
                    pathList.add(pathOf(step))
                    invalidate()
                }
            }
            MotionEvent.ACTION_POINTER_UP -> pinchDistance = 0f
            MotionEvent.ACTION_UP -> {
                val step = current
                current = null
                pathList.clear()
                if (step != null) {
                    step.uuid = UUID.randomUUID().toString()
                    stepStack.push(step)
                    // A new stroke discards the redo steps and the cleared steps, so undo can no
                    // longer bring back a clear.
                    redoStack.clear()
                    clearedSteps.clear()
                    // Only the new step is painted, since the bitmap already holds the steps
                    // before it.
                    drawStep(step)
                    invalidate()
                    onNewStep?.invoke(step)
                }
                // Called on every lift, even after a pinch that committed no step.
                onActionUp?.invoke()
            }
            MotionEvent.ACTION_CANCEL -> {
                current = null
                pathList.clear()
                invalidate()
            }
        }
        return true
    }
}
