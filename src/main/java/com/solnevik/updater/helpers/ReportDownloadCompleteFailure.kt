/*
 * Failure callback for the download-complete report: logs one line, ignoring the exception.
 */
package com.solnevik.updater.helpers

import android.util.Log

object ReportDownloadCompleteFailure : (Exception) -> Unit {
    override fun invoke(e: Exception) {
        Log.d("SolneVikUnifyUpdater", "上报-下载安装包完成-失败")
    }
}
