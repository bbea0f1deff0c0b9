package com.welrelia.face.start

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import app.common.PreferencesHolder
import com.welrelia.face.R
import com.welrelia.face.dialogs.AgreementDialog
import com.welrelia.face.pages.MainActivity
import com.welrelia.face.pages.SplashActivity
import com.welrelia.face.pages.web.WebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SplashTest {

    @Before
    fun setUp() {
        stubServer()
    }

    /** Starts the app as the launcher does, with the agreement given or not. */
    private fun launch(agreed: Boolean): SplashActivity {
        PreferencesHolder.editor.putBoolean("isAgreement", agreed).commit()
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
    }

    private fun agreementDialog(): AgreementDialog {
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is AgreementDialog && dialog.isShowing)
        return dialog as AgreementDialog
    }

    @Test
    fun firstStartShowsAgreementAndAgreeOpensMainAfterOneSecond() {
        val splash = launch(false)
        val dialog = agreementDialog()
        dialog.findViewById<View>(R.id.agree)!!.performClick()
        assertTrue(PreferencesHolder.isAgreed())
        assertFalse(dialog.isShowing)
        advance(900)
        assertNull(startedIntents().startedOf(MainActivity::class.java))
        advance(200)
        assertTrue(startedIntents().startedOf(MainActivity::class.java) != null)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun disagreeClosesTheApp() {
        val splash = launch(false)
        agreementDialog().findViewById<View>(R.id.disagree)!!.performClick()
        assertTrue(splash.isFinishing)
        assertFalse(PreferencesHolder.isAgreed())
        advance(2000)
        assertNull(startedIntents().startedOf(MainActivity::class.java))
    }

    @Test
    fun bothLinksOpenTheWebPage() {
        launch(false)
        val content = agreementDialog().findViewById<TextView>(com.luck.picture.lib.R.id.content)!!
        val text = content.text as Spanned
        val links = text.getSpans(0, text.length, ClickableSpan::class.java)
        assertEquals(listOf("《用户协议》", "《隐私政策》"), links.map { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) })
        links.forEach { it.onClick(content) }
        val webs = startedIntents().filter { it.component?.className == WebActivity::class.java.name }
        assertEquals(2, webs.size)
        // The page itself opens on the address it is given.
        val web = Robolectric.buildActivity(WebActivity::class.java, webs[0]).setup().get()
        assertFalse(web.isFinishing)
    }

    @Test
    fun laterStartGoesStraightToMain() {
        val splash = launch(true)
        assertNull(ShadowDialog.getLatestDialog())
        advance(1100)
        assertTrue(startedIntents().startedOf(MainActivity::class.java) != null)
        assertTrue(splash.isFinishing)
    }
}
