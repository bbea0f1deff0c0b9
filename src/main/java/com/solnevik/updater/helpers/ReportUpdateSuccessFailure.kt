/*
 * Failure callback for the update-success report: logs one line, ignoring the exception.
 */
package com.solnevik.updater.helpers

import android.util.Log

object ReportUpdateSuccessFailure : (Exception) -> Unit {
    override fun invoke(e: Exception) {
        Log.d("SolneVikUnifyUpdater", "上报-升级成功-失败")
    }
}
