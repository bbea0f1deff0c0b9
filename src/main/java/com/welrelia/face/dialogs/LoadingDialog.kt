/*
 * Shows a plain dialog whose content is a lazily inflated binding with a progress bar and a
 * message text. Because binding is public, callers can reach messageText before or after show, and
 * the first access, from a caller or from onCreate, does the inflation.
 */
package com.welrelia.face.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import androidx.constraintlayout.widget.ConstraintLayout
import databinding.LoadingDialogBinding

class LoadingDialog(context: Context) : Dialog(context) {

    /**
     * Throws naming the missing view if either lookup fails.
     */
    val binding: LoadingDialogBinding by lazy {
        val view = layoutInflater.inflate(2131427388, null, false)
        var id = 2131231186
        val progressBar = ViewBindings.findChildViewById<ProgressBar>(view, 2131231186)
        if (progressBar != null) {
            id = 2131231390
            val messageText = ViewBindings.findChildViewById<TextView>(view, 2131231390)
            if (messageText != null) {
                return@lazy LoadingDialogBinding(view as ConstraintLayout, progressBar, messageText)
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
    }

}
