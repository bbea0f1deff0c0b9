/*
 * A save-or-cancel dialog. onCreate paints the background view white with 20dp corners and the
 * save button pink with 10dp corners. Callers attach handlers with setOnCancelClick and
 * setOnSaveClick. Unlike BAlertDialog, these handlers only run the lambda, so closing the dialog
 * is left to the caller's code.
 */
package com.welrelia.face.dialogs

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import base.BaseDialog
import com.welrelia.face.R
import databinding.DialogBackDrawBinding
import extensions.click
import extensions.dpToPx
import shape.roundBackground

class BackDrawDialog(context: Context) : BaseDialog(context) {

    /**
     * Lazy hand-written binding over six children looked up in a fixed order. missingId always
     * holds the id being tried, so a null lookup throws naming that view. The root must be a
     * ConstraintLayout or the cast fails.
     */
    private val mBinding: DialogBackDrawBinding by lazy {
        val view = layoutInflater.inflate(R.layout.dialog_back_draw, null, false)
        var missingId = 2131230848
        val btnSave = ViewBindings.findChildViewById<TextView>(view, 2131230848)
        if (btnSave != null) {
            missingId = 2131230920
            val dialogContent = ViewBindings.findChildViewById<ConstraintLayout>(view, 2131230920)
            if (dialogContent != null) {
                missingId = 2131231043
                val imageView = ViewBindings.findChildViewById<ImageView>(view, 2131231043)
                if (imageView != null) {
                    missingId = 2131231385
                    val tvCancel = ViewBindings.findChildViewById<TextView>(view, 2131231385)
                    if (tvCancel != null) {
                        missingId = 2131231396
                        val tvTitle = ViewBindings.findChildViewById<TextView>(view, 2131231396)
                        if (tvTitle != null) {
                            missingId = 2131231451
                            val viewBackground = ViewBindings.findChildViewById<View>(view, 2131231451)
                            if (viewBackground != null) {
                                return@lazy DialogBackDrawBinding(
                                    view as ConstraintLayout,
                                    btnSave,
                                    dialogContent,
                                    imageView,
                                    tvCancel,
                                    tvTitle,
                                    viewBackground
                                )
                            }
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
        // The rounded white shape goes on viewBackground, not on dialogContent, so that view's
        // bounds set the visible panel.
        mBinding.viewBackground.roundBackground(dpToPx(20f), Color.WHITE)
        mBinding.btnSave.roundBackground(dpToPx(10f), Color.parseColor("#FFFC629E"))
    }

    /**
     * Touching mBinding here inflates the layout if show has not yet run onCreate.
     */
    fun setOnCancelClick(onClick: () -> Unit) {
        mBinding.tvCancel.click {
            onClick()
        }
    }

    /**
     * The dialog stays open after the save callback unless the lambda dismisses it.
     */
    fun setOnSaveClick(onClick: () -> Unit) {
        mBinding.btnSave.click {
            onClick()
        }
    }
}
