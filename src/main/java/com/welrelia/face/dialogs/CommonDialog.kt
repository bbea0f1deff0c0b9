package com.welrelia.face.dialogs

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.h_2
import base.BaseDialog
import com.welrelia.face.R
import databinding.DialogCommonBinding
import extensions.click
import extensions.dp2px
import shape.roundBackground

class CommonDialog(context: Context) : BaseDialog(context) {

    /**
     * Public so callers can fill title and content. Four required children are checked in order,
     * and missingId names the first one not found.
     */
    val mBinding: DialogCommonBinding by lazy {
        val view = layoutInflater.inflate(R.layout.dialog_common, null, false)
        var missingId = 2131230839
        val btnCancel = h_2.n(view, 2131230839) as Button?
        if (btnCancel != null) {
            missingId = 2131230841
            val btnConfirm = h_2.n(view, 2131230841) as Button?
            if (btnConfirm != null) {
                missingId = com.luck.picture.lib.R.id.content
                val content = h_2.n(view, com.luck.picture.lib.R.id.content) as FrameLayout?
                if (content != null) {
                    missingId = com.luck.picture.lib.R.id.title
                    val title = h_2.n(view, com.luck.picture.lib.R.id.title) as TextView?
                    if (title != null) {
                        return@lazy DialogCommonBinding(view as FrameLayout, btnCancel, btnConfirm, content, title)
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

        // -1 is the ARGB int 0xFFFFFFFF, opaque white, the same colour the other dialogs pass as
        // Color.WHITE.
        mBinding.content.roundBackground(dp2px(20f), -1)
        mBinding.btnConfirm.roundBackground(dp2px(10f), Color.parseColor("#FFFC629E"))

        // Cancel always dismisses and takes no callback. Confirm only runs its callback and leaves
        // the dialog open.
        mBinding.btnCancel.click {
            this.dismiss()
        }
    }

    fun setConfirmClick(onClick: () -> Unit) {
        mBinding.btnConfirm.click {
            onClick()
        }
    }
}
