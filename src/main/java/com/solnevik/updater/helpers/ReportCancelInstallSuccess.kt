/*
 * Success callback for the cancel-install report: logs a fixed line, then the raw result, printing
 * "null" when absent.
 */
package com.solnevik.updater.helpers

import android.util.Log

object ReportCancelInstallSuccess : (String?) -> Unit {
    override fun invoke(result: String?) {
        Log.d("SolneVikUnifyUpdater", "上报-点击了取消安装-成功")
        Log.d("SolneVikUnifyUpdater", "result = $result")
    }
}
