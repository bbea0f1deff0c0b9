/*
 * A confirm-or-cancel dialog with a public binding, so callers set title and put their own views
 * into the content frame. onCreate rounds the content and confirm button and wires cancel to
 * dismiss. setConfirmClick attaches the confirm action, which does not close the dialog by itself.
 */
package com.welrelia.face.dialogs

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import base.BaseDialog
import com.welrelia.face.R
import databinding.DialogCommonBinding
import extensions.click
import extensions.dp2px
import shape.roundBackground

class CommonDialog(context: Context) : BaseDialog(context) {

    /**
     * Lazy binding: four children are looked up in order, and missingId lets the exception name
     * the first one missing. The root must be a FrameLayout.
     */
    val binding: DialogCommonBinding by lazy {
        val view = layoutInflater.inflate(R.layout.dialog_common, null, false)
        var missingId = 2131230839
        val btnCancel = ViewBindings.findChildViewById<Button>(view, 2131230839)
        if (btnCancel != null) {
            missingId = 2131230841
            val btnConfirm = ViewBindings.findChildViewById<Button>(view, 2131230841)
            if (btnConfirm != null) {
                missingId = com.luck.picture.lib.R.id.content
                val content = ViewBindings.findChildViewById<FrameLayout>(view, com.luck.picture.lib.R.id.content)
                if (content != null) {
                    missingId = com.luck.picture.lib.R.id.title
                    val title = ViewBindings.findChildViewById<TextView>(view, com.luck.picture.lib.R.id.title)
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
        setContentView(binding.root)

        binding.content.roundBackground(dp2px(20f), Color.WHITE)
        binding.btnConfirm.roundBackground(dp2px(10f), Color.parseColor("#FFFC629E"))

        // Cancel is wired here, after the binding exists, and always just dismisses; callers get
        // no cancel callback.
        binding.btnCancel.click {
            this.dismiss()
        }
    }

    /**
     * Only the caller's lambda runs on confirm, so it must dismiss the dialog itself if needed.
     */
    fun setConfirmClick(onClick: () -> Unit) {
        binding.btnConfirm.click {
            onClick()
        }
    }
}
