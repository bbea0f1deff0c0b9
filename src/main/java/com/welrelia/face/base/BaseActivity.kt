/*
 * Base activity that locks portrait orientation, runs coroutines in a main-thread scope for its
 * lifetime, and owns one lazily created loading dialog. onPause and onDestroy hide the dialog, and
 * onDestroy also cancels the scope before super runs.
 */
package com.welrelia.face.base

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.common.ErrorHandler
import com.welrelia.face.dialogs.LoadingDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

open class BaseActivity : AppCompatActivity(), CoroutineScope by MainScope() {

    /**
     * Created on the first showLoading call and kept for the activity's life; dismissing it never
     * clears it, so later calls reuse the same dialog.
     */
    @Volatile
    private var loadingDialog: LoadingDialog? = null


    @Synchronized
    open fun dismissLoading() {
        loadingDialog?.dismiss()
    }

    @Synchronized
    open fun showLoading(text: String? = null) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this)
        }
        // Only shows the dialog when it is known to be hidden
        if (loadingDialog?.isShowing == false) {
            loadingDialog?.show()
        }
        // A null text leaves whatever label the dialog showed last.
        if (text != null) {
            loadingDialog?.binding?.let {
                it.tvText.text = text
            }
        }
    }


    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (e: Throwable) {
            ErrorHandler.handleError(e)
        }
    }


    override fun onDestroy() {
        loadingDialog?.dismiss()
        // Cancels the scope's job, and with it the coroutines launched from this activity.
        cancel()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        loadingDialog?.dismiss()
    }


    companion object {
        const val NO_FLAGS: Int = 0
    }


}
