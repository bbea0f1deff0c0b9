package app.net

import com.welrelia.face.configs.AppConfig

/**
 * Resolves an apk's download address through the server address setting.
 */
class DownloadClient {
    fun url(apkUrl: String): String = AppConfig.address(apkUrl)
}
