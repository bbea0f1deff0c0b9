package helper

import com.google.gson.Gson
import com.solnevik.updater.beans.ReportBody
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

object ReportSender {
    private val client = OkHttpClient()

    /**
     * Posts the body as JSON to the report api; the answer's text or the failure is handed on
     * from OkHttp's thread.
     */
    fun report(api: String, body: ReportBody, onSuccess: (String?) -> Unit, onFailure: (Exception) -> Unit) {
        val request = Request.Builder().url(api)
            .post(Gson().toJson(body).toRequestBody("application/json; charset=utf-8".toMediaType())).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) = onSuccess(response.use { it.body?.string() })

            override fun onFailure(call: Call, e: IOException) = onFailure(e)
        })
    }
}
