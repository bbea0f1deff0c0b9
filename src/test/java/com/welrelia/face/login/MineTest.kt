package com.welrelia.face.login

import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.common.UserSession
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.welrelia.face.R
import com.welrelia.face.beans.resp.MyWork
import com.welrelia.face.dialogs.BAlertDialog
import com.welrelia.face.dialogs.CommonDialog
import com.welrelia.face.helpers.ApiHelper
import com.welrelia.face.pages.draw.DrawBoardActivity
import com.welrelia.face.pages.mine.view.MineFragment
import com.welrelia.face.pages.mine.viewModel.MineFragmentViewModel
import com.welrelia.face.pages.settings.SettingsActivity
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

    private var controller: ActivityController<FragmentActivity>? = null

    @Before
    fun setUp() {
        freshSession()
    }

    /** Ends the page, so that it leaves EventBus. */
    @After
    fun tearDown() {
        controller?.destroy()
    }

    private fun minePage(): Pair<FragmentActivity, MineFragment> {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).also { controller = it }.setup().get()
        val fragment = MineFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return host to fragment
    }

    private fun MineFragment.row(position: Int): View {
        waitFor { mWorkListView().findViewHolderForAdapterPosition(position) != null }
        return mWorkListView().findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun MineFragment.mWorkListView() = mBinding.mWorkListView.also {
        it.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        it.layout(0, 0, 720, 2000)
    }

    @Test
    fun showsUserAndWorksPageByPageOpensAndDeletesAWork() {
        val user = signedInUser("13700000001", works = 12)
        val (host, mine) = minePage()
        waitFor { mine.mAdapter.data.size == 10 }
        assertEquals(user.nickName, mine.mBinding.nickname.text.toString())
        assertFalse(mine.viewModel.isNoMoreLoad)

        // What the layout does when the user pulls past the end of the list.
        val layout = mine.mBinding.refreshLayout
        val loadMore = SmartRefreshLayout::class.java.getDeclaredField("mLoadMoreListener").apply { isAccessible = true }
        (loadMore.get(layout) as OnLoadMoreListener).onLoadMore(layout)
        waitFor { mine.mAdapter.data.size == 12 }
        assertTrue(mine.viewModel.isNoMoreLoad)

        val first = mine.mAdapter.data[0] as MyWork
        mine.row(0).performClick()
        val open = shadowOf(host).nextStartedActivity
        assertEquals(DrawBoardActivity::class.java.name, open.component!!.className)
        assertEquals(2, open.getIntExtra("extra_type", -1))
        assertEquals(first.id, open.getLongExtra("extra_id", -1))

        val row = mine.row(0)
        row.performLongClick()
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.groupOperation).visibility)
        row.findViewById<View>(R.id.tvDelete).performClick()
        val confirm = ShadowDialog.getLatestDialog() as CommonDialog
        confirm.binding.btnConfirm.performClick()
        assertEquals(11, mine.mAdapter.data.size)
        assertFalse(mine.mAdapter.data.contains(first))
        waitFor { runBlocking { ApiHelper.api.getWorks(1, 20).data!!.totalCount } == 11 }
    }

    @Test
    fun settingsSignOutClearsTheSessionAndTheMinePage() {
        signedInUser("13700000002", works = 1)
        val (host, mine) = minePage()
        waitFor { mine.mAdapter.data.size == 1 }
        mine.mBinding.settingsButton.performClick()
        val (settings, _) = next(host, SettingsActivity::class.java)
        settings.findViewById<View>(R.id.tvLogout).performClick()
        val dialog = ShadowDialog.getLatestDialog() as BAlertDialog
        dialog.mBinding.tvSure.performClick()
        waitFor { settings.isFinishing }
        assertTrue(UserSession.isLoggedOut())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("未登录", mine.mBinding.nickname.text.toString())
        assertEquals(0, mine.mAdapter.data.size)
    }

    @Test
    fun pagesOfTenUntilAShortPageAndRefreshStartsOver() {
        signedInUser("13700000003", works = 10)
        val model = ViewModelProvider.NewInstanceFactory().create(MineFragmentViewModel::class.java)
        model.loadData(true)
        waitFor { model.workResult.value != null }
        assertEquals(listOf(10, 2, false), listOf(model.works.size, model.pageNo, model.isNoMoreLoad))

        model.workResult.value = null
        model.loadData(false)
        waitFor { model.workResult.value != null }
        assertEquals(listOf(10, 3, true), listOf(model.works.size, model.pageNo, model.isNoMoreLoad))

        model.workResult.value = null
        model.loadData(true)
        waitFor { model.workResult.value != null }
        assertEquals(listOf(10, 2, false), listOf(model.works.size, model.pageNo, model.isNoMoreLoad))
    }
}
