/*
 * Exercises small Android-bound pieces under Robolectric: item spacing and per-row binding in a
 * BuildingRecyclerView, ripple color conversion, resource lookup, a context action mode, Glide
 * data fetchers, handler creation and lifecycle-bound coroutine observers. Each test builds its
 * own objects, so the tests share only the themed context and the helpers layOut and load. The
 * RecyclerView tests must call layOut after setupLayout, because children exist only once the view
 * has been measured and laid out. load only has a value to return when the fetcher answers before
 * loadData returns.
 */
package com.welrelia.face.library

import android.content.res.AssetFileDescriptor
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.*
import android.view.*
import androidx.appcompat.R as AR
import androidx.appcompat.view.ActionMode
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.ActionBarContextView
import androidx.lifecycle.*
import androidx.lifecycle.Lifecycle.State
import androidx.recyclerview.widget.*
import org.robolectric.RuntimeEnvironment
import app.actionmode.ContextActionMode
import app.dispatch.MainHandlerFactory
import app.loader.asset.*
import app.ui.colorstate.RippleColorUtils as Ripple
import com.bumptech.glide.Priority
import com.bumptech.glide.load.data.DataFetcher
import com.welrelia.face.R
import com.welrelia.face.adapter.SpaceItemDecoration
import com.welrelia.face.adapter.SpaceItemDecoration.Dectype
import java.io.*
import kotlinx.coroutines.awaitCancellation
import me.simple.building.BuildingRecyclerView
import me.simple.ktx.coroutine.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import resources.ResourceCompat

