package listener

import android.app.Dialog
import android.view.View
import helper.ApkInstaller
import java.io.File

/**
 * Opens the installer for the downloaded apk from the dialog's activity.
 */
class InstallClickListener(private val dialog: Dialog, private val apkFile: File) : View.OnClickListener {
    override fun onClick(v: View) {
        ApkInstaller.install(dialog.ownerActivity ?: dialog.context, apkFile)
    }
}
