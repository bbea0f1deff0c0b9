package com.welrelia.face.start

import android.content.Intent
import android.os.Looper
import com.google.gson.Gson
import com.welrelia.face.beans.BaseResp
import com.welrelia.face.beans.resp.MainTipsResp
import com.welrelia.face.beans.resp.Work
import com.welrelia.face.pages.MainActivity
import com.welrelia.face.pages.finder.view.FinderFragment
import com.welrelia.face.pages.workDetail.WorkDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import prefs.SPConfig

@RunWith(RobolectricTestRunner::class)
class HomeTest {

    @Before
    fun setUp() {
        stubServer()
    }

    /** The home page as the main screen shows it. */
    private fun home(): FinderFragment {
        val main = Robolectric.buildActivity(
            MainActivity::class.java, Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
        ).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return main.supportFragmentManager.fragments.filterIsInstance<FinderFragment>().single()
    }

    private fun titles(home: FinderFragment) = home.adapter.data.map { (it as Work).title }

    @Test
    fun worksLoadPageByPageAndATapOpensTheDetail() {
        val home = home()
        waitFor("first page") { home.adapter.data.size == 10 }
        assertEquals("Smiling girl", titles(home)[0])

        assertTrue(home.binding.refreshLayout.autoLoadMore())
        waitFor("second page") { home.adapter.data.size == 12 }
        // 12 works on the server: the list is complete, nothing more to load.
        assertEquals(12, titles(home).distinct().size)
        assertFalse(home.binding.refreshLayout.autoLoadMore())

        startedIntents()
        home.binding.workList.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detail = startedIntents().startedOf(WorkDetailActivity::class.java)!!
        assertEquals((home.adapter.data[0] as Work).id, detail.getIntExtra("id", -1))
    }

    @Test
    fun refreshStartsAgainFromTheFirstPage() {
        val home = home()
        waitFor("first page") { home.adapter.data.size == 10 }
        home.viewModel.loadHomeWorkData(false)
        waitFor("second page") { home.adapter.data.size == 12 }
        assertEquals(3, home.viewModel.page)
        home.viewModel.loadHomeWorkData(true)
        waitFor("refreshed page") { home.viewModel.page == 2 }
        assertEquals(10, home.adapter.data.size)
        assertEquals("Smiling girl", titles(home)[0])
    }

    @Test
    fun tipsShowFromCacheThenFromServerAndRotateOnTap() {
        val cached = BaseResp<List<MainTipsResp>>().apply {
            status = 200
            data = listOf(MainTipsResp("cached tip", 1))
        }
        val fragments = home().parentFragmentManager
        SPConfig.mmkv.edit().putString("mainTips", Gson().toJson(cached)).commit()
        // Added at once, so the cache is read before any answer of the server can arrive.
        val home = FinderFragment()
        fragments.beginTransaction().add(android.R.id.content, home).commitNow()
        val tips = home.binding.tipsText
        assertEquals("cached tip", tips.text.toString())
        waitFor("server tips") { home.mainTips.size == 3 }
        val server = home.mainTips.map { it.content }
        assertEquals(server[0], tips.text.toString())
        // The server's answer is cached for the next start.
        assertTrue(SPConfig.mmkv.getString("mainTips", "")!!.contains(server[2]))
        val shown = (1..4).map {
            advance(600)
            tips.performClick()
            tips.text.toString()
        }
        assertEquals(listOf(server[0], server[1], server[2], server[0]), shown)
    }
}
