package app.update

import android.app.Activity
import app.net.DownloadClient
import app.net.RequestClient
import com.solnevik.updater.ReqParams

class UpdateManager(private val activity: Activity) {

    var reqParams: ReqParams? = null

    companion object {
        var appName: String? = null
        var appChannel: String? = null
        var appKey: String? = null
        var httpClient = RequestClient()
        var downloadClient = DownloadClient()

        /**
         * 保存应用名和渠道；appKey 置空，logLevel 未使用
         */
        fun init(
            appName: String, appChannel: String, appKey: String, logLevel: Int
        ) {
            UpdateManager.appName = appName
            UpdateManager.appChannel = appChannel
            UpdateManager.appKey = null
        }
    }
}
