package deviceid

import android.annotation.SuppressLint
import android.provider.Settings
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import java.util.UUID

/**
 * The device's unique id: kept in memory and saved under "KEY_UDID" in SPUtils (AppConfig reads it
 * back from there).
 */
object UdidStore {

    @Volatile
    @JvmStatic
    var udid: String? = null

    /**
     * Derives the id from ANDROID_ID (prefix + "2" + its name UUID) or, without one, a random UUID
     * (prefix + "9"), stores it and returns it.
     */
    @SuppressLint("HardwareIds")
    @JvmStatic
    fun generateUdid(prefix: String): String? {
        val androidId = try {
            Settings.Secure.getString(Utils.getApp().contentResolver, Settings.Secure.ANDROID_ID)
        } catch (e: Exception) {
            null
        }
        val id = if (!androidId.isNullOrEmpty() && androidId != "9774d56d682e549c") {
            prefix + 2 + UUID.nameUUIDFromBytes(androidId.toByteArray()).toString().replace("-", "")
        } else {
            prefix + 9 + UUID.randomUUID().toString().replace("-", "")
        }
        udid = id
        SPUtils.getInstance().put("KEY_UDID", id)
        return id
    }
}