@RunWith(RobolectricTestRunner::class)
class AndroidPiecesTest {
    /**
     * Wraps the application in an AppCompat theme so that the AppCompat views and resources built
     * below have a theme to resolve against.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), AR.style.Theme_AppCompat_Light)

    /**
     * Measures the list at exactly 400 by 400 pixels and lays it out at the origin, so that the
     * adapter binds and attaches child views that getChildAt can return.
     */
    private fun layOut(rv: RecyclerView) = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY).let {
        rv.measure(it, it)
        rv.layout(0, 0, 400, 400)
    }

    @Test
    fun spaceItemDecorationGridRowEnd() {
        val rv = BuildingRecyclerView(context)
        repeat(6) { rv.addItem(R.layout.item_share) }
        rv.setupLayout(GridLayoutManager(context, 3))
        layOut(rv)
        // Builds a fresh decoration with spacing 8 and span count 3 on each call and asks it for
        // the offsets of the child at index i, with an empty State.
        fun offsets(type: Dectype, i: Int) = Rect().also { SpaceItemDecoration(8, type, 3).getItemOffsets(it, rv.getChildAt(i), rv, RecyclerView.State()) }
        // With six items in three columns, index 2 ends the first row and gets only a bottom gap
        // of 8. Index 4 sits in the middle of the second row and gets a right and a bottom gap of
        // 8.
        assertEquals(Rect(0, 0, 0, 8), offsets(Dectype.G, 2))
        assertEquals(Rect(0, 0, 8, 8), offsets(Dectype.G, 4))
    }

    @Test
    fun buildingRecyclerViewBindsAndClicks() {
        val rv = BuildingRecyclerView(context)
        var clicked = ""
        // Each row gets its own bind block and click handler capturing its own label, so a click
        // on row 1 must append only "B".
        for (label in listOf("A", "B")) rv.addItem(R.layout.item_share).apply {
            bind { it.setImageResource(R.id.ivIcon, android.R.drawable.ic_delete); it.setText(R.id.tvItem, label) }
            onItemClick = { clicked += label }
        }
        rv.setupLayout(LinearLayoutManager(context))
        layOut(rv)
        // Row 1 shows the label bound for it, which shows that bind ran for each row separately.
        assertEquals("B", rv.getChildAt(1).findViewById<android.widget.TextView>(R.id.tvItem).text.toString())
        rv.getChildAt(1).performClick()
        assertEquals("B", clicked)
    }

    @Test
    fun rippleColorsDoubleAlpha() {
        // The selected-pressed and pressed states carry red at alpha 180 and blue at alpha 100.
        // The empty state set is the default, with color 0.
        val list = ColorStateList(arrayOf(Ripple.STATE_SELECTED_PRESSED, Ripple.STATE_PRESSED, intArrayOf()),
            intArrayOf(Color.argb(180, 255, 0, 0), Color.argb(100, 0, 0, 255), 0))
        val ripple = Ripple.convertToRippleColorList(list)
        // The expected values double the alpha and cap it at 255: 180 becomes 255 and 100 becomes
        // 200. The selected state picks up the selected-pressed color, and the empty state picks
        // up the pressed color.
        assertEquals(Color.argb(255, 255, 0, 0), ripple.getColorForState(Ripple.STATE_SELECTED, 0))
        assertEquals(Color.argb(200, 0, 0, 255), ripple.getColorForState(intArrayOf(), 0))
        // A null list yields color 0 rather than throwing.
        assertEquals(0, Ripple.getRippleColorForState(null, Ripple.STATE_PRESSED))
        assertTrue(Ripple.isEnabledAndInteractive(intArrayOf(16842919, 16842910)) && !Ripple.isEnabledAndInteractive(intArrayOf(16842910)))
    }

    @Test
    fun resourceCompatResolves() {
        // Compares the default and the enabled color, so a list that resolved to one flat color
        // would fail.
        val list = ResourceCompat.getColorStateList(context, AR.color.abc_primary_text_material_light)
        assertNotEquals(list.getColorForState(intArrayOf(), 0), list.getColorForState(intArrayOf(android.R.attr.state_enabled), 0))
        assertNotNull(ResourceCompat.getDrawable(context, AR.drawable.abc_ic_ab_back_material))
    }

    @Test
    fun contextActionModeEndsOnce() {
        val view = ActionBarContextView(context)
        val events = mutableListOf<String>()
        // The callback records each prepare, click and destroy, so both the order and the number
        // of calls can be checked.
        val mode = ContextActionMode(context, view, object : ActionMode.Callback {
            override fun onCreateActionMode(mode: ActionMode, menu: Menu) = true
            override fun onPrepareActionMode(mode: ActionMode, menu: Menu) = events.add("prepare")
            override fun onActionItemClicked(mode: ActionMode, item: MenuItem) = events.add("click " + item.title)
            override fun onDestroyActionMode(mode: ActionMode) { events.add("destroy") }
        }, false)
        mode.setSubtitle(R.string.app_name)
        assertEquals(context.getString(R.string.app_name), view.subtitle)
        // Setting the hint must also make the title count as optional.
        mode.setTitleOptionalHint(true)
        assertTrue(mode.titleOptionalHint && mode.isTitleOptional)
        val menu = mode.menu as MenuBuilder
        // Performing the added item goes through the mode's menu callback, which records "click
        // Copy".
        assertTrue(menu.performItemAction(menu.add("Copy"), 0))
        mode.invalidate()
        // Finishing twice must destroy only once: the expected list holds a single "destroy" after
        // the click and the prepare that invalidate caused.
        mode.finish()
        mode.finish()
        assertEquals(listOf("click Copy", "prepare", "destroy"), events)
    }

    /**
     * Runs a fetcher and returns what it reported, either the data or the exception. The result is
     * read right after loadData returns, so a fetcher that calls back later leaves null.
     */
    private fun load(fetcher: DataFetcher<*>): Any? {
        var result: Any? = null
        @Suppress("UNCHECKED_CAST")
        (fetcher as DataFetcher<Any>).loadData(Priority.NORMAL, object : DataFetcher.DataCallback<Any> {
            override fun onDataReady(data: Any?) { result = data }
            override fun onLoadFailed(e: Exception) { result = e }
        })
        return result
    }

    @Test
    fun assetFetchersPerVariant() {
        // A temporary file with known text serves as content for the content resolver through a
        // file URI.
        val file = File.createTempFile("asset", ".bin").apply { writeText("pixels") }
        val uri = Uri.fromFile(file)
        // Variant 0 yields an AssetFileDescriptor and variant 1 a ParcelFileDescriptor over the
        // same file, and both read back "pixels".
        val whole = load(AssetFileDescriptorFetcher(context.contentResolver, uri, 0)) as AssetFileDescriptor
        assertEquals("pixels", whole.createInputStream().reader().readText())
        val inner = load(AssetFileDescriptorFetcher(context.contentResolver, uri, 1)) as ParcelFileDescriptor
        assertEquals("pixels", FileInputStream(inner.fileDescriptor).reader().readText())
        // Variant 1 of the asset fetcher yields a stream. A missing asset path is reported through
        // onLoadFailed as a FileNotFoundException.
        val stream = AssetParcelFetcher(context.assets, "geoid_map/README.md", 1)
        assertTrue((load(stream) as InputStream).reader().readText().isNotEmpty())
        assertTrue(load(AssetParcelFetcher(context.assets, "no/such.asset", 0)) is FileNotFoundException)
    }

    @Test
    fun mainHandlerFactoryAsync() {
        val main = Looper.getMainLooper()
        // Each message is sent through its own handler, so the handler's async setting is applied
        // when the message is enqueued. Only the message built with true may come out
        // asynchronous.
        val async = Message.obtain(MainHandlerFactory.createHandler(main, true)) {}.apply { sendToTarget() }
        val plain = Message.obtain(MainHandlerFactory.createHandler(main, false)) {}.apply { sendToTarget() }
        assertTrue(async.isAsynchronous && !plain.isAsynchronous)
    }

    /**
     * A minimal owner whose registry the test drives directly by setting currentState.
     */
    private class Owner : LifecycleOwner {
        val registry = LifecycleRegistry(this)
        override fun getLifecycle(): Lifecycle = registry
    }

    @Test
    fun coroutineObserversCancelOnEvent() {
        val owner = Owner()
        // Each observer runs a block that suspends until it is cancelled, so a job's state shows
        // only whether the matching lifecycle event has cancelled it.
        val pause = OnCoroutinePauseObserver(owner, null, null) { awaitCancellation() }
        val stop = OnCoroutineStopObserver(owner, null, null) { awaitCancellation() }
        val destroy = OnCoroutineDestroyObserver(owner, null, null) { awaitCancellation() }
        val r = owner.registry
        listOf(pause, stop, destroy).forEach(r::addObserver)
        r.currentState = State.RESUMED
        // Reaching RESUMED starts the pause observer's job. The job is kept to check later that a
        // new resume starts a fresh one.
        val firstPause = pause.job!!
        // Going from RESUMED to STARTED dispatches a pause, which cancels that job while the stop
        // observer's job stays active.
        r.currentState = State.STARTED
        assertTrue(firstPause.isCancelled && stop.job!!.isActive)
        r.currentState = State.CREATED
        assertTrue(stop.job!!.isCancelled && destroy.job!!.isActive)
        // Going back up to RESUMED restarts the pause and stop jobs as new jobs.
        r.currentState = State.RESUMED
        assertTrue(pause.job !== firstPause && pause.job!!.isActive && stop.job!!.isActive)
        // Moving to DESTROYED cancels the destroy observer's job.
        r.currentState = State.DESTROYED
        assertTrue(destroy.job!!.isCancelled)
    }
}
