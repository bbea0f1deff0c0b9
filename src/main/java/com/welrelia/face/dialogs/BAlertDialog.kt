/*
 * A two-button alert whose binding is public, so callers fill tvTitle and tvContent directly.
 * onCreate only sets the content view. Each button gets its label and handler from
 * setOnCancelClick or setOnSureClick, and every handler runs the callback and then dismisses the
 * dialog.
 */
package com.welrelia.face.dialogs

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import androidx.constraintlayout.widget.ConstraintLayout
import base.BaseDialog
import com.welrelia.face.R
import databinding.DialogBAlertBinding
import extensions.click

class BAlertDialog(context: Context) : BaseDialog(context) {

    /**
     * Lazy hand-written binding: five lookups run in order, and missingId names the first one that
     * returns null. The root must be a ConstraintLayout.
     */
    val mBinding: DialogBAlertBinding by lazy {
        val view = layoutInflater.inflate(R.layout.dialog_b_alert, null, false)
        var missingId = 2131230920
        val dialogContent = ViewBindings.findChildViewById<ConstraintLayout>(view, 2131230920)
        if (dialogContent != null) {
            missingId = 2131231385
            val tvCancel = ViewBindings.findChildViewById<TextView>(view, 2131231385)
            if (tvCancel != null) {
                missingId = 2131231387
                val tvContent = ViewBindings.findChildViewById<TextView>(view, 2131231387)
                if (tvContent != null) {
                    missingId = 2131231395
                    val tvSure = ViewBindings.findChildViewById<TextView>(view, 2131231395)
                    if (tvSure != null) {
                        missingId = 2131231396
                        val tvTitle = ViewBindings.findChildViewById<TextView>(view, 2131231396)
                        if (tvTitle != null) {
                            return@lazy DialogBAlertBinding(
                                view as ConstraintLayout,
                                dialogContent,
                                tvCancel,
                                tvContent,
                                tvSure,
                                tvTitle
                            )
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(mBinding.root)

    }

    /**
     * With the defaults, setOnCancelClick() gives a button with the default label that only closes
     * the dialog.
     */
    fun setOnCancelClick(text: String = "取消", onClick: () -> Unit = {}) {
        this.mBinding.tvCancel.text = text
        this.mBinding.tvCancel.click {
            onClick()
            this.dismiss()
        }
    }

    fun setOnSureClick(text: String, onClick: () -> Unit) {
        this.mBinding.tvSure.text = text
        this.mBinding.tvSure.click {
            // The callback runs before dismiss, so it still sees the dialog showing. If it throws,
            // dismiss is skipped.
            onClick()
            this.dismiss()
        }
    }
}
