/*
 * Success callback for the update-success report: logs the raw reply, parses it with Gson into
 * UpdateInfoBean, and only when that says success blanks the stored update_info preference;
 * otherwise it logs the reply's error message.
 */
package com.solnevik.updater.helpers

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.solnevik.updater.beans.UpdateInfoBean

class ReportUpdateSuccessSuccess(private val context: Context) : (String?) -> Unit {
    override fun invoke(result: String?) {
        Log.d("SolneVikUnifyUpdater", "上报-升级成功-成功")
        Log.d("SolneVikUnifyUpdater", "result = $result")

        runCatching {
            return@runCatching Gson().fromJson(
                result,
                UpdateInfoBean::class.java
            )
        }
            .onFailure {
                // A parse error is only printed, so preferences stay unchanged.
                System.err.println(it.stackTraceToString())
            }
            .onSuccess {
                // An empty answer or a null success counts as failure, so the stored info is kept.
                if (it?.success == true) {
                    // The entry is set to an empty string, not removed, and apply writes it
                    // asynchronously.
                    context.getSharedPreferences("yl_updater.xml", Context.MODE_PRIVATE)
                        .edit()
                        .putString("update_info", "")
                        .apply()
                } else {
                    // Shows "null" when the reply has no error or message.
                    val errorMsg = "上报-升级成功-失败 --- ${it?.error?.message}"
                    Log.e("SolneVikUnifyUpdater", errorMsg)
                }
            }
    }
}
