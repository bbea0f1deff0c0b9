/*
 * OkHttp interceptor that checks each response body for an expired-token result and, when it finds
 * one, shows a centered toast and opens the login screen; the response is still returned to the
 * caller. The body is read into a string once and replaced by a copy built from that string, so
 * later readers can consume it.
 */
package com.welrelia.face.apis

import android.content.Intent
import android.view.Gravity
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.Utils
import com.welrelia.face.beans.BaseResp
import com.welrelia.face.pages.login.LoginActivity
import kotlinx.serialization.json.Json
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import java.nio.charset.Charset

class CheckTokenInterceptor : Interceptor {

    private val json = Json { ignoreUnknownKeys = true }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        val responseBody = response.body ?: return response

        val bodyString = responseBody.string()
        var contentType = responseBody.contentType()
        // Without a declared charset, UTF-8 is used and added to the content type, matching how
        // the rebuilt body is encoded.
        val charset: Charset = contentType?.charset() ?: Charsets.UTF_8.also {
            contentType = "$contentType; charset=utf-8".toMediaTypeOrNull()
        }
        // The body was consumed above, so the response is rebuilt with a fresh copy of it
        val newResponseBody = bodyString.toByteArray(charset).toResponseBody(contentType)
        val newResponse = response.newBuilder().body(newResponseBody).build()

        val baseResp = GsonUtils.getGson().fromJson(bodyString, BaseResp::class.java)
        if (baseResp?.tokenIsOver() == true) {
            val message = "用户token已失效，请重新登录"
            ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, 0, 0)
            ToastUtils.showShort(message)
            // The application context has no task of its own, so NEW_TASK is required to start the
            // activity.
            val intent = Intent(Utils.getApp(), LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            Utils.getApp().startActivity(
                intent
            )
        }
        return newResponse
    }

}
