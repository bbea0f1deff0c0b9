package helper

import android.content.Context
import android.content.res.Configuration

object DeviceInfo {

    /**
     * The device kind reported to the update server: "pad" for a large screen, else "phone".
     */
    fun getBroadType(context: Context): String {
        val size = context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        return if (size >= Configuration.SCREENLAYOUT_SIZE_LARGE) "pad" else "phone"
    }
}
