/*
 * Runs the update flow against the stub server's update endpoints and, in a second class, the
 * picture saving and sharing helpers. host() prepares each test: MMKV, the okdownload provider, an
 * emptied FileProvider cache and a plain activity. UpdateTest makes the server announce build 2,
 * checks through UpdateManager and follows the dialog through each path. Those paths are cancel,
 * forced download with progress, reuse of a cached apk by md5, browser or app hand-off and silent
 * download. They also include the start, complete, cancel and success reports. ShareAndSaveTest
 * checks where the watermark sits, the gallery entry, and what each share sends.
 */
package com.welrelia.face.update

import android.app.Activity
import android.app.Dialog
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.graphics.*
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import app.common.ShareHelper
import app.update.ApkDownloader
import app.update.UpdateManager
import com.google.gson.JsonParser
import com.liulishuo.okdownload.OkDownloadProvider
import com.solnevik.updater.beans.UpdateInfoBean
import com.solnevik.updater.helpers.ReportUpdateSuccessSuccess
import com.solnevik.updater.views.NumberProgressBar
import com.tencent.mmkv.MMKV
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.*
import com.welrelia.face.R
import com.welrelia.face.beans.custom.ShareType
import com.welrelia.face.helpers.ImageSaver
import com.welrelia.face.start.waitFor
import com.welrelia.face.stub.*
import java.io.ByteArrayOutputStream
import java.io.File
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs

private fun host(): AppCompatActivity {
    StubServer.ensureStarted()
    MMKV.initialize(RuntimeEnvironment.getApplication()) // as App does once the user agreed
    // A device creates okdownload's provider at start, Robolectric only when its authority is
    // first resolved, which okdownload never does. FileProvider caches the last test's dirs.
    Robolectric.setupContentProvider(OkDownloadProvider::class.java, "com.welrelia.face.com.liulishuo.okdownload")
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    return Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
}

/** The update check (as the main screen starts it) against the stub server. */
@RunWith(RobolectricTestRunner::class)
class UpdateTest {
    /**
     * The host every check and install starts from; host() builds a new one for each test.
     */
    private lateinit var activity: AppCompatActivity

    @Before
    fun setUp() {
        activity = host()
        // Clears endpoint settings and recorded reports from earlier tests, then has the server
        // announce build 2, newer than this app's build 1.
        UpdateEndpoints.reset()
        UpdateEndpoints.set("latestCode", "2")
        ShadowStatFs.registerStats(apkFile().parentFile, 1000, 1000, 1000) // okdownload checks free space
    }

    /**
     * Applies the given endpoint settings, starts a check and waits for a new dialog that is
     * showing; comparing with the dialog seen before keeps a second check in one test from
     * returning the first check's dialog.
     */
    private fun check(vararg settings: Pair<String, String>): Dialog {
        val before = ShadowDialog.getLatestDialog()
        settings.forEach { UpdateEndpoints.set(it.first, it.second) }
        UpdateManager(activity).checkUpdate()
        waitFor("update dialog") { ShadowDialog.getLatestDialog().let { it != null && it !== before && it.isShowing } }
        return ShadowDialog.getLatestDialog()
    }

