/*
 * Hands an apk file to the system installer, choosing the URI form by API level and the launch
 * path by whether the context is a ComponentActivity.
 */
package helper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import com.solnevik.updater.helpers.InstallApkAction
import java.io.File

object ApkInstaller {

    /**
     * Opens the system installer for the apk. Started from an activity it waits for the
     * installer's result, and a cancelled install calls reportCallback.
     */
    @Suppress("DEPRECATION")
    fun install(context: Context, apkFile: File, reportCallback: () -> Unit = InstallApkAction) {
        val intent = Intent(Intent.ACTION_INSTALL_PACKAGE)
        if (Build.VERSION.SDK_INT >= 24) {
            intent.data = FileProvider.getUriForFile(context, context.packageName + ".apkFileProvider", apkFile)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            intent.data = Uri.fromFile(apkFile)
        }
        // Without an activity result registry it just starts the installer, and a non-activity
        // context needs FLAG_ACTIVITY_NEW_TASK.
        if (context !is ComponentActivity) {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            return
        }
        intent.putExtra(Intent.EXTRA_RETURN_RESULT, true)
        // Declared before registering so the callback can unregister its own launcher after the
        // one result; a registration without a lifecycle owner stays until unregistered.
        var launcher: ActivityResultLauncher<Intent>? = null
        launcher = context.activityResultRegistry.register(
            "yl_updater_install", ActivityResultContracts.StartActivityForResult()
        ) {
            launcher?.unregister()
            // Only a cancel calls reportCallback; any other result code does nothing.
            if (it.resultCode == Activity.RESULT_CANCELED) reportCallback()
        }
        launcher.launch(intent)
    }
}
