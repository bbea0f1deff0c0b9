/*
 * Shows a dialog offering two contact channels read from SystemConfigStore: a QQ group and a
 * WeChat account. The binding is inflated lazily and set as the content in onCreate, which also
 * fills the two labels and wires the buttons. Each button copies its value to the clipboard, shows
 * a centered toast, tries to open the matching app, and closes the dialog whether or not that
 * launch worked.
 */
package com.welrelia.face.dialogs

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import androidx.constraintlayout.widget.ConstraintLayout
import base.BaseDialog
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ToastUtils
import config.SystemConfigStore
import databinding.LineUsDialogBinding
import app.common.ErrorHandler
import extensions.onIntervalClick

class LineUsDialog(context : Context) : BaseDialog(context) {

   /**
    * Inflated on first access without a parent. The six lookups are nested, so id holds the one
    * that failed and the exception names that resource.
    */
   private val mBinding: LineUsDialogBinding by lazy {
        val view = layoutInflater.inflate(2131427387, null, false)
        var id = 2131230843
        val btnJoinQQ = ViewBindings.findChildViewById<TextView>(view, 2131230843)
        if (btnJoinQQ != null) {
            id = 2131230844
            val btnJoinWX = ViewBindings.findChildViewById<TextView>(view, 2131230844)
            if (btnJoinWX != null) {
                id = 2131230920
                val contentLayout = ViewBindings.findChildViewById<ConstraintLayout>(view, 2131230920)
                if (contentLayout != null) {
                    id = 2131231392
                    val qqText = ViewBindings.findChildViewById<TextView>(view, 2131231392)
                    if (qqText != null) {
                        id = 2131231396
                        val titleText = ViewBindings.findChildViewById<TextView>(view, 2131231396)
                        if (titleText != null) {
                            id = 2131231399
                            val wxText = ViewBindings.findChildViewById<TextView>(view, 2131231399)
                            if (wxText != null) {
                                return@lazy LineUsDialogBinding(
                                    view as ConstraintLayout,
                                    btnJoinQQ,
                                    btnJoinWX,
                                    contentLayout,
                                    qqText,
                                    titleText,
                                    wxText
                                )
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(mBinding.root)
        // Labels are filled once here, but the click handlers read the store again when clicked,
        // so they copy whatever value is stored at that moment.
        val config = SystemConfigStore.instance
        // Both keys are read with an empty default, so a missing entry leaves only the label
        // prefix.
        mBinding.qqText.setText(String.format("QQ群：%s",config.getString("qqName","")))
        mBinding.wxText.setText(String.format("微信号：%s",config.getString("wxService","")))

        mBinding.btnJoinQQ.onIntervalClick {
            // Copies the qqName value, while the launch below uses the separate qqGroup key.
            val qqName = config.getString("qqName","")
            ClipboardUtils.copyText(qqName)
            val message = "复制qq群成功"
            // Gravity is set on the default toast maker before showShort, so this toast appears
            // centered.
            ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, 0, 0)
            ToastUtils.showShort(message)
            val qqGroupId = config.getString("qqGroup","")
            // Without a group id there is nothing to open, so only the copy and the toast happen.
            if(!qqGroupId.isNullOrEmpty()){
                try {
                    val url =
                        "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D$qqGroupId"
                    val intent = Intent()
                    intent.setData(Uri.parse(url))
                    // Required because the dialog's context may not be an Activity, and starting
                    // an activity from outside one needs a new task.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(intent)
                }catch (e:Exception){
                    ErrorHandler.handleError(e)
                }
            }
            dismiss()
        }

        mBinding.btnJoinWX.onIntervalClick {
            ClipboardUtils.copyText(config.getString("wxService",""))
            val message = "复制微信号成功"
            ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, 0, 0)
            ToastUtils.showShort(message)
            try {
                val intent = Intent()
                // Explicit component for the messaging app's launcher screen; if that app is
                // absent, startActivity throws and the error goes to ErrorHandler.
                val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
                intent.setAction(Intent.ACTION_MAIN)
                intent.addCategory(Intent.CATEGORY_LAUNCHER)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.setComponent(cmp)
                context.startActivity(intent)
            }catch (e:Exception){
                ErrorHandler.handleError(e)
            }
            // Dismisses after both a successful launch and a handled failure.
            dismiss()
        }
    }

}
