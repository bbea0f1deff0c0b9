/*
 * Drives sign-in through the login and SMS screens under Robolectric, covering several cases.
 * Phone sign-in uses a code read back from UMSMS. The input checks include a wrong code, and the
 * code button shows a countdown. A WeChat sign-in finishes through the platform.
 * UserSession.requireLogin is checked both with and without a signed-in user. Screens are chained
 * with next from LoginTestSupport, results are handed back by hand with receiveResult, and each
 * test starts from freshSession.
 */
package com.welrelia.face.login

import android.app.Activity
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.common.UserSession
import com.tencent.mmkv.MMKV
import com.umeng.sms.UMSMS
import com.welrelia.face.R
import com.welrelia.face.beans.resp.AuthResp
import com.welrelia.face.pages.login.LoginActivity
import com.welrelia.face.pages.login.SMSLoginActivity
import com.welrelia.face.start.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SignInTest {

    @Before
    fun setUp() {
        freshSession()
    }

    /**
     * A plain host activity, used only to start the login flow and receive its result.
     */
    private fun host() = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    private fun SMSLoginActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /**
     * Idles the main looper after the click, so work the screen posted runs before the test checks
     * anything.
     */
    private fun SMSLoginActivity.tap(id: Int) {
        findViewById<TextView>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun phoneSignInKeepsUserTellsPagesAndRunsPendingAction() {
        val host = host()
        var ran = 0
        // No user is signed in, so the action is held back and the login screen is started for a
        // result.
        UserSession.requireLogin(host) { ran++ }
        val (login, loginIntent) = next(host, LoginActivity::class.java, forResult = true)
        login.findViewById<TextView>(R.id.btnPhone).performClick()
        val (sms, smsIntent) = next(login, SMSLoginActivity::class.java, forResult = true)

        val changes = UserChanges()
        changes.watch {
            sms.type(R.id.etPhone, "13800000001")
            sms.tap(R.id.btnGetCode)
            // The code is read back from UMSMS for this phone, so the test needs no fixed code.
            sms.type(R.id.etCode, UMSMS.lastCode("13800000001")!!)
            sms.tap(R.id.btnLogin)
            waitFor { sms.isFinishing }
        }
        val user = UserSession.getUser()!!
        // One sign-in sends exactly one UserChangeEvent.
        assertEquals(1, changes.count)
        assertEquals(user.token, UserSession.getToken())
        // The token is written to the default MMKV store under "token" as well as kept by the
        // session.
        assertEquals(user.token, MMKV.defaultMMKV().decodeString("token"))

        // Even a cancelled result from the SMS screen finishes the login screen with code 112 once
        // the user is signed in.
        shadowOf(login).receiveResult(smsIntent, Activity.RESULT_CANCELED, null)
        assertTrue(login.isFinishing)
        assertEquals(112, shadowOf(login).resultCode)
        // The pending action waits until the host itself receives 112.
        assertEquals(0, ran)
        shadowOf(host).receiveResult(loginIntent, 112, null)
        assertEquals(1, ran)
    }

    @Test
    fun emptyPhoneOrCodeDoesNothingAndAWrongCodeShowsItsMessage() {
        val sms = Robolectric.buildActivity(SMSLoginActivity::class.java).setup().get()
        val getCode = sms.findViewById<Button>(R.id.btnGetCode)
        sms.tap(R.id.btnGetCode)
        // With an empty phone the button stays enabled and no code is issued.
        assertTrue(getCode.isEnabled)
        assertNull(UMSMS.lastCode(""))

        sms.type(R.id.etPhone, "13800000002")
        sms.tap(R.id.btnLogin)
        sms.type(R.id.etCode, "123456")
        // Neither a missing code nor a blank phone may produce an error message.
        sms.type(R.id.etPhone, " ")
        sms.tap(R.id.btnLogin)
        assertEquals("", sms.findViewById<TextView>(R.id.tvError).text.toString())

        sms.type(R.id.etPhone, "13800000002")
        sms.tap(R.id.btnGetCode)
        val issued = UMSMS.lastCode("13800000002")!!
        // Picks a code that is certain to differ from the one issued.
        sms.type(R.id.etCode, if (issued == "000000") "111111" else "000000")
        sms.tap(R.id.btnLogin)
        assertEquals("Wrong verification code", sms.findViewById<TextView>(R.id.tvError).text.toString())
        assertFalse(sms.isFinishing)
        // A wrong code keeps the screen open and leaves nobody signed in.
        assertTrue(UserSession.isLoggedOut())
    }

    @Test
    fun codeButtonCountsSixtySecondsDown() {
        val sms = Robolectric.buildActivity(SMSLoginActivity::class.java).setup().get()
        val getCode = sms.findViewById<Button>(R.id.btnGetCode)
        assertEquals("获取验证码", getCode.text.toString())
        sms.type(R.id.etPhone, "13800000003")
        sms.tap(R.id.btnGetCode)
        assertFalse(getCode.isEnabled)
        // The countdown starts at 60 seconds. After 45 seconds of looper time it shows 15s.
        assertEquals("60s", getCode.text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45))
        assertEquals("15s", getCode.text.toString())
        assertFalse(getCode.isEnabled)
        // Sixteen more seconds take it past 60, so the button is enabled again with its default
        // label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16))
        assertTrue(getCode.isEnabled)
        assertEquals("获取验证码", getCode.text.toString())
    }

    @Test
    fun weChatSignInThroughThePlatformReturns112() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The test waits only for the screen to finish, then checks the stored user's login type
        // and nickname.
        login.findViewById<TextView>(R.id.btnWechat).performClick()
        waitFor { login.isFinishing }
        assertEquals(112, shadowOf(login).resultCode)
        val user: AuthResp = UserSession.getUser()!!
        assertEquals(LoginActivity.LOGIN_WECHAT, user.loginType)
        assertTrue(user.nickName, user.nickName.startsWith("weixin_"))
    }

    @Test
    fun requireLoginRunsAtOnceWhenSignedInAndNotAfterACancelledSignIn() {
        val host = host()
        var ran = 0
        UserSession.requireLogin(host) { ran++ }
        val intent = shadowOf(host).nextStartedActivityForResult.intent
        // A cancelled result must drop the pending action without running it.
        shadowOf(host).receiveResult(intent, Activity.RESULT_CANCELED, null)
        assertEquals(0, ran)

        signedInUser("13800000004")
        // With a user signed in, requireLogin runs the action at once and starts no activity.
        UserSession.requireLogin(host) { ran++ }
        assertEquals(1, ran)
        assertNull(shadowOf(host).nextStartedActivityForResult)
    }
}
