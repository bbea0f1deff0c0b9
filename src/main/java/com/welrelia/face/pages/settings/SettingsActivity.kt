/*
 * Wires the settings rows. Sign out and account deletion share confirm and differ only in their
 * texts and the suspend request passed in. Both rows are hidden when no user is signed in, which
 * is checked once when the screen is created. confirm shows a BAlertDialog, and only its sure
 * button launches the request in lifecycleScope.
 */
package com.welrelia.face.pages.settings

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.common.ErrorHandler
import app.common.UserSession
import com.blankj.utilcode.util.ToastUtils
import com.welrelia.face.R
import com.welrelia.face.base.BaseActivity
import com.welrelia.face.beans.BaseResp
import com.welrelia.face.beans.req.DelUserBody
import com.welrelia.face.beans.req.LogoutBody
import com.welrelia.face.configs.AppConfig
import com.welrelia.face.dialogs.BAlertDialog
import com.welrelia.face.dialogs.LineUsDialog
import com.welrelia.face.helpers.ApiHelper
import com.welrelia.face.pages.web.WebActivity
import kotlinx.coroutines.launch

/**
 * Settings: contact us, feedback, the version, and (signed in) sign out and delete account.
 */
class SettingsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        findViewById<View>(R.id.ivBack).setOnClickListener { finish() }
        findViewById<View>(R.id.tvContact).setOnClickListener { LineUsDialog(this).show() }
        findViewById<View>(R.id.tvFeedback).setOnClickListener {
            WebActivity.start(this, AppConfig.feedbackUrl, "意见反馈")
        }
        findViewById<TextView>(R.id.tvVersion).text = AppConfig.version
        val logout = findViewById<View>(R.id.tvLogout)
        val delUser = findViewById<View>(R.id.tvDelUser)
        if (UserSession.isLoggedOut()) {
            logout.visibility = View.GONE
            delUser.visibility = View.GONE
        }
        logout.setOnClickListener {
            // The lambda is only stored here; the logout call is made after the user taps the sure
            // button.
            confirm("退出登录", "确定要退出登录吗？", "退出") { ApiHelper.api.logout(LogoutBody()) }
        }
        delUser.setOnClickListener {
            confirm("注销账号", "注销后账号和作品将被删除且无法恢复，确定注销吗？", "注销") {
                ApiHelper.api.delUser(DelUserBody())
            }
        }
    }

    /** Asks first; on yes sends [request], and once the server agrees forgets the user and closes. */
    private fun confirm(title: String, content: String, sure: String, request: suspend () -> BaseResp<String>) {
        val dialog = BAlertDialog(this)
        dialog.mBinding.tvTitle.text = title
        dialog.mBinding.tvContent.text = content
        dialog.setOnCancelClick()
        dialog.setOnSureClick(sure) {
            lifecycleScope.launch {
                // Loading shows before the request, and finally closes it on success, on a refused
                // answer and on a thrown error alike.
                showLoading()
                try {
                    val resp = request()
                    if (resp.isOk) {
                        // The local user is dropped only after the server answers ok; otherwise
                        // the server's msg is shown and the screen stays open.
                        UserSession.clear()
                        finish()
                    } else {
                        ToastUtils.showShort(resp.msg)
                    }
                } catch (e: Exception) {
                    // Thrown errors, network ones included, go to ErrorHandler and leave the user
                    // signed in.
                    ErrorHandler.handleError(e)
                } finally {
                    dismissLoading()
                }
            }
        }
        dialog.show()
    }
}
