/*
 * Drives the drawing screen under Robolectric against the stub server. Each test opens the
 * activity with the intent extras the app sends, draws with synthetic touch events and clicks
 * buttons. It then checks the board's step stack, the two result caches, the preview, toasts and
 * the works stored on the server. All helpers run on the main looper: tap idles 600 ms first,
 * pause idles 1100 ms, and waitFor holds a test until the activity's asynchronous work has landed.
 */
package com.welrelia.face.draw

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_MOVE
import android.view.MotionEvent.ACTION_UP
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.common.UserSession
import com.blankj.utilcode.util.EncryptUtils
import com.tencent.mmkv.MMKV
import com.welrelia.face.R
import com.welrelia.face.beans.custom.DrawBoardConfig
import com.welrelia.face.beans.custom.Step
import com.welrelia.face.beans.req.UTokenBody
import com.welrelia.face.dialogs.DrawSeekBarPop
import com.welrelia.face.helpers.ApiHelper
import com.welrelia.face.pages.draw.DrawBoardActivity
import com.welrelia.face.start.toast
import com.welrelia.face.start.waitFor
import com.welrelia.face.stub.StubServer
import com.welrelia.face.widgets.DrawBoardView
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration.ofMillis
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class DrawBoardTest {

    @Before
    fun setUp() {
        // The server must be running before the login below, which goes through ApiHelper.
        StubServer.ensureStarted()
        // MMKV has to be initialised before anything reads the settings store, including the guide
        // flag on the next line.
        MMKV.initialize(RuntimeEnvironment.getApplication())
        // The guide is marked as shown, so tests start on the bare board; the first-visit test
        // clears the flag again.
        MMKV.defaultMMKV().putBoolean("isShowedGuide", true).apply()
        // Logs in by SMS through the API and saves the user, so the screen runs with a signed-in
        // session.
        val user = runBlocking { ApiHelper.api.smsLogin(UTokenBody("13900000006")).data!! }
        UserSession.saveUser(user)
    }

    /** Started with the intent the app sends. */
    private fun open(type: Int = 0, extras: Intent.() -> Unit = {}): DrawBoardActivity {
        // extra_type is 0 by default. The tests open type 1 with extra_style_code and type 2 with
        // extra_id.
        val intent = Intent(RuntimeEnvironment.getApplication(), DrawBoardActivity::class.java)
            .putExtra("extra_type", type).apply(extras)
        val a = Robolectric.buildActivity(DrawBoardActivity::class.java, intent).setup().get()
        // The activity is returned only once its styles have loaded, so assertions about the style
        // and the colour grid have data.
        waitFor { a.styles.isNotEmpty() }
        return a
    }

    private fun looper() = shadowOf(Looper.getMainLooper())

    /**
     * 1100 ms is longer than the one second in which a second result request is held back, as the
     * debounce test needs.
     */
    private fun pause(ms: Long = 1100) = looper().idleFor(ofMillis(ms))

    private fun tap(view: View) {
        // Lets 600 ms of looper time pass before the click, and then runs whatever the click
        // posted.
        pause(600)
        view.performClick()
        looper().idle()
    }

    private fun send(view: View, action: Int, x: Float, y: Float) {
        // The down time and the event time are both the current uptime, and each event is recycled
        // once it has been dispatched.
        val t = SystemClock.uptimeMillis()
        MotionEvent.obtain(t, t, action, x, y, 0).also { view.dispatchTouchEvent(it) }.recycle()
    }

    /** A finger drawn over the board through these points (view pixels). */
    private fun stroke(board: DrawBoardView, vararg points: Pair<Float, Float>) = points.forEachIndexed { i, (x, y) ->
        send(board, if (i == 0) ACTION_DOWN else if (i == points.size - 1) ACTION_UP else ACTION_MOVE, x, y)
    }

    /**
     * Makes four events: down at x 100, moves at 200 and at 300 (40 px lower), and up at 400 at
     * that lower height. The first test expects three stored points from them.
     */
    private fun line(board: DrawBoardView, y: Float) = stroke(board, 100f to y, 200f to y, 300f to y + 40f, 400f to y + 40f)

    /**
     * The result bitmap for a step, looked up with the activity's own key for that step. It is
     * null until the answer arrives.
     */
    private fun resultOf(a: DrawBoardActivity, step: Step) = a.bitmapCache[a.getStepKey(step)]

    /**
     * The bitmap that the preview image is showing.
     */
    private fun shown(a: DrawBoardActivity) = (a.binding.ivPreview.drawable as BitmapDrawable).bitmap

    @Test
    fun strokeRequestsSignedResultAndShowsItInThePreview() {
        val a = open()
        val board = a.binding.drawBoardView
        assertEquals("cute", a.statusStyle!!.code)
        line(board, 300f)

        val step = board.peekStep()!!
        assertTrue(a.isDrawn)
        assertEquals(3, step.points.size)
        // The result comes back asynchronously, and the preview must show the same bitmap object
        // that is stored in the cache.
        waitFor { resultOf(a, step) != null }
        val result = resultOf(a, step)!!
        assertSame(result, shown(a))
        // the stub tints the drawing it got: the stroke is darker than the paper
        val ink = Color.red(result.getPixel(step.points[1].x, step.points[1].y))
        // The line runs from x 100 to 400 and y 300 to 340, so pixel (5, 5) is never touched by
        // it. Ink must be at least 41 lower in red than this paper pixel.
        val paper = Color.red(result.getPixel(5, 5))
        assertTrue("ink $ink paper $paper", ink < paper - 40)
    }

    @Test
    fun firstVisitShowsTheStyleSampleThenTheGuide() {
        val store = MMKV.defaultMMKV()
        // The flag is cleared so this visit counts as the first. The waitFor below ends once the
        // screen sets the flag again.
        store.putBoolean("isShowedGuide", false).apply()
        val a = open()
        waitFor { store.getBoolean("isShowedGuide", false) }
        val style = a.statusStyle!!
        // Before any drawing, the board's link node holds the style's sample picture and the
        // result URL holds its sample result.
        assertEquals(style.defaultPic, a.binding.drawBoardView.linkNode.link)
        assertNotNull(a.binding.drawBoardView.linkNode.bitmap)
        assertEquals(style.defaultResultsPic, a.resultPicUrl)
        val c = a.findViewById<ViewGroup>(android.R.id.content)
        // The guide is the last view added to the content frame, and its title shows the first
        // step of the guide.
        val page = c.getChildAt(c.childCount - 1).findViewById<TextView>(R.id.tvTitle)
        assertEquals(a.getString(R.string.draw_guide_step1), page.text.toString())
    }

    @Test
    fun undoRedoAndClearRestoreTheBoard() {
        val a = open()
        val board = a.binding.drawBoardView
        // The Base64 text of the board serves as a snapshot for comparing states.
        val blank = board.getBase64()
        line(board, 200f)
        val one = board.getBase64()
        line(board, 500f)
        val two = board.getBase64()
        assertNotEquals(blank, one)
        assertNotEquals(one, two)

        tap(a.binding.ivBackStep)
        // Undo takes one step off the stack and brings back the picture with one line.
        assertEquals(1, board.stepStack.size)
        assertEquals(one, board.getBase64())
        tap(a.binding.ivForwardStep)
        assertEquals(2, board.stepStack.size)
        assertEquals(two, board.getBase64())
        tap(a.binding.ivForwardStep)
        // A redo with nothing left to redo only shows a toast.
        assertEquals("已无更多步骤", toast())

        tap(a.binding.ivClearDraw)
        assertEquals(0, board.stepStack.size)
        assertEquals(blank, board.getBase64())
        // Clear empties the stack and resets isDrawn, and the board matches the blank snapshot
        // again.
        assertFalse(a.isDrawn)
        // undo after a clear brings every cleared step back
        tap(a.binding.ivBackStep)
        assertEquals(2, board.stepStack.size)
        assertEquals(two, board.getBase64())
    }

    @Test
    fun undoAndRedoMoveTheStepResultBetweenTheCaches() {
        val a = open()
        val board = a.binding.drawBoardView
        line(board, 200f)
        val first = board.peekStep()!!
        waitFor { resultOf(a, first) != null }
        line(board, 500f)
        val second = board.peekStep()!!
        // the second request is debounced: nothing is asked for within the second
        assertNull(resultOf(a, second))
        // Waiting past the debounce lets the second request go out.
        pause()
        waitFor { resultOf(a, second) != null }
        val secondResult = resultOf(a, second)

        tap(a.binding.ivBackStep)
        val secondKey = a.getStepKey(second)
        // Undo moves the second result out of bitmapCache and into secondBitmapCache as the same
        // object, and the preview falls back to the first result.
        assertNull(a.bitmapCache[secondKey])
        assertSame(secondResult, a.secondBitmapCache[secondKey])
        assertSame(resultOf(a, first), shown(a))

        tap(a.binding.ivForwardStep)
        // Redo moves the result back into bitmapCache and shows it again.
        assertNull(a.secondBitmapCache[secondKey])
        assertSame(secondResult, a.bitmapCache[secondKey])
        assertSame(secondResult, shown(a))
    }

    @Test
    fun saveStoresTheEncryptedDrawingOnTheServerAndItReopensWithItsSteps() {
        val a = open()
        val board = a.binding.drawBoardView
        line(board, 200f)
        // The second line is drawn with the eraser, and then paint and bucket are chosen for the
        // last step.
        tap(a.binding.ivEraser)
        line(board, 220f)
        tap(a.binding.ivPaint)
        tap(a.binding.ivBucket)
        // A down and an up at the same point with the bucket on make a paint step that has
        // bucketEnable set.
        stroke(board, 600f to 700f, 600f to 700f)
        assertEquals(listOf(Step.TYPE_PAINT, Step.TYPE_ERASER, Step.TYPE_PAINT), board.stepStack.map { it.type })
        assertTrue(board.stepStack.last().bucketEnable)
        val steps = board.stepStack.toList()
        val picture = board.getBase64()
        pause()
        // Save needs a finished result, so the test waits until no request is in flight and a
        // result URL is set.
        waitFor { !a.makingResult.get() && a.resultPicUrl != null }

        tap(a.binding.ivSave)
        waitFor { a.isFinishing }
        assertEquals("保存成功", toast())
        // The first work on page 1 (20 per page) is taken to be the one that was just saved.
        val work = runBlocking { ApiHelper.api.getWorks(1, 20) }.data!!.detailsData!!.first()
        val stored = runBlocking { ApiHelper.api.getWorksDetail(work.id) }.data!!
        assertEquals("cute", stored.styleCode)
        // the data is the board's config, AES-encrypted with the one key pair
        assertFalse(stored.data!!.contains("points"))
        // Decrypting with the activity's key and IV, using AES/CBC with PKCS7 padding, gives the
        // JSON config, and its steps equal the board's.
        val json = String(
            EncryptUtils.decryptBase64AES(
                stored.data!!.toByteArray(), DrawBoardActivity.AES_KEY.toByteArray(),
                "AES/CBC/PKCS7Padding", DrawBoardActivity.AES_IV.toByteArray()
            )
        )
        assertEquals(steps, Json.decodeFromString<DrawBoardConfig>(json).steps)

        // Mine opens a work as type 2 with its id
        val reopened = open(2) { putExtra("extra_id", work.id) }
        val again = reopened.binding.drawBoardView
        // The saved steps load from the server asynchronously. The picture redrawn from them must
        // then match the saved Base64 exactly.
        waitFor { again.stepStack.size == 3 }
        assertEquals(steps, again.stepStack.toList())
        assertEquals(picture, again.getBase64())
        assertEquals(work.id, reopened.workId)
        assertEquals("cute", reopened.statusStyle!!.code)
    }

    @Test
    fun checksThatStopSaveOrStartWithAToast() {
        // nothing drawn
        val a = open()
        tap(a.binding.ivSave)
        // Saving with nothing drawn stops at this toast.
        assertEquals("还是画点啥吧", toast())
        // result not ready yet
        line(a.binding.drawBoardView, 300f)
        // not answered yet: the main looper has not run
        ShadowSystemClock.advanceBy(ofMillis(600))
        // The click is made directly rather than through tap, so no looper time passes and the
        // result cannot arrive first. Save refuses and the screen stays open.
        a.binding.ivSave.performClick()
        assertEquals("稍等一下，结果图未渲染成功", toast())
        assertFalse(a.isFinishing)

        // a style code the server does not know: no style
        val unknown = open(1) { putExtra("extra_style_code", "none") }
        line(unknown.binding.drawBoardView, 300f)
        // The style code is unknown to the server, so no style is bound and save stops at this
        // toast.
        tap(unknown.binding.ivSave)
        assertEquals("请重新选择风格", toast())

        // no type at all closes the screen
        val intent = Intent(RuntimeEnvironment.getApplication(), DrawBoardActivity::class.java)
        val none = Robolectric.buildActivity(DrawBoardActivity::class.java, intent).setup().get()
        // An intent without extra_type makes the screen finish with a toast once the looper runs.
        looper().idle()
        assertTrue(none.isFinishing)
        assertEquals("type不对", toast())
    }

    @Test
    fun aStyleWithoutColoursEmptiesTheColourGrid() {
        val a = open()
        val grid = a.binding.rvColors
        // The grid is made visible and the looper idled so its items are laid out before they are
        // counted.
        grid.visibility = View.VISIBLE
        looper().idle()
        assertTrue(grid.childCount > 0)
        // A copy of the first style with an empty colour list must leave the grid with no
        // children.
        a.bindStyle(a.styles.first().copy(colorModel = emptyList()))
        looper().idle()
        assertEquals(0, grid.childCount)
    }

    @Test
    fun resultRequestIsSignedWithTheMd5OfThePictureEndAndTheSalt() {
        val a = open()
        val board = a.binding.drawBoardView
        line(board, 300f)
        val base64 = board.getBase64()
        // md5Hex is private, so the test reaches it by reflection.
        val md5 = DrawBoardActivity::class.java.getDeclaredMethod("md5Hex", String::class.java)
            .apply { isAccessible = true }
        // The signed text is the last 20 characters of the board's Base64, uppercased, followed by
        // the salt.
        val text = base64.substring(base64.length - 20).uppercase(Locale.ROOT) + "YOUR_SIGN_SALT"
        val signature = md5.invoke(a, text) as String
        // The comparison is done in uppercase, so md5Hex may return either case.
        assertEquals(EncryptUtils.encryptMD5ToString(text), signature.uppercase(Locale.ROOT))
        // An empty input gives an empty string, not the MD5 of an empty text.
        assertEquals("", md5.invoke(a, ""))
    }

    @Test
    fun seekBarMapsTouchToValuesWithinItsRangeAndButtonsStepByOne() {
        val pop = DrawSeekBarPop(open())
        val seekBar = pop.mBinding.seekBar
        val seen = mutableListOf<Int>()
        pop.valueChangeListener = { seen += it }
        seekBar.indicatorSize = 84f
        seekBar.layout(0, 0, 300, 84)
        // a step is (300 - 84) / 35 px: x 142 is 100 px into the track, 16.2 steps above 5
        send(seekBar, ACTION_DOWN, 60f, 40f)
        // The track starts at half the 84 px indicator, x 42, so a step is 216 / 35 ≈ 6.17 px. The
        // value range is 5 to 40. The down at x 60 reports nothing.
        send(seekBar, ACTION_MOVE, 142f, 40f)
        send(seekBar, ACTION_MOVE, 1000f, 40f)
        send(seekBar, ACTION_UP, 42f, 40f)
        // The move past the width repeats 21 rather than jumping to the top. The up at x 42, the
        // start of the track, gives the minimum of 5.
        assertEquals(listOf(21, 21, 5), seen)
        assertEquals(5, pop.mBinding.valueView.value)

        // Setting seekValue directly reports nothing. Add at the maximum of 40 changes nothing and
        // reports nothing, so the last value seen stays 5.
        seekBar.seekValue = 40
        pop.mBinding.btnAdd.performClick()
        assertEquals(5, seen.last())
        pop.mBinding.btnMinus.performClick()
        // Minus steps down from 40 to 39, both reporting it and moving the bar.
        assertEquals(39, seen.last())
        assertEquals(39, seekBar.seekValue)
    }

    @Test
    fun previewCardSnapsToTheNearerEdgeOfItsQuarterAndATapExpandsIt() {
        val a = open()
        val wrapper = a.binding.drawBoardWrapper
        val card = a.binding.cardView
        val margin = (card.layoutParams as ViewGroup.MarginLayoutParams).topMargin
        fun drag(action: Int, x: Float, y: Float) = send(wrapper, action, x, y)
        // centre into the bottom-right quarter, nearer the right edge than the bottom
        val x0 = card.left + card.width / 2f
        val y0 = card.top + card.height / 2f
        drag(ACTION_DOWN, x0, y0)
        // This target leaves the card's centre 30 px from the right limit and one card height
        // below the middle of the wrapper.
        val x1 = wrapper.width - card.width / 2f - 30f
        val y1 = wrapper.height / 2f + card.height
        // Ten moves in equal steps carry the card from its centre to the target.
        for (i in 1..10) drag(ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10)
        // 150 ms of real time pass before the release, unlike the quick tap tested further down.
        Thread.sleep(150)
        // The top is taken before release, because snapping must only move the card sideways.
        val top = card.top
        drag(ACTION_UP, x1, y1)
        // One hundred frames of 16 ms, each followed by computeScroll, let the settling scroll run
        // to its end.
        repeat(100) {
            looper().idleFor(ofMillis(16))
            wrapper.computeScroll()
        }
        // The card ends at the right edge minus its margin, with the top margin standing in for
        // the margin on every side.
        assertEquals(wrapper.width - margin - card.width, card.left)
        assertEquals(top, card.top)
        // a later layout keeps it there
        wrapper.requestLayout()
        // A fresh layout must not put the card back at its original position.
        looper().idle()
        assertEquals(wrapper.width - margin - card.width to top, card.left to card.top)

        // a quick tap expands the card
        drag(ACTION_DOWN, card.left + 10f, card.top + 10f)
        drag(ACTION_UP, card.left + 10f, card.top + 10f)
        // A down and an up at one point with no time between them count as a tap, and 400 ms lets
        // the expansion run.
        looper().idleFor(ofMillis(400))
        assertTrue(wrapper.expand)
        // Once expanded, the card's width becomes MATCH_PARENT.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, card.layoutParams.width)
    }
}
