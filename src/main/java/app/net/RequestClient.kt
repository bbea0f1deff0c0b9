package app.net

import com.google.gson.Gson
import com.solnevik.updater.ReqParams
import com.welrelia.face.configs.AppConfig
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The update server's apis, read through the server address setting on each use.
 */
class RequestClient {
    private val client = OkHttpClient()

    val checkApi get() = AppConfig.address("https://update.example/updater/check")
    val reportStartApi get() = AppConfig.address("https://update.example/updater/report/start")
    val reportCompleteApi get() = AppConfig.address("https://update.example/updater/report/complete")
    val reportCancelApi get() = AppConfig.address("https://update.example/updater/report/cancel")
    val reportSuccessApi get() = AppConfig.address("https://update.example/updater/report/success")

    /** Posts the app's parameters as JSON to the check api. */
    fun checkUpdate(params: ReqParams, callback: Callback) {
        val body = Gson().toJson(params).toRequestBody("application/json; charset=utf-8".toMediaType())
        client.newCall(Request.Builder().url(checkApi).post(body).build()).enqueue(callback)
    }
}
