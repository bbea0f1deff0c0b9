/*
 * Shows a full-screen launch screen, finishing at once when the app's task is only being resumed,
 * then opens MainActivity after a one-second coroutine delay. On first run it shows a
 * non-cancelable agreement dialog. Agreeing initialises MMKV, the update manager and the Umeng
 * share SDKs, records consent in preferences and navigates on; disagreeing closes the screen.
 */
package com.welrelia.face.pages

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.welrelia.face.R
import com.welrelia.face.base.BaseActivity
import com.welrelia.face.configs.AppConfig
import com.welrelia.face.dialogs.AgreementDialog
import com.tencent.mmkv.MMKV
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig
import app.common.PreferencesHolder
import databinding.SplashBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.update.UpdateManager
import me.jessyan.autosize.internal.CancelAdapt
import settings.UmengChannel
import utils.StatusBarHelper

class SplashActivity : BaseActivity(), CancelAdapt {

    /**
     * Inflated lazily so the layout is only built when setContentView asks for the root, after the
     * early-finish checks. A missing image child throws instead of producing a half-built binding.
     */
    private val mBinding by lazy {
        val view = layoutInflater.inflate(2131427499, null, false)
        val imageView = ViewBindings.findChildViewById<ImageView>(view, 2131231034)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(2131231034)
            )
        SplashBinding(view as ConstraintLayout, imageView)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so the window is created with it.
        setTheme(R.style.splashTheme)
        super.onCreate(savedInstanceState)

        // 应用已在运行时被重新带到前台，不再显示启动页
        if ((intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish()
            return
        }

        // 不是任务栈根部且由桌面图标启动时，直接关闭启动页
        if (!isTaskRoot) {
            val intent = intent
            val action = intent.action
            // A second launcher MAIN intent into an existing task would otherwise put another
            // splash on top of the activities already running.
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == action) {
                finish()
                return
            }
        }

        setContentView(mBinding.root)

        StatusBarHelper.setupStatusBar(this)
        // 全屏显示，隐藏状态栏
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

        (window.decorView as ViewGroup)
            .findViewWithTag<View>("TAG_STATUS_BAR")
            ?.also {
                // 不显示状态栏背景占位
                it.visibility = View.GONE
            }

        // 去掉之前为状态栏预留的顶部边距
        window.decorView
            .findViewWithTag<View>("TAG_OFFSET")
            ?.also { offset ->
                val heightUpdated = offset.getTag(-123)
                // The tag records whether the top margin was already increased by the status-bar
                // height. Subtracting only when it is true, then clearing it, keeps the margin
                // from being reduced twice.
                if (heightUpdated != null && heightUpdated as Boolean) {
                    val margin = offset.layoutParams as ViewGroup.MarginLayoutParams
                    margin.setMargins(
                        margin.leftMargin,
                        margin.topMargin - StatusBarHelper.getStatusBarHeight(),
                        margin.rightMargin,
                        margin.bottomMargin
                    )
                    offset.setTag(-123, false)
                }
            }

        // Consent is read from preferences, and the SDK setup below runs only after the user
        // agrees in the dialog.
        if (!PreferencesHolder.isAgreed()) {
            val dialog = AgreementDialog(this)
            dialog.setCancelable(false)
            dialog.setAgreeClick {
                run {
                    // MMKV.initialize returns its root directory, which is logged here.
                    Log.d("Wand", "mmkv rootDir = ${MMKV.initialize(this)}")

                    UpdateManager.init("", AppConfig.channel, "", 0)

                    UMConfigure.init(this, "", UmengChannel.channel, UMConfigure.DEVICE_TYPE_PHONE, "")
                    PlatformConfig.setWeixin("", "")
                    PlatformConfig.setWXFileProvider("com.welrelia.face.fileprovider")
                    PlatformConfig.setQQZone("", "")
                    PlatformConfig.setQQFileProvider("com.welrelia.face.fileprovider")

                    // Records consent under isAgreement with apply, which writes asynchronously
                    // while navigation goes on.
                    val editor = PreferencesHolder.editor
                    editor.putBoolean("isAgreement", true)
                    editor.apply()

                    // The dialog is dismissed right away, while this coroutine waits one second
                    // before opening MainActivity and finishing the splash.
                    this.launch {
                        delay(1000)
                        startActivity(Intent(this@SplashActivity, MainActivity::class.java))
                        finish()
                    }
                    dialog.dismiss()
                }
            }
            // Refusing consent closes the splash without initialising anything or navigating.
            dialog.setDisagreeClick {
                dialog.dismiss()
                finish()
            }
            dialog.show()
        } else {
            // Returning users wait the same one second, with no dialog and no SDK setup on this
            // path.
            this.launch {
                delay(1000)
                startActivity(Intent(this@SplashActivity, MainActivity::class.java))
                finish()
            }
        }
    }

    companion object {
        const val launchFlag = 0
    }
}
