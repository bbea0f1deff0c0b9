/*
 * Success callback for the update-start report: logs a fixed line, then the raw result, printing
 * "null" when absent.
 */
package com.solnevik.updater.helpers

import android.util.Log

object ReportUpdateStartSuccess : (String?) -> Unit {
    override fun invoke(result: String?) {
        Log.d("SolneVikUnifyUpdater", "上报-开始下载安装包-成功")
        Log.d("SolneVikUnifyUpdater", "result = $result")
    }
}
