/*
 * Drives the app's pages under Robolectric against the stub server. It covers the home list with
 * paging, refresh and a tap to the detail; the tips banner from cache and server; and the work
 * detail with its photo viewer, share dialog and sign-in button. It also covers the web page's
 * link routing, back navigation, JS prompts and picture hand-back, and the home page while the
 * server is down. Each test starts the server and clears the session first. Server answers arrive
 * on other threads, so tests move the main looper's clock and poll with waitFor. started() empties
 * the record of activity starts, which is why a bare call to it comes before an action whose start
 * is checked.
 */
package com.welrelia.face.start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import app.common.UserSession
import com.google.gson.Gson
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.welrelia.face.R
import com.welrelia.face.beans.BaseResp
import com.welrelia.face.beans.resp.MainTipsResp
import com.welrelia.face.beans.resp.PicData
import com.welrelia.face.beans.resp.Work
import com.welrelia.face.dialogs.ShareDialog
import com.welrelia.face.pages.MainActivity
import com.welrelia.face.pages.finder.view.FinderFragment
import com.welrelia.face.pages.login.LoginActivity
import com.welrelia.face.pages.web.WebActivity
import com.welrelia.face.pages.workDetail.WorkDetailActivity
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import prefs.SPConfig
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PagesTest {
    /**
     * Base URL of the stub server as stubServer returns it; the expected picture URLs are built
     * from it.
     */
    private lateinit var base: String

    @Before
    fun setUp() {
        base = stubServer()
        UserSession.clear()
    }

    /**
     * Launches MainActivity and takes its one FinderFragment; single() fails if there is none or
     * more than one.
     */
    private fun home() = launch(MainActivity::class.java).supportFragmentManager.fragments.filterIsInstance<FinderFragment>().single()

    @Test
    fun homeLoadsPageByPageAndATapOpensTheDetail() {
        val home = home()
        // The stub serves 12 works: the first page holds 10, autoLoadMore fetches the remaining 2,
        // and once all 12 are shown it returns false.
        waitFor("first page") { home.adapter.data.size == 10 }
        assertTrue(home.binding.refreshLayout.autoLoadMore())
        waitFor("second page") { home.adapter.data.size == 12 }
        // Twelve distinct ids show that the second page appended new works rather than repeating
        // the first.
        assertEquals(12, home.adapter.data.map { (it as Work).id }.distinct().size)
        assertFalse("all 12 works shown", home.binding.refreshLayout.autoLoadMore())
        // Empties the start record, so the next call sees only the detail started by the tap.
        started()
        home.binding.workList.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The first item is the work with id 1, passed on as the "id" extra.
        assertEquals(1, started().of(WorkDetailActivity::class.java).single().getIntExtra("id", -1))

        // Refreshing with true resets the list to one first page of 10, starting again at id 1.
        home.viewModel.loadHomeWorkData(true)
        waitFor("refreshed") { home.adapter.data.size == 10 }
        assertEquals(1, (home.adapter.data[0] as Work).id)
    }

    /** The tips as the Home page caches a server answer. */
    private fun cacheTip(text: String) {
        // Stored as the same JSON a server answer would give, status 200 with one tip, under the
        // key the page reads.
        val cached = BaseResp<List<MainTipsResp>>().apply { status = 200; data = listOf(MainTipsResp(text, 1)) }
        SPConfig.mmkv.edit().putString("mainTips", Gson().toJson(cached)).commit()
    }

    @Test
    fun tipsShowFromCacheThenFromServerAndRotateOnTap() {
        // The page alone, with no other page asking for tips, added right after the cache is
        // written (no looper runs between): the cache is read before the server can answer.
        val host = launch(FragmentActivity::class.java)
        cacheTip("cached")
        val home = FinderFragment()
        // commitNow creates the fragment's view at once, so the cached tip is on screen before any
        // looper turn can deliver the server's answer.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, home).commitNow()
        val tips = home.binding.tipsText
        assertEquals("cached", tips.text.toString())
        // The stub answers three tips; the first replaces the cached text, and the answer is
        // written back to the cache, checked through its last tip.
        waitFor("server tips") { home.mainTips.size == 3 }
        val server = home.mainTips.map { it.content }
        assertEquals(server[0], tips.text.toString())
        assertTrue(SPConfig.mmkv.getString("mainTips", "")!!.contains(server[2]))
        // Each tap, with 600 ms of looper time before it, shows the next tip and wraps after the
        // third: indices 0, 1, 2, then 0 again.
        val shown = (1..4).map { advance(600); tips.performClick(); tips.text.toString() }
        assertEquals(listOf(server[0], server[1], server[2], server[0]), shown)
    }

    @Test
    fun detailFillsFromServerAndOpensViewerShareAndSignIn() {
        // The id extra 1 selects the stub's first work.
        val detail = launch(WorkDetailActivity::class.java, Intent(getApplication(), WorkDetailActivity::class.java).putExtra("id", 1))
        waitFor("detail") { detail.binding.tvTitle.text.isNotEmpty() }
        assertEquals("Smiling girl", detail.binding.tvTitle.text.toString())
        assertEquals("A round face drawn in three strokes", detail.binding.tvContent.text.toString())
        // One show picture plus two more, each expected as an absolute URL under the server's pics
        // path.
        assertEquals(listOf("work-1-show", "work-1-a", "work-1-b").map { "${base}pics/$it.png" },
            detail.picListViewAdapter.data.map { (it as PicData).picture })

        // A row's view holder exists only after a layout pass, so the looper runs until position 1
        // is bound.
        waitFor("picture row") { detail.picListView.findViewHolderForAdapterPosition(1) != null }
        // Tapping the second picture opens the viewer at index 1, shown as 2/3; moving the pager
        // to index 2 shows 3/3.
        detail.picListView.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val popup = detail.photoPopup!!
        val count = popup.findViewById<TextView>(R.id.count)
        assertEquals("2/3", count.text.toString())
        waitFor("photo viewer") { popup.isShowing }
        popup.findViewById<ViewPager2>(R.id.pager).setCurrentItem(2, false)
        assertEquals("3/3", count.text.toString())
        popup.dismiss()

        // The toolbar action opens the share dialog, taken as the latest dialog the shadow
        // recorded.
        detail.binding.toolbar.ivAction.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is ShareDialog && dialog.isShowing)
        assertEquals("分享", dialog.findViewById<TextView>(R.id.tvTitle)!!.text.toString())
        dialog.dismiss()
        // Empties earlier starts; with no user signed in, the bottom-right button starts
        // LoginActivity once.
        started()
        detail.binding.ivBottomRight.performClick()
        assertEquals(1, started().of(LoginActivity::class.java).size)
    }

    private fun web(url: String, title: String): WebActivity {
        // WebActivity.start needs a calling activity; the intent it records is then launched, so
        // the page gets exactly the extras start put in.
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        WebActivity.start(from, url, title)
        return launch(WebActivity::class.java, started().of(WebActivity::class.java).single())
    }

    @Test
    fun webLoadsUrlAndTitleRoutesLinksAndWalksBack() {
        val page = base + "pics/work-1.png"
        val web = web(page, "Feedback")
        val view = shadowOf(web.mWebView)
        assertEquals("Feedback", web.findViewById<TextView>(R.id.tv_toolbar_title).text.toString())
        assertEquals(page, view.lastLoadedUrl)
        // Each app-scheme or external link is handled (true) by starting one ACTION_VIEW intent
        // for it, and the WebView keeps the page it had.
        for (url in listOf("weixin://dl/business", "sinaweibo://userinfo", "https://www.xhs.example/x")) {
            assertTrue(url, view.webViewClient.shouldOverrideUrlLoading(web.mWebView, url))
            val sent = started().single()
            assertEquals(Intent.ACTION_VIEW to Uri.parse(url), sent.action to sent.data)
        }
        assertEquals(page, view.lastLoadedUrl)
        // An ordinary http link to the stub is loaded in the same WebView instead.
        val next = base + "pics/work-2.png"
        view.webViewClient.shouldOverrideUrlLoading(web.mWebView, next)
        assertEquals(next, view.lastLoadedUrl)
        // The shadow starts with no history; with two entries, back calls goBack once and the
        // activity stays open.
        view.pushEntryToHistory(page)
        view.pushEntryToHistory(next)
        web.onBackPressed()
        assertEquals(1, view.goBackInvocations)
        assertFalse(web.isFinishing)

        val chrome = view.webChromeClient
        var answered = 0
        // The receiver counts the confirm or cancel calls made on the prompt result.
        val result = JsPromptResult(JsResult.ResultReceiver { answered++ })
        // Prompts prefixed __invoke__ are consumed and answered whether or not the rest parses as
        // JSON; a prompt without the prefix returns false and is left to the WebView.
        assertTrue(chrome.onJsPrompt(web.mWebView, "", "__invoke__{\"cmd\":\"close\"}", "", result))
        assertTrue(chrome.onJsPrompt(web.mWebView, "", "__invoke__not json", "", result))
        assertEquals("the page's script goes on after each", 2, answered)
        assertFalse(chrome.onJsPrompt(web.mWebView, "", "plain prompt", "", null))
    }

    @Test
    fun webFileCodeLinkHandsThePickedPictureBackAsBase64() {
        val web = web(base + "pics/work-1.png", "")
        // This link asks for a picture: the picker's activity starts, and its result listener is
        // then invoked with a file written here.
        assertTrue(shadowOf(web.mWebView).webViewClient.shouldOverrideUrlLoading(web.mWebView, "protocol://getfilecode#filecodecallback"))
        assertTrue(started().any { it.component!!.className.startsWith("com.luck.picture.lib.") })
        val file = File(web.cacheDir, "picked.png")
        // A 2100 x 30 picture: halving once gives 1050 x 15, still over 1024, and halving again
        // gives 525 x 7, the odd height rounding down.
        file.outputStream().use { Bitmap.createBitmap(2100, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        PictureSelectionConfig.listener.onResult(listOf(LocalMedia().apply { realPath = file.path }))
        waitFor("picture sent") { shadowOf(web.mWebView).lastLoadedUrl.startsWith("javascript:filecodecallback('") }
        // The Base64 text is the argument between (' and ') of the javascript: URL the page was
        // made to load.
        val png = Base64.decode(shadowOf(web.mWebView).lastLoadedUrl.substringAfter("('").substringBefore("')"), Base64.DEFAULT)
        // halved until no side is over 1024
        assertEquals(525 to 7, BitmapFactory.decodeByteArray(png, 0, png.size).let { it.width to it.height })
    }

    @Test
    fun homeWithTheServerUnavailableShowsTheErrorAndKeepsTheCachedTips() {
        // Everything inside runs with the stub answering 503; crashes collects what reached the
        // main thread's uncaught handler, and the test expects none.
        val crashes = crashesWhileServerUnavailable {
            advance(10) // what an earlier page left runs before the cache is written
            cacheTip("cached")
            val home = home()
            // The failed home list request shows its status code as a toast.
            waitFor("error shown") { toast() == "503" }
            repeat(50) { advance(10); Thread.sleep(10) } // the tips and system config requests fail too
            // The failed tips request leaves the cached tip on screen, and the work list stays
            // empty.
            assertEquals("cached", home.binding.tipsText.text.toString())
            assertTrue(home.adapter.data.isEmpty())
        }
        assertEquals(emptyList<Throwable>(), crashes)
    }
}
