/*
 * Drives the Mine tab of the main screen as a signed-in user: the work list paging in from the
 * stub server, opening and deleting a work, a delete that fails while the server is down, and
 * signing out from settings. minePage opens the tab, row forces a layout and waits for a view
 * holder, and picture reads which URL Glide was asked to load for a row. The tests use waitFor for
 * asynchronous loads and idle the main looper where the page reacts to posted work.
 */
package com.welrelia.face.login

import android.os.Looper
import android.view.View
import app.common.UserSession
import com.bumptech.glide.request.SingleRequest
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.welrelia.face.R
import com.welrelia.face.beans.event.PostWorksEvent
import com.welrelia.face.beans.req.PostWorksBody
import com.welrelia.face.beans.resp.MyWork
import com.welrelia.face.dialogs.BAlertDialog
import com.welrelia.face.dialogs.CommonDialog
import com.welrelia.face.helpers.ApiHelper
import com.welrelia.face.pages.MainActivity
import com.welrelia.face.pages.draw.DrawBoardActivity
import com.welrelia.face.pages.mine.view.MineFragment
import com.welrelia.face.pages.settings.SettingsActivity
import com.welrelia.face.start.advance
import com.welrelia.face.start.crashesWhileServerUnavailable
import com.welrelia.face.start.toast
import com.welrelia.face.start.waitFor
import com.welrelia.face.stub.StubServer
import ext.post
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MineTest {

    /**
     * Kept so that tearDown can destroy the activity the test built. It stays null if a test never
     * opened the page.
     */
    private var controller: ActivityController<MainActivity>? = null

    @Before
    fun setUp() {
        freshSession()
    }

    /** Ends the page, so that it leaves EventBus. */
    @After
    fun tearDown() {
        controller?.destroy()
    }

    /** The Mine tab of the main screen, as a signed-in user opens it. */
    private fun minePage(): Pair<MainActivity, MineFragment> {
        // The controller is stored before setup, so tearDown still destroys it if a later step
        // fails.
        val main = Robolectric.buildActivity(MainActivity::class.java).also { controller = it }.setup().get()
        main.binding.tabBar.tabMine.performClick()
        waitFor { main.supportFragmentManager.fragments.any { it is MineFragment } }
        // single fails if the tab added more than one Mine fragment.
        return main to main.supportFragmentManager.fragments.filterIsInstance<MineFragment>().single()
    }

    private fun MineFragment.row(position: Int): View {
        // The list is measured and laid out on every check, so holders get created for rows that
        // fit in the 720 by 2000 area.
        waitFor { mWorkListView().findViewHolderForAdapterPosition(position) != null }
        return mWorkListView().findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The picture that the row at [position] asked for. */
    private fun MineFragment.picture(position: Int): Any? {
        // Glide stores its request on the view under this tag, and the request's private model
        // field holds what it was asked to load.
        val request = row(position).findViewById<View>(R.id.item_work_iv).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)
        return SingleRequest::class.java.getDeclaredField("model").apply { isAccessible = true }.get(request)
    }

    /**
     * Sizes the list to 720 by 2000 pixels and lays it out each time it is read.
     */
    private fun MineFragment.mWorkListView() = mBinding.mWorkListView.also {
        it.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        it.layout(0, 0, 720, 2000)
    }

    @Test
    fun showsUserAndWorksPageByPageOpensAndDeletesAWork() {
        val user = signedInUser("13700000001", works = 12)
        val (host, mine) = minePage()
        // With 12 works on the server, the first page holds 10, so more pages remain.
        waitFor { mine.mAdapter.data.size == 10 }
        assertEquals(user.nickName, mine.mBinding.nickname.text.toString())
        assertFalse(mine.viewModel.isNoMoreLoad)

        val first = mine.mAdapter.data[0] as MyWork
        mine.row(0).performClick()
        val open = shadowOf(host).nextStartedActivity
        assertEquals(DrawBoardActivity::class.java.name, open.component!!.className)
        // Opening a work passes type 2 and the work's id to the drawing screen.
        assertEquals(2, open.getIntExtra("extra_type", -1))
        assertEquals(first.id, open.getLongExtra("extra_id", -1))

        val row = mine.row(0)
        // A long click shows the row's operation group, which holds the delete button.
        row.performLongClick()
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.groupOperation).visibility)
        row.findViewById<View>(R.id.tvDelete).performClick()
        val confirm = ShadowDialog.getLatestDialog() as CommonDialog
        confirm.binding.btnConfirm.performClick()
        // The row leaves the adapter as soon as the delete is confirmed. The server's count drops
        // from 12 to 11 afterwards, which the wait below checks.
        assertEquals(9, mine.mAdapter.data.size)
        assertFalse(mine.mAdapter.data.contains(first))
        waitFor { runBlocking { ApiHelper.api.getWorks(1, 20).data!!.totalCount } == 11 }

        // What the layout does when the user pulls past the end of the list: the next page, and
        // the deleted work stays gone.
        val layout = mine.mBinding.refreshLayout
        // The listener is private inside the layout, so it is read by reflection and called
        // directly.
        val loadMore = SmartRefreshLayout::class.java.getDeclaredField("mLoadMoreListener").apply { isAccessible = true }
        (loadMore.get(layout) as OnLoadMoreListener).onLoadMore(layout)
        // The second page holds the remaining works, after which nothing more can load.
        waitFor { mine.viewModel.isNoMoreLoad }
        assertFalse(mine.mAdapter.data.contains(first))

        // A saved work reloads the settled page (the drawing screen posts the event): each row then
        // shows the work that it holds.
        advance(1000)
        val pic = StubServer.ensureStarted() + "pics/mine-new.png"
        runBlocking { ApiHelper.api.postWorks(PostWorksBody(styleCode = "cute", resultPic = pic, data = "new")) }
        PostWorksEvent().post()
        waitFor { (mine.mAdapter.data.firstOrNull() as MyWork?)?.resultPic == pic }
        // Each row's Glide request must match its own work, so a row that still shows a stale
        // picture after the reload fails here.
        for (i in mine.mAdapter.data.indices) assertEquals((mine.mAdapter.data[i] as MyWork).resultPic, mine.picture(i))
    }

    @Test
    fun deleteWithTheServerUnavailableShowsTheError() {
        signedInUser("13700000003", works = 1)
        val (_, mine) = minePage()
        waitFor { mine.mAdapter.data.size == 1 }
        val row = mine.row(0)
        // Collects any crash while the server refuses requests. The loop gives the failing delete
        // 50 rounds of 10 ms, in both looper time and real time, to come back.
        val crashes = crashesWhileServerUnavailable {
            row.performLongClick()
            row.findViewById<View>(R.id.tvDelete).performClick()
            (ShadowDialog.getLatestDialog() as CommonDialog).binding.btnConfirm.performClick()
            repeat(50) { advance(10); Thread.sleep(10) }
        }
        assertEquals(emptyList<Throwable>(), crashes)
        // The failure shows the server's 503 status in a toast.
        assertEquals("503", toast())
    }

    @Test
    fun settingsSignOutClearsTheSessionAndTheMinePage() {
        signedInUser("13700000002", works = 1)
        val (host, mine) = minePage()
        waitFor { mine.mAdapter.data.size == 1 }
        mine.mBinding.settingsButton.performClick()
        // Opens the settings screen from the intent that the Mine page sent.
        val (settings, _) = next(host, SettingsActivity::class.java)
        settings.findViewById<View>(R.id.tvLogout).performClick()
        val dialog = ShadowDialog.getLatestDialog() as BAlertDialog
        dialog.mBinding.tvSure.performClick()
        waitFor { settings.isFinishing }
        assertTrue(UserSession.isLoggedOut())
        // Runs the work the sign-out posted to the main thread before the Mine page is checked.
        shadowOf(Looper.getMainLooper()).idle()
        // The nickname falls back to the signed-out label, and the list is emptied.
        assertEquals("未登录", mine.mBinding.nickname.text.toString())
        assertEquals(0, mine.mAdapter.data.size)
    }
}
