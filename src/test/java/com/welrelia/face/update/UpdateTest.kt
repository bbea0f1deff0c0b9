package com.welrelia.face.update

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.update.ApkDownloader
import app.update.UpdateManager
import com.google.gson.JsonParser
import com.solnevik.updater.beans.UpdateInfoBean
import com.solnevik.updater.views.NumberProgressBar
import com.welrelia.face.R
import com.welrelia.face.stub.StubServer
import com.welrelia.face.stub.UpdateEndpoints
import java.io.File
import java.time.Duration
import org.junit.Assert.assertArrayEquals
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Job 10: the update check against the stub server's update endpoints, as the main screen starts it. */
@RunWith(RobolectricTestRunner::class)
class UpdateTest {
    private lateinit var activity: AppCompatActivity

    @Before
    fun setUp() {
        StubServer.ensureStarted()
        UpdateEndpoints.reset()
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    }

    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
            Thread.sleep(10)
        }
    }

    /** Sets the server's answer, runs the check and returns the dialog it shows (a new one). */
    private fun check(vararg settings: Pair<String, String>): Dialog {
        val before = ShadowDialog.getLatestDialog()
        settings.forEach { UpdateEndpoints.set(it.first, it.second) }
        UpdateManager(activity).checkUpdate()
        waitFor("update dialog") { ShadowDialog.getLatestDialog().let { it != null && it !== before && it.isShowing } }
        return ShadowDialog.getLatestDialog()
    }

    /** Where ApkDownloader keeps version 2.0.2 (code 2), the stub's answer to version 1. */
    private fun apkFile(): File {
        val dir = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED)
            activity.getExternalFilesDir(null)!! else activity.filesDir
        return File(dir, "2_0_2_2.apk").also { it.parentFile!!.mkdirs() }
    }

    private fun installer(): Intent? = shadowOf(activity).nextStartedActivityForResult?.intent

    private fun <T : View> Dialog.view(id: Int): T = findViewById(id)

    @Test
    fun dialogShowsTheServersTitleAndTextAndCancelCloses() {
        val dialog = check()
        assertEquals("发现新版本 2.0.2", dialog.view<TextView>(R.id.tvTitle).text.toString())
        assertEquals("从 1.0.0 升级到 2.0.2", dialog.view<TextView>(R.id.tvContent).text.toString())
        val cancel = dialog.view<View>(R.id.tvCancel)
        assertEquals(View.VISIBLE, cancel.visibility)
        cancel.performClick()
        assertFalse(dialog.isShowing)
        assertTrue(UpdateEndpoints.reports("start").isEmpty())
    }

    @Test
    fun forcedUpdateHidesCancelDownloadsWithProgressAndOffersInstall() {
        val dialog = check("upType" to "0")
        assertEquals(View.GONE, dialog.view<View>(R.id.tvCancel).visibility)
        assertFalse(shadowOf(dialog).isCancelable)

        dialog.view<View>(R.id.btnUpdate).performClick()
        val install = dialog.view<View>(R.id.btnInstall)
        waitFor("download") { install.visibility == View.VISIBLE }
        val bar = dialog.view<NumberProgressBar>(R.id.pbDownload)
        assertEquals(View.VISIBLE, bar.visibility)
        assertEquals(View.GONE, dialog.view<View>(R.id.btnUpdate).visibility)
        assertEquals(UpdateEndpoints.APK.size.toLong(), bar.max)
        assertArrayEquals(UpdateEndpoints.APK, apkFile().readBytes())
        assertTrue(dialog.isShowing)

        val intent = installer()!!
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, intent.action)
        assertEquals("com.welrelia.face.apkFileProvider", intent.data!!.authority)
        install.performClick()
        assertEquals(intent.data, installer()!!.data)
    }

    @Test
    fun cachedApkWithTheServersMd5IsReusedAndAStaleOneDownloadedAgain() {
        val file = apkFile()
        file.writeBytes(UpdateEndpoints.APK)
        val dialog = check("upType" to "0")
        dialog.view<View>(R.id.btnUpdate).performClick()
        // reused at once: no download started, install offered
        assertEquals(View.GONE, dialog.view<View>(R.id.pbDownload).visibility)
        assertEquals(View.VISIBLE, dialog.view<View>(R.id.btnInstall).visibility)
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, installer()!!.action)

        file.writeBytes(UpdateEndpoints.APK.copyOf(1000))
        val again = check()
        again.view<View>(R.id.btnUpdate).performClick()
        waitFor("download of the stale apk") { installer() != null }
        assertArrayEquals(UpdateEndpoints.APK, file.readBytes())
    }

    @Test
    fun fileType1OpensTheBrowserAndFileType2TheApp() {
        check("fileType" to "1").view<View>(R.id.btnUpdate).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val view = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("https://update.example/updater/app.apk", view.dataString)

        check("fileType" to "2").view<View>(R.id.btnUpdate).performClick()
        val launch = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("com.welrelia.face.pages.SplashActivity", launch.component!!.className)
    }

    @Test
    fun upType1DownloadsWithoutDialogThenOffersInstall() {
        UpdateEndpoints.set("upType", "1")
        UpdateManager(activity).checkUpdate()
        waitFor("silent download") { shadowOf(activity).peekNextStartedActivityForResult() != null }
        assertNull(ShadowDialog.getLatestDialog())
        assertArrayEquals(UpdateEndpoints.APK, apkFile().readBytes())
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, installer()!!.action)
    }

    @Test
    fun startCompletionAndCancelAreReportedAndTheStartKeptUntilSuccess() {
        apkFile().writeBytes(UpdateEndpoints.APK)
        check("upType" to "0").view<View>(R.id.btnUpdate).performClick()
        val intent = installer()!!
        shadowOf(activity).receiveResult(intent, Activity.RESULT_CANCELED, null)
        waitFor("reports") { listOf("start", "complete", "cancel").all { UpdateEndpoints.reports(it).size == 1 } }

        val start = JsonParser.parseString(UpdateEndpoints.reports("start")[0]).asJsonObject
        assertEquals("1.0.0", start["sourceEdition"].asString)
        assertEquals("1", start["sourceBuild"].asString)
        assertEquals("2.0.2", start["targetEdition"].asString)
        assertEquals("2", start["targetBuild"].asString)
        assertEquals(0, start["updateType"].asInt)
        assertEquals(0, start["fileType"].asInt)
        assertEquals(start, JsonParser.parseString(UpdateEndpoints.reports("cancel")[0]))
        val prefs = activity.getSharedPreferences("yl_updater.xml", Context.MODE_PRIVATE)
        assertEquals(start, JsonParser.parseString(prefs.getString("update_info", "")))

        // once the new version (here: this one) runs, the next check reports success and clears the record
        start.addProperty("targetBuild", "1")
        prefs.edit().putString("update_info", start.toString()).commit()
        UpdateEndpoints.set("latestCode", "1")
        UpdateManager(activity).checkUpdate()
        waitFor("success report") { prefs.getString("update_info", null) == "" }
        assertEquals(start, JsonParser.parseString(UpdateEndpoints.reports("success")[0]))
    }

    @Test
    fun md5OfTheCachedFileIsLowerCaseHexAndOnlyAnExactMatchIsReused() {
        val file = apkFile()
        file.writeText("abc")
        var reused: File? = null
        fun offer(md5: String, useCache: Int = 1) = ApkDownloader.downloadApk(
            activity, UpdateInfoBean.Result("t", "d", null, md5, 2, 0, "2.0.2", "2", useCache),
            {}, { _, _ -> }, { reused = it }, {}
        )
        offer("900150983cd24fb0d6963f7d28e17f72")
        assertEquals(file, reused)
        reused = null
        offer("900150983CD24FB0D6963F7D28E17F72")
        assertNull(reused)
        assertTrue(file.exists())
        offer("900150983cd24fb0d6963f7d28e17f72", useCache = 0)
        assertNull(reused)
        assertFalse(file.exists())
    }
}
