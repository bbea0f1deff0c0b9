/*
 * Drives the update check for one activity. The companion holds process-wide settings from init,
 * plus the shared request and download clients that ApkDownloader also uses. checkUpdate reads the
 * installed version, reports a pending successful upgrade when the stored record matches it, and
 * then queries the server. Values set by init reach the request only if init ran first.
 */
package app.update

import android.app.Activity
import android.content.Context
import androidx.core.content.pm.PackageInfoCompat
import app.net.DownloadClient
import app.net.RequestClient
import com.google.gson.Gson
import com.solnevik.updater.ReqParams
import com.solnevik.updater.beans.ReportBody
import com.solnevik.updater.helpers.ReportUpdateSuccessFailure
import com.solnevik.updater.helpers.ReportUpdateSuccessSuccess
import com.solnevik.updater.impl.UpdateDialog
import com.solnevik.updater.impl.UpdateInterceptor
import helper.ReportSender

class UpdateManager(private val activity: Activity) {

    /**
     * Replaced on each checkUpdate call with that check's parameters; null until the first call.
     */
    var reqParams: ReqParams? = null

    /**
     * 检查更新: 以应用名、渠道和版本请求更新接口, 结果在主线程交给 UpdateInterceptor 和更新弹窗
     */
    fun checkUpdate() {
        val info = activity.packageManager.getPackageInfo(activity.packageName, 0)
        val params = ReqParams(appName, appChannel, appKey, info.versionName, PackageInfoCompat.getLongVersionCode(info))
        reqParams = params
        reportUpdateSuccess(params)
        httpClient.checkUpdate(params, UpdateCheckCallback {
            // The callback may arrive off the main thread, hence runOnUiThread before building
            // UpdateDialog.
            activity.runOnUiThread { UpdateInterceptor(activity, UpdateDialog(activity), params).onUpdateResult(it.result) }
        })
    }

    // 已装上开始更新时保存的目标版本: 上报升级成功, 成功后清除保存的记录
    private fun reportUpdateSuccess(params: ReqParams) {
        val json = activity.getSharedPreferences("yl_updater.xml", Context.MODE_PRIVATE).getString("update_info", "")
        if (json.isNullOrEmpty()) return
        val body = Gson().fromJson(json, ReportBody::class.java)
        // The installed versionCode is compared as a string, so targetBuild "45" matches version
        // 45 only in exactly that form.
        if (body.targetBuild == params.versionCode.toString()) {
            ReportSender.report(httpClient.reportSuccessApi, body, ReportUpdateSuccessSuccess(activity), ReportUpdateSuccessFailure)
        }
    }

    companion object {
        var appName: String? = null
        var appChannel: String? = null
        var appKey: String? = null
        // 更新文件类型 2 时打开的应用, 未设置时为本应用
        var targetPackageName: String? = null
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
