/*
 * Implements an update prompt dialog whose views are looked up lazily from the layout set in
 * onCreate. Callers fill in the text and listeners, then call showProgress to swap the update
 * button for the progress bar. Download byte counts go to updateProgress, and showInstall reveals
 * the install button for the downloaded file.
 */
package com.solnevik.updater.impl

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.solnevik.updater.R
import com.solnevik.updater.views.NumberProgressBar
import dialog.IUpdateDialog
import listener.ClickListener
import listener.InstallClickListener
import java.io.File

internal class UpdateDialog(context: Context) : Dialog(context, R.style.UpdateDialog), IUpdateDialog {

    companion object {
        const val DEFAULT = 0
    }

    /**
     * Each lookup runs once, on first access, and its result is cached.
     */
    private val titleView: TextView? by lazy { findViewById(R.id.tvTitle) }
    private val contentView: TextView? by lazy { findViewById(R.id.tvContent) }
    private val updateButton: View? by lazy { findViewById(R.id.btnUpdate) }
    private val cancelView: TextView? by lazy { findViewById(R.id.tvCancel) }
    private val progressBar: NumberProgressBar? by lazy { findViewById(R.id.pbDownload) }
    private val installButton: View? by lazy { findViewById(R.id.btnInstall) }

    override fun setTitleText(text: String) {titleView?.run { this.text = text }}

    override fun setContentText(text: String) {contentView?.run { this.text = text }}

    override fun setUpdateClickListener(onUpdate: () -> Unit) {updateButton?.setOnClickListener(ClickListener(onUpdate))}

    override fun setCancelClickListener() {cancelView?.setOnClickListener(ClickListener(this))}

    /**
     * Forced mode makes the dialog non-cancelable and hides the cancel text; passing false shows
     * the text again but leaves cancelability unchanged.
     */
    override fun setForceUpdate(isForce: Boolean) {
        if (isForce)  setCancelable(false)
        cancelView!!.visibility = if (isForce) View.GONE else View.VISIBLE
    }

    override fun showProgress() {
        updateButton?.visibility = View.GONE
        progressBar?.visibility = View.VISIBLE
    }

    override fun updateProgress(total: Long, current: Long) {
        // Sets max before progress, so with total 2048 and current 512 the bar shows a quarter.
        progressBar?.run { max = total; progress = current}
    }

    override fun showInstall(file: File) {
        installButton?.visibility = View.VISIBLE
        installButton?.setOnClickListener(InstallClickListener(this, file))
    }

    override fun dismissDialog() {dismiss()}

    override fun showDialog() {show()}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.yl_dialog_update)
        // Stretches the window to the full screen width once the content view is set.
        window?.attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
    }
}