    // ApkDownloader's file for 2.0.2 (code 2)
    private fun apkFile(): File {
        // Follows the downloader's choice of directory: the external files dir when storage is
        // mounted, otherwise internal files, with the parent created if missing.
        val dir = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED)
            activity.getExternalFilesDir(null)!! else activity.filesDir
        return File(dir, "2_0_2_2.apk").also { it.parentFile!!.mkdirs() }
    }

    /**
     * Takes the latest activity started for a result and removes it from the record; the installer
     * is started that way.
     */
    private fun installer(): Intent? = shadowOf(activity).nextStartedActivityForResult?.intent

    private fun <T : View> Dialog.view(id: Int): T = findViewById(id)

    @Test
    fun dialogShowsTheServersTitleAndTextAndCancelCloses() {
        val dialog = check()
        // Title and text are expected to carry the server's version 2.0.2 and this build's 1.0.0.
        assertEquals("发现新版本 2.0.2", dialog.view<TextView>(R.id.tvTitle).text.toString())
        assertEquals("从 1.0.0 升级到 2.0.2", dialog.view<TextView>(R.id.tvContent).text.toString())
        val cancel = dialog.view<View>(R.id.tvCancel)
        assertEquals(View.VISIBLE, cancel.visibility)
        cancel.performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun forcedUpdateHidesCancelDownloadsWithProgressAndOffersInstall() {
        // upType 0 forces the update: the cancel button is gone and the dialog cannot be
        // cancelled.
        val dialog = check("upType" to "0")
        assertEquals(View.GONE, dialog.view<View>(R.id.tvCancel).visibility)
        assertFalse(shadowOf(dialog).isCancelable)

        dialog.view<View>(R.id.btnUpdate).performClick()
        val install = dialog.view<View>(R.id.btnInstall)
        // The install button appears when the download ends; the bar's max is the apk's byte
        // count, and the file holds the served bytes.
        waitFor("download") { install.visibility == View.VISIBLE }
        val bar = dialog.view<NumberProgressBar>(R.id.pbDownload)
        assertEquals(View.VISIBLE, bar.visibility)
        assertEquals(UpdateEndpoints.APK.size.toLong(), bar.max)
        assertArrayEquals(UpdateEndpoints.APK, apkFile().readBytes())
        assertTrue(dialog.isShowing)

        // On completion the installer was started with ACTION_INSTALL_PACKAGE and a URI from the
        // app's apk FileProvider; tapping install starts it again with the same URI.
        val intent = installer()!!
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, intent.action)
        assertEquals("com.welrelia.face.apkFileProvider", intent.data!!.authority)
        install.performClick()
        assertEquals(intent.data, installer()!!.data)
    }

    @Test
    fun cachedApkWithTheServersMd5IsReusedAndAStaleOneDownloadedAgain() {
        val file = apkFile()
        // The exact served bytes give the server's md5, so pressing update offers the install at
        // once.
        file.writeBytes(UpdateEndpoints.APK)
        val dialog = check("upType" to "0")
        dialog.view<View>(R.id.btnUpdate).performClick()
        // reused at once: no download, install offered
        assertEquals(View.GONE, dialog.view<View>(R.id.pbDownload).visibility)
        assertEquals(View.VISIBLE, dialog.view<View>(R.id.btnInstall).visibility)
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, installer()!!.action)

        // A 1000-byte copy differs from the served bytes, so the next check downloads the whole
        // apk again over it.
        file.writeBytes(UpdateEndpoints.APK.copyOf(1000))
        check().view<View>(R.id.btnUpdate).performClick()
        waitFor("download of the stale apk") { installer() != null }
        assertArrayEquals(UpdateEndpoints.APK, file.readBytes())
    }

    @Test
    fun fileType1OpensTheBrowserAndFileType2TheApp() {
        // fileType 1 hands the URL to a browser through a chooser wrapping ACTION_VIEW; fileType 2
        // starts the app's SplashActivity, recorded on the application rather than on the
        // activity.
        check("fileType" to "1").view<View>(R.id.btnUpdate).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val view = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("${Intent.ACTION_VIEW} https://update.example/updater/app.apk", "${view.action} ${view.dataString}")

        check("fileType" to "2").view<View>(R.id.btnUpdate).performClick()
        val launch = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("com.welrelia.face.pages.SplashActivity", launch.component!!.className)
    }

    @Test
    fun upType1DownloadsWithoutDialogThenOffersInstall() {
        // upType 1 downloads without a dialog; the wait only peeks, so the intent stays in the
        // record for installer() below.
        UpdateEndpoints.set("upType", "1")
        UpdateManager(activity).checkUpdate()
        waitFor("silent download") { shadowOf(activity).peekNextStartedActivityForResult() != null }
        assertNull(ShadowDialog.getLatestDialog())
        assertArrayEquals(UpdateEndpoints.APK, apkFile().readBytes())
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, installer()!!.action)
    }

    @Test
    fun startCompletionAndCancelAreReportedAndTheStartKeptUntilSuccess() {
        // A cached apk starts the install at once; answering RESULT_CANCELED to it leads to a
        // cancel report after the start and complete reports.
        apkFile().writeBytes(UpdateEndpoints.APK)
        check("upType" to "0").view<View>(R.id.btnUpdate).performClick()
        val intent = installer()!!
        shadowOf(activity).receiveResult(intent, Activity.RESULT_CANCELED, null)
        waitFor("reports") { listOf("start", "complete", "cancel").all { UpdateEndpoints.reports(it).size == 1 } }

        val start = JsonParser.parseString(UpdateEndpoints.reports("start")[0]).asJsonObject
        val keys = listOf("sourceEdition", "sourceBuild", "targetEdition", "targetBuild", "updateType", "fileType")
        // The start report goes from 1.0.0 build 1 to 2.0.2 build 2 with update type 0 and file
        // type 0; the cancel report equals it, and the same object is kept in yl_updater.xml under
        // update_info.
        assertEquals("1.0.0 1 2.0.2 2 0 0", keys.joinToString(" ") { start[it].asString })
        assertEquals(start, JsonParser.parseString(UpdateEndpoints.reports("cancel")[0]))
        val prefs = activity.getSharedPreferences("yl_updater.xml", Context.MODE_PRIVATE)
        assertEquals(start, JsonParser.parseString(prefs.getString("update_info", "")))

        // the new version (here: this one) running, the next check reports success and clears the record
        start.addProperty("targetBuild", "1")
        prefs.edit().putString("update_info", start.toString()).commit()
        // Once the stored target build equals the latest build 1, the check sends the stored
        // record as a success report and then leaves update_info empty.
        UpdateEndpoints.set("latestCode", "1")
        UpdateManager(activity).checkUpdate()
        waitFor("success report") { prefs.getString("update_info", null) == "" }
        assertEquals(start, JsonParser.parseString(UpdateEndpoints.reports("success")[0]))
        // an empty answer keeps the record
        prefs.edit().putString("update_info", start.toString()).commit()
        ReportUpdateSuccessSuccess(activity).invoke("")
        assertEquals(start, JsonParser.parseString(prefs.getString("update_info", "")))
    }

    @Test
    fun md5OfTheCachedFileIsLowerCaseHexAndOnlyAnExactMatchIsReused() {
        val file = apkFile()
        file.writeText("abc")
        var reused: File? = null
        fun offer(md5: String, useCache: Int = 1) = ApkDownloader.downloadApk( // no url: a miss ends in onError
            activity, UpdateInfoBean.Result("t", "d", null, md5, 2, 0, "2.0.2", "2", useCache),
            {}, { _, _ -> }, { reused = it }, {}
        )
        // The lower-case hex md5 of the file's contents; offered as is, the cached file is reused.
        val md5 = "900150983cd24fb0d6963f7d28e17f72"
        offer(md5)
        assertEquals(file, reused)
        reused = null
        // Upper-case hex is not an exact match, so nothing is reused and the file is kept; with
        // useCache 0 nothing is reused and the file is deleted.
        offer(md5.uppercase())
        assertTrue(reused == null && file.exists())
        offer(md5, useCache = 0)
        assertTrue(reused == null && !file.exists())
    }
}

