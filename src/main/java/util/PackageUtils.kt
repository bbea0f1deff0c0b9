package util

import android.content.Context
import android.content.Intent

object PackageUtils {

    /**
     * Starts the launcher activity of the package; returns the error when it cannot be started.
     */
    fun launchApp(context: Context, packageName: String): Exception? = try {
        val intent = context.packageManager.getLaunchIntentForPackage(packageName)
            ?: throw IllegalStateException("no launch activity in $packageName")
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        null
    } catch (e: Exception) {
        e
    }
}
