/*
 * Failure callback for the update-start report: logs one line, ignoring the exception.
 */
package com.solnevik.updater.helpers

import android.util.Log

object ReportUpdateStartFailure : (Exception) -> Unit {
    override fun invoke(e: Exception) {
        Log.d("SolneVikUnifyUpdater", "上报-开始下载安装包-失败")
    }
}