/** Saving pictures into the gallery and sharing them. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShareAndSaveTest {
    private lateinit var activity: AppCompatActivity

    @Before
    fun setUp() {
        activity = host()
    }

    /**
     * A plain black picture, so any white pixel can only come from the watermark.
     */
    private fun picture(w: Int = 400, h: Int = 300) =
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLACK) }

    /**
     * 5dp in pixels at the test display's density, truncated to an int.
     */
    private fun inset() = (5 * activity.resources.displayMetrics.density).toInt()

    @Test
    fun watermarkSitsInTheBottomRightCornerInsetBy5dp() {
        val marked = ImageSaver.addWatermark(activity, picture())
        val edge = inset()
        // the watermark (white) ends 5dp before the right and bottom edges; the margin stays black
        assertEquals(Color.WHITE, marked.getPixel(399 - edge, 299 - edge))
        // The pixel one to the right of, or one below, the watermark's last pixel is black margin.
        assertEquals(Color.BLACK, marked.getPixel(400 - edge, 299 - edge))
        assertEquals(Color.BLACK, marked.getPixel(399 - edge, 300 - edge))
        // The watermark is expected at half its resource's width, so its left edge on a 400-wide
        // picture is 400 minus the inset minus that half width, rounded.
        val wm = BitmapFactory.decodeResource(activity.resources, R.mipmap.watermark)
        val left = 400 - edge - Math.round(wm.width / 2f)
        assertEquals(Color.WHITE, marked.getPixel(left, 299 - edge))
        assertEquals(Color.BLACK, marked.getPixel(left - 1, 299 - edge))
    }

    @Test
    fun savedPictureLandsInTheGalleryWithTheWatermark() {
        // The picture is expected under Pictures/Hualian as a PNG that is no longer pending, with
        // its 400-pixel width and the watermark kept.
        ImageSaver.saveImage(picture(), activity, "Hualian")
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        activity.contentResolver.query(uri, arrayOf("_id", "relative_path", "mime_type", "is_pending"), null, null, null)!!
            .use {
                assertEquals(1, it.count)
                it.moveToFirst()
                assertEquals("Pictures/Hualian image/png 0", "${it.getString(1).trimEnd('/')} ${it.getString(2)} ${it.getInt(3)}")
                // left open: closing it needs --add-opens java.base/java.io
                val saved = BitmapFactory.decodeStream(
                    activity.contentResolver.openInputStream(ContentUris.withAppendedId(uri, it.getLong(0)))
                )
                assertEquals(400, saved.width)
                assertEquals(Color.WHITE, saved.getPixel(399 - inset(), 299 - inset()))
            }
    }

    @Test
    fun sharesABitmapWithTheWatermarkToThePlatformOfEachShareType() {
        // ShareType.SAVE is expected to go to SHARE_MEDIA.MORE; each share is read back through
        // ShareAction.lastShare().
        val expected = mapOf(
            ShareType.WX to SHARE_MEDIA.WEIXIN, ShareType.WX_CIRCLE to SHARE_MEDIA.WEIXIN_CIRCLE,
            ShareType.QQ to SHARE_MEDIA.QQ, ShareType.QZONE to SHARE_MEDIA.QZONE, ShareType.SAVE to SHARE_MEDIA.MORE
        )
        for ((type, platform) in expected) {
            ShareHelper.shareBitmap(activity, type, picture())
            val share = ShareAction.lastShare()
            assertEquals(platform, share.platform)
            assertSame(activity, share.activity)
            // The shared image is the picture with the watermark added.
            assertEquals(Color.WHITE, (share.media as UMImage).asBitmap().getPixel(399 - inset(), 299 - inset()))
        }
    }

    @Test
    fun sharesAPictureUrlLoadedWithGlideAndABase64Picture() {
        val url = StubServer.ensureStarted() + "pics/share.png"
        val before = ShareAction.lastShare()
        ShareHelper.shareImageUrl(activity, ShareType.WX, url)
        // The URL picture is loaded through Glide off the calling thread, so the test waits for a
        // new share; the Base64 data: URL below is decoded and shared at once, keeping its
        // 40-pixel width.
        waitFor("picture from $url") { ShareAction.lastShare() !== before }
        val fromUrl = ShareAction.lastShare()
        assertEquals(SHARE_MEDIA.WEIXIN, fromUrl.platform)
        assertNotNull((fromUrl.media as UMImage).asBitmap())

        val png = ByteArrayOutputStream().also { picture(40, 30).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        ShareHelper.shareImageUrl(activity, ShareType.QZONE, "data:image/png;base64," + Base64.encodeToString(png, 0))
        val fromBase64 = ShareAction.lastShare()
        assertEquals(SHARE_MEDIA.QZONE, fromBase64.platform)
        assertEquals(40, (fromBase64.media as UMImage).asBitmap().width)
    }

    @Test
    fun sharesAWebPageWithTitleTextAndThumb() {
        ShareHelper.shareWebPage(activity, ShareType.WX_CIRCLE, "https://x.example/w?id=1", "Title", "Text", "https://x.example/t.png")
        val share = ShareAction.lastShare()
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, share.platform)
        val web = share.media as UMWeb
        // The web share keeps the URL, title, text and thumbnail URL as given.
        assertEquals("https://x.example/w?id=1 Title Text https://x.example/t.png",
            "${web.toUrl()} ${web.title} ${web.description} ${web.thumbImage.toUrl()}")
    }
}
