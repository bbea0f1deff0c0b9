/*
 * Signs the user in through two routes that end in the same LiveData. WeChat or QQ go through
 * UMShareAPI.getPlatformInfo, whose profile map becomes an AuthBody. That body is sent to the
 * server in lifecycleScope, and the outcome is set on loginState or, if the call throws, on
 * loginError. The phone route starts SMSLoginActivity for a result and, when it returns, publishes
 * the stored user on loginState. Both streams are observed by LoginResultCallback instances told
 * apart by their second argument.
 */
package com.welrelia.face.pages.login

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import app.common.UserSession
import app.login.callback.LoginResultCallback
import app.login.callback.LoginViewState
import app.login.callback.signIn
import com.blankj.utilcode.util.ToastUtils
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.welrelia.face.R
import com.welrelia.face.base.BaseActivity
import com.welrelia.face.beans.custom.LoginData
import com.welrelia.face.beans.req.AuthBody
import com.welrelia.face.helpers.ApiHelper
import kotlinx.coroutines.launch

/**
 * Sign-in with WeChat or QQ (their user from the platform sign-in, then the server's), or on to the
 * phone sign-in. Signed in, it returns 112.
 */
class LoginActivity : BaseActivity() {

    val loginState = MutableLiveData<LoginViewState>()
    val loginError = MutableLiveData<Throwable>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // Observed with this activity as owner, so values reach the callbacks only while the
        // activity is at least started.
        loginState.observe(this, LoginResultCallback(this, 0))
        loginError.observe(this, LoginResultCallback(this, 1))
        findViewById<View>(R.id.btnWechat).setOnClickListener { platformLogin(SHARE_MEDIA.WEIXIN, LOGIN_WECHAT) }
        findViewById<View>(R.id.btnQQ).setOnClickListener { platformLogin(SHARE_MEDIA.QQ, LOGIN_QQ) }
        findViewById<View>(R.id.btnPhone).setOnClickListener {
            startActivityForResult(Intent(this, SMSLoginActivity::class.java), REQUEST_SMS)
        }
        findViewById<View>(R.id.ivBack).setOnClickListener { finish() }
    }

    private fun platformLogin(platform: SHARE_MEDIA, loginType: Int) {
        UMShareAPI.get(this).getPlatformInfo(this, platform, object : UMAuthListener {
            override fun onStart(media: SHARE_MEDIA) = showLoading()

            override fun onComplete(media: SHARE_MEDIA, action: Int, data: Map<String, String>) {
                val user = LoginData(loginType, data["uid"], data["openid"], data["name"], data["gender"], data["iconurl"])
                // Gender text maps to 1 for 男, 2 for 女 and 0 for anything else, a missing key
                // included. The platform's uid is sent as unionId and its openid as openId.
                val body = AuthBody(
                    loginType = user.loginType,
                    nickName = user.name,
                    openId = user.openid,
                    sex = when (user.gender) { "男" -> 1; "女" -> 2; else -> 0 },
                    headimgurl = user.iconurl,
                    unionId = user.uid
                )
                // The request runs in lifecycleScope on the main thread, so value can be set
                // directly and the call ends with the activity.
                lifecycleScope.launch {
                    try {
                        loginState.value = signIn { ApiHelper.api.login(body) }
                    } catch (e: Exception) {
                        loginError.value = e
                    }
                }
            }

            // A failed platform sign-in never reaches loginError; it only closes the loading
            // dialog and toasts the message.
            override fun onError(media: SHARE_MEDIA, action: Int, t: Throwable) {
                dismissLoading()
                ToastUtils.showShort("登录失败 ${t.message}")
            }

            override fun onCancel(media: SHARE_MEDIA, action: Int) = dismissLoading()
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The phone sign-in keeps the user itself; signed in there, this screen ends as after its own.
        if (requestCode == REQUEST_SMS) {
            // resultCode is not read: however the phone screen closed, a stored user counts as
            // signed in, and without one nothing happens and this screen stays.
            UserSession.getUser()?.let { loginState.value = LoginViewState(it, null) }
        }
    }

    companion object {
        const val LOGIN_WECHAT = 1
        const val LOGIN_QQ = 2
        private const val REQUEST_SMS = 1
    }
}
