package com.welrelia.face.start

import android.content.Intent
import android.graphics.Color
import android.os.Looper
import app.common.UserSession
import com.welrelia.face.beans.req.UTokenBody
import com.welrelia.face.helpers.ApiHelper
import com.welrelia.face.pages.MainActivity
import com.welrelia.face.pages.finder.view.FinderFragment
import com.welrelia.face.pages.login.LoginActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import settings.SystemConfigStore

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    @Before
    fun setUp() {
        stubServer()
        UserSession.clear()
    }

    private fun open(): MainActivity {
        val main = Robolectric.buildActivity(
            MainActivity::class.java, Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
        ).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    @Test
    fun homeShownTabsAskForSignInAndConfigIsStored() {
        val main = open()
        val tabs = main.binding.tabBar
        assertEquals(0, main.binding.pager.currentItem)
        assertEquals(2, main.binding.pager.adapter!!.itemCount)
        assertTrue(main.supportFragmentManager.fragments.any { it is FinderFragment })
        assertEquals(Color.parseColor("#FF333333"), tabs.homeText.currentTextColor)
        assertEquals(Color.parseColor("#FF999999"), tabs.mineText.currentTextColor)

        // The QQ group, WeChat service id and QQ name of the server land where LineUsDialog reads them.
        waitFor("system config") { SystemConfigStore.mmkv.getString("qqName", "") != "" }
        assertEquals("123456789", SystemConfigStore.mmkv.getString("qqGroup", ""))
        assertEquals("face_service", SystemConfigStore.mmkv.getString("wxService", ""))
        assertEquals("Face QQ", SystemConfigStore.mmkv.getString("qqName", ""))

        startedIntents()
        tabs.tabMine.performClick()
        assertNotNull(startedIntents().startedOf(LoginActivity::class.java))
        assertEquals(0, main.binding.pager.currentItem)
        advance(600)
        tabs.tabDraw.performClick()
        assertNotNull(startedIntents().startedOf(LoginActivity::class.java))
    }

    @Test
    fun signedInMineTabSwitchesAndHighlights() {
        UserSession.saveUser(runBlocking { ApiHelper.api.smsLogin(UTokenBody("13800000001")).data!! })
        val main = open()
        main.binding.tabBar.tabMine.performClick()
        assertEquals(1, main.binding.pager.currentItem)
        assertEquals(Color.parseColor("#FF333333"), main.binding.tabBar.mineText.currentTextColor)
        assertEquals(Color.parseColor("#FF999999"), main.binding.tabBar.homeText.currentTextColor)
        advance(600)
        main.binding.tabBar.tabHome.performClick()
        assertEquals(0, main.binding.pager.currentItem)
        assertEquals(Color.parseColor("#FF333333"), main.binding.tabBar.homeText.currentTextColor)
    }
}
