/*
 * OkHttp callback for the update check: a non-empty body is logged, parsed with Gson into
 * UpdateInfoBean and passed to onResult. Empty bodies, parse errors and request failures are only
 * logged, and onResult is not called for them.
 */
package app.update

import android.util.Log
import com.google.gson.Gson
import com.solnevik.updater.beans.UpdateInfoBean
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * 检测更新回调
 */
class UpdateCheckCallback(private val onResult: (result: UpdateInfoBean) -> Unit) : Callback {
    override fun onResponse(call: Call, response: Response) {
        val result = response.body?.string()
        if (!result.isNullOrEmpty()) {
            Log.d("SampleUpgrade", "检查更新 --- result = $result")
            // The try also wraps onResult, so an exception thrown by the callback is printed
            // instead of escaping onResponse.
            try {
                val responseBean = Gson().fromJson(result, UpdateInfoBean::class.java)
                onResult(responseBean)
            } catch (e: Throwable) {
                System.err.println(e.stackTraceToString())
            }
        }
    }

    override fun onFailure(call: Call, e: IOException) {
        e.printStackTrace()
        Log.d("SampleUpgrade", "请求检查更新接口失败")
    }
}
