package settings

import com.welrelia.face.configs.AppConfig

/** The channel reported to the analytics SDK: the one written into the APK. */
object UmengChannel {
    val channel: String
        get() = AppConfig.channel
}
