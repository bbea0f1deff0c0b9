/*
 * Covers the app's start: the splash with and without a stored agreement, the agreement dialog's
 * links and its agree and disagree buttons, and the main screen's tabs, sign-in gate and stored
 * system config. Each test starts the stub server and clears the session. start() writes the
 * agreement flag before it launches SplashActivity with the package's launch intent, so that flag
 * decides whether the dialog shows.
 */
package com.welrelia.face.start

import android.graphics.Color
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import app.common.PreferencesHolder
import app.common.UserSession
import com.welrelia.face.R
import com.welrelia.face.beans.req.UTokenBody
import com.welrelia.face.dialogs.AgreementDialog
import com.welrelia.face.helpers.ApiHelper
import com.welrelia.face.pages.MainActivity
import com.welrelia.face.pages.SplashActivity
import com.welrelia.face.pages.finder.view.FinderFragment
import com.welrelia.face.pages.login.LoginActivity
import com.welrelia.face.pages.web.WebActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import settings.SystemConfigStore

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Before
    fun setUp() {
        stubServer()
        UserSession.clear()
    }

    /** The app as the launcher starts it. */
    private fun start(agreed: Boolean): SplashActivity {
        // commit writes at once, before the splash reads the flag during setup.
        PreferencesHolder.editor.putBoolean("isAgreement", agreed).commit()
        val app = getApplication()
        return launch(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    }

    /**
     * Returns the latest dialog, failing unless it is an AgreementDialog that is showing.
     */
    private fun agreement() = ShadowDialog.getLatestDialog().also { assertTrue(it is AgreementDialog && it.isShowing) }

    @Test
    fun agreeOpensMainAfterOneSecond() {
        val splash = start(false)
        agreement().findViewById<View>(R.id.agree)!!.performClick()
        assertTrue(PreferencesHolder.isAgreed())
        // Agreeing opens MainActivity after one second: none has started at 900 ms, and one has
        // after another 200 ms, at 1100 ms.
        advance(900)
        assertTrue(started().of(MainActivity::class.java).isEmpty())
        advance(200)
        assertEquals(1, started().of(MainActivity::class.java).size)
        assertTrue(splash.isFinishing)
        // This path is expected to show no toast.
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun disagreeClosesAndLinksOpenTheWebPage() {
        val splash = start(false)
        val dialog = agreement()
        val content = dialog.findViewById<TextView>(com.luck.picture.lib.R.id.content)!!
        val text = content.text as Spanned
        val links = text.getSpans(0, text.length, ClickableSpan::class.java)
        // The text holds exactly two clickable spans, checked by the text each covers; clicking
        // both starts WebActivity twice.
        assertEquals(listOf("《用户协议》", "《隐私政策》"), links.map { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) })
        links.forEach { it.onClick(content) }
        assertEquals(2, started().of(WebActivity::class.java).size)

        dialog.findViewById<View>(R.id.disagree)!!.performClick()
        // Disagreeing finishes the splash without storing agreement, and MainActivity still has
        // not started after 2000 ms.
        assertTrue(splash.isFinishing)
        assertFalse(PreferencesHolder.isAgreed())
        advance(2000)
        assertTrue(started().of(MainActivity::class.java).isEmpty())
    }

    @Test
    fun laterStartGoesStraightOn() {
        val splash = start(true)
        // With agreement stored, no dialog shows and MainActivity starts after the same one-second
        // delay.
        assertNull(ShadowDialog.getLatestDialog())
        advance(1100)
        assertEquals(1, started().of(MainActivity::class.java).size)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun mainShowsHomeAsksSignInAndStoresConfig() {
        val main = launch(MainActivity::class.java)
        val tabs = main.binding.tabBar
        assertEquals(0, main.binding.pager.currentItem)
        assertTrue(main.supportFragmentManager.fragments.any { it is FinderFragment })
        // The selected tab's text takes the darker colour and the other tab the lighter one.
        assertEquals(Color.parseColor("#FF333333"), tabs.homeText.currentTextColor)
        assertEquals(Color.parseColor("#FF999999"), tabs.mineText.currentTextColor)
        // The config arrives on another thread, so the looper runs until qqName is stored; the
        // other keys are then read from the same store.
        waitFor("system config") { SystemConfigStore.mmkv.getString("qqName", "") != "" }
        assertEquals("123456789", SystemConfigStore.mmkv.getString("qqGroup", ""))
        assertEquals("face_service", SystemConfigStore.mmkv.getString("wxService", ""))
        assertEquals("Face QQ", SystemConfigStore.mmkv.getString("qqName", ""))

        started()
        tabs.tabMine.performClick()
        // Signed out, both the mine and draw tabs start the sign-in page instead of switching, so
        // the pager stays on home.
        tabs.tabDraw.performClick()
        assertEquals(2, started().of(LoginActivity::class.java).size)
        assertEquals(0, main.binding.pager.currentItem)

        // Signing in through the stub and saving the user lets the mine tab move the pager to 1
        // and swap the colours.
        UserSession.saveUser(runBlocking { ApiHelper.api.smsLogin(UTokenBody("13800000001")).data!! })
        advance(600)
        tabs.tabMine.performClick()
        assertEquals(1, main.binding.pager.currentItem)
        assertEquals(Color.parseColor("#FF333333"), tabs.mineText.currentTextColor)
        assertEquals(Color.parseColor("#FF999999"), tabs.homeText.currentTextColor)
    }
}
