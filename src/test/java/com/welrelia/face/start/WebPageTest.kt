package com.welrelia.face.start

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.util.Base64
import android.widget.TextView
import android.graphics.Bitmap
import android.net.Uri
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.welrelia.face.pages.web.WebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WebPageTest {

    private lateinit var base: String

    @Before
    fun setUp() {
        base = stubServer()
    }

    /** The page as WebActivity.start opens it from another screen. */
    private fun open(url: String, title: String): WebActivity {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        WebActivity.start(from, url, title)
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(WebActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
    }

    private fun route(web: WebActivity, url: String) =
        shadowOf(web.mWebView).webViewClient.shouldOverrideUrlLoading(web.mWebView, url)

    @Test
    fun loadsTheUrlWithItsTitleAndBackWalksHistory() {
        val page = base + "pics/work-1.png"
        val web = open(page, "Feedback")
        assertEquals("Feedback", web.findViewById<TextView>(com.welrelia.face.R.id.tv_toolbar_title).text.toString())
        assertEquals(page, shadowOf(web.mWebView).lastLoadedUrl)

        // A plain link loads in the page; back then walks back instead of closing.
        val next = base + "pics/work-2.png"
        route(web, next)
        assertEquals(next, shadowOf(web.mWebView).lastLoadedUrl)
        web.onBackPressed()
        assertEquals(1, shadowOf(web.mWebView).goBackInvocations)
        assertFalse(web.isFinishing)
    }

    @Test
    fun linksOfOtherAppsLeaveThePage() {
        val web = open(base + "pics/work-1.png", "")
        startedIntents()
        for (url in listOf("weixin://dl/business", "sinaweibo://userinfo", "https://www.xhs.example/x")) {
            assertTrue(url, route(web, url))
            val sent = startedIntents().single()
            assertEquals(Intent.ACTION_VIEW, sent.action)
            assertEquals(Uri.parse(url), sent.data)
        }
        assertEquals(base + "pics/work-1.png", shadowOf(web.mWebView).lastLoadedUrl)
    }

    @Test
    fun fileCodeLinkPicksAPictureAndHandsItBackAsBase64() {
        val web = open(base + "pics/work-1.png", "")
        startedIntents()
        assertTrue(route(web, "protocol://getfilecode#filecodecallback"))
        assertTrue(startedIntents().any { it.component?.packageName == web.packageName && it.component!!.className.startsWith("com.luck.picture.lib.") })

        val file = File(web.cacheDir, "picked.png")
        file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        PictureSelectionConfig.listener.onResult(listOf(LocalMedia().apply { realPath = file.path }))
        waitFor("picture sent to the page") { shadowOf(web.mWebView).lastLoadedUrl.startsWith("javascript:filecodecallback('") }
        val sent = shadowOf(web.mWebView).lastLoadedUrl
        val png = Base64.decode(sent.substringAfter("('").substringBefore("')"), Base64.DEFAULT)
        assertEquals(40, BitmapFactory.decodeByteArray(png, 0, png.size).width)
    }

    @Test
    fun invokePromptIsTakenOnlyWithItsMarker() {
        val web = open(base + "pics/work-1.png", "")
        val chrome = shadowOf(web.mWebView).webChromeClient
        assertTrue(chrome.onJsPrompt(web.mWebView, "", "__invoke__{\"cmd\":\"close\",\"args\":{}}", "", null))
        assertTrue(chrome.onJsPrompt(web.mWebView, "", "__invoke__not json", "", null))
        assertFalse(chrome.onJsPrompt(web.mWebView, "", "plain prompt", "", null))
    }
}
