/*
 * Failure callback for the cancel-install report: logs one line, ignoring the exception.
 */
package com.solnevik.updater.helpers

import android.util.Log

object ReportCancelInstallFailure : (Exception) -> Unit {
    override fun invoke(e: Exception) {
        Log.d("SolneVikUnifyUpdater", "上报-点击了取消安装-失败")
    }
}
