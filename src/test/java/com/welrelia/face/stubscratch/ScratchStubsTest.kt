package com.welrelia.face.stubscratch

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.app.hubert.guide.NewbieGuide
import com.app.hubert.guide.model.GuidePage
import com.app.hubert.guide.model.HighLight
import com.app.hubert.guide.model.RelativeGuide
import com.tencent.mmkv.MMKV
import com.umeng.analytics.MobclickAgent
import com.umeng.sms.UMSMS
import com.umeng.sms.listener.UMSMSCheckListener
import com.umeng.sms.listener.UMSMSCodeListener
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMWeb
import com.welrelia.face.beans.resp.AuthResp
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScratchStubsTest {
    @Test
    fun all() {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        val dir = MMKV.initialize(app)
        println("dir=$dir")
        val kv = MMKV.defaultMMKV()
        val user = AuthResp(7, "oid", "nick", 1, "http://x/h.png", 1, "tok", "2030")
        kv.encode("user", user); kv.encode("token", "tok")
        assertEquals(user, kv.decodeParcelable("user", AuthResp::class.java))
        assertEquals("tok", kv.decodeString("token"))
        kv.putBoolean("isShowedGuide", true).apply()
        assertTrue(kv.getBoolean("isShowedGuide", false))
        kv.putString("qq", "1").apply(); assertEquals("1", kv.getString("qq", ""))
        kv.removeValueForKey("user"); assertNull(kv.decodeParcelable("user", AuthResp::class.java))

        val log = mutableListOf<String>()
        val codeL = object : UMSMSCodeListener {
            override fun getCodeSuccess(result: String) { log += "ok $result" }
            override fun getCodeFailed(code: Int, message: String?) { log += "fail $code $message" }
        }
        val checkL = object : UMSMSCheckListener {
            override fun checkCodeSuccess(result: String) { log += "cok $result" }
            override fun checkCodeFailed(code: Int, message: String?) { log += "cfail $code $message" }
        }
        UMSMS.getVerificationCode(app, "", codeL)
        UMSMS.getVerificationCode(app, "13800000000", codeL)
        val code = UMSMS.lastCode("13800000000")
        UMSMS.commitVerificationCode("13800000000", "x", checkL)
        UMSMS.commitVerificationCode("13800000000", code, checkL)
        UMSMS.commitVerificationCode("13800000000", code, checkL)
        println(log.joinToString("\n"))

        val act = Robolectric.buildActivity(Activity::class.java).setup().get()
        val events = mutableListOf<String>()
        val sl = object : UMShareListener {
            override fun onStart(p: SHARE_MEDIA) { events += "start $p" }
            override fun onResult(p: SHARE_MEDIA) { events += "result $p" }
            override fun onError(p: SHARE_MEDIA, t: Throwable) { events += "err" }
            override fun onCancel(p: SHARE_MEDIA) { events += "cancel" }
        }
        val web = UMWeb("http://a/b"); web.title = "T"; web.description = "D"
        ShareAction(act).withMedia(web).setPlatform(SHARE_MEDIA.QQ).setCallback(sl).share()
        println(events)
        assertSame(web, ShareAction.lastShare().media)
        val infos = mutableListOf<Map<String, String>>()
        val al = object : UMAuthListener {
            override fun onStart(p: SHARE_MEDIA) {}
            override fun onComplete(p: SHARE_MEDIA, a: Int, d: Map<String, String>) { infos += d }
            override fun onError(p: SHARE_MEDIA, a: Int, t: Throwable) {}
            override fun onCancel(p: SHARE_MEDIA, a: Int) {}
        }
        UMShareAPI.get(act).getPlatformInfo(act, SHARE_MEDIA.WEIXIN, al)
        UMShareAPI.get(act).getPlatformInfo(act, SHARE_MEDIA.WEIXIN, al)
        println(infos)
        assertEquals(infos[0]["uid"], infos[1]["uid"]); assertNotEquals(infos[0]["accessToken"], infos[1]["accessToken"])
        MobclickAgent.onEvent(app, "a.CK"); println(MobclickAgent.recordedEvents())

        val content = act.findViewById<ViewGroup>(android.R.id.content)
        val target = View(act); content.addView(target, FrameLayout.LayoutParams(100, 50).apply { leftMargin = 30; topMargin = 40 })
        content.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        content.layout(0, 0, 480, 800)
        val before = content.childCount
        fun guide(always: Boolean) = NewbieGuide.with(act).setLabel("g").alwaysShow(always)
            .addGuidePage(GuidePage().setLayoutRes(com.welrelia.face.R.layout.guide_step1))
            .addGuidePage(GuidePage().addHighLight(target, HighLight.Shape.ROUND_RECTANGLE, 10, 5, RelativeGuide(com.welrelia.face.R.layout.guide_tip1, Gravity.RIGHT)))
            .show()
        guide(false)
        assertEquals(before + 1, content.childCount)
        val layer = content.getChildAt(content.childCount - 1) as ViewGroup
        println("page1 children=${layer.childCount}")
        layer.performClick()
        val tip = layer.getChildAt(0)
        println("page2 children=${layer.childCount} tip lp=${(tip.layoutParams as FrameLayout.LayoutParams).leftMargin},${(tip.layoutParams as FrameLayout.LayoutParams).topMargin}")
        layer.performClick()
        assertEquals(before, content.childCount)
        guide(false); assertEquals(before, content.childCount)
        guide(true); assertEquals(before + 1, content.childCount)
    }
}
