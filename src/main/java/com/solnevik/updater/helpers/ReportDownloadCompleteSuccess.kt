/*
 * Success callback for the download-complete report: logs a fixed line, then the raw result,
 * printing "null" when absent.
 */
package com.solnevik.updater.helpers

import android.util.Log

object ReportDownloadCompleteSuccess : (String?) -> Unit {
    override fun invoke(result: String?) {
        Log.d("SolneVikUnifyUpdater", "上报-下载安装包完成-成功")
        Log.d("SolneVikUnifyUpdater", "result = $result")
    }
}
