package com.welrelia.face.common

import android.os.Looper
import android.view.View
import org.robolectric.RuntimeEnvironment
import com.tencent.mmkv.MMKV
import com.umeng.analytics.MobclickAgent
import ext.click
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CommonPiecesTest {

    @Test
    fun clickWithinIntervalIsDroppedAndLaterOneRuns() {
        val view = View(RuntimeEnvironment.getApplication())
        var clicks = 0
        view.click { clicks++ }
        view.performClick()
        view.performClick()
        assertEquals(1, clicks)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ext.CLICK_INTERVAL))
        view.performClick()
        assertEquals(2, clicks)
    }

    @Test
    fun settingsWrittenUnderOneNameAreReadUnderTheOthers() {
        MMKV.initialize(RuntimeEnvironment.getApplication())
        // The home tips cache: written by FinderViewModel, read by FinderFragment.
        storage.SystemConfigStore.editor.putString("mainTips", "{\"status\":1}").apply()
        assertEquals("{\"status\":1}", prefs.SPConfig.mmkv.getString("mainTips", ""))
        // The contact settings: written by Repo, read by LineUsDialog.
        settings.SystemConfigStore.mmkv.putString("qqName", "group").apply()
        assertEquals("group", config.SystemConfigStore.instance.getString("qqName", ""))
        // The guide flag of the drawing screen.
        storage.SpUtils.mmkv.putBoolean("isShowedGuide", true).apply()
        assertTrue(MMKV.defaultMMKV().getBoolean("isShowedGuide", false))
    }

    @Test
    fun eventLoggerLogsPrefixAndNameAndReportsTheId() {
        ShadowLog.clear()
        analytics.EventLogger.log("埋点 --- ", "mine.set.CK", "msg", "Wand", "mine.set.CK")
        tracking.EventLogger.logEvent("埋点 --- ", "create.save.CK", "msg", "Wand", "create.save.ID")
        val logged = ShadowLog.getLogsForTag("Wand").map { it.msg }
        assertEquals(listOf("埋点 --- mine.set.CK", "埋点 --- create.save.CK"), logged)
        assertEquals(listOf("mine.set.CK", "create.save.ID"), MobclickAgent.recordedEvents().takeLast(2))
    }
}
