/*
 * Builds one Retrofit ApiService the first time api is read, and every later read reuses it. A
 * fixed map of app and device parameters goes to ParamsInterceptor with paramsInHeader set.
 * Requests pass the header, parameter, token-check and logging interceptors in that order, and
 * then the debug network interceptor. JSON bodies are decoded with the KtJsonConfig settings. The
 * map is filled once, so values such as T and IMEI keep the value they had when api was first
 * built.
 */
package com.welrelia.face.helpers

import android.content.res.Configuration
import android.content.res.Resources
import api.ApiService
import api.HeaderInterceptor
import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import com.welrelia.face.App
import com.welrelia.face.apis.CheckTokenInterceptor
import com.welrelia.face.configs.AppConfig
import debug.DebugNetworkInterceptor
import interceptor.ParamsInterceptor
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

object ApiHelper {

    val api: ApiService by lazy {

        val appMmkv = AppConfig.mmkv

        val publicParams = ConcurrentHashMap<String, String>()

        // The masked screenLayout size values rise with screen size, so LARGE (3) and XLARGE (4)
        // count as PAD, while NORMAL (2) or SMALL (1) gives PHONE.
        val dt = if ((Resources.getSystem().configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            "PAD"
        } else {
            "PHONE"
        }


        publicParams["Cid"] = "Example_Android"
        publicParams["Av"] = "1.1.0"
        publicParams["Oudid"] = AppConfig.deviceId
        publicParams["Did"] = AppConfig.deviceId
        publicParams["Cc"] = "Cc"
        publicParams["Lang"] = "cn"
        publicParams["Chn"] = AppConfig.channel
        // Seconds since the epoch, taken once when the client is built and not refreshed for each
        // request.
        publicParams["T"] = (System.currentTimeMillis() / 1000).toString()
        val imeiStorage = appMmkv.decodeString("imei")
        // Uses a fixed placeholder when MMKV holds no stored imei value.
        publicParams["IMEI"] = imeiStorage ?: "null-imei"
        publicParams["DT"] = dt

        // 构建 HttpLoggingInterceptor
        val loggingInterceptor = HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.BASIC
        }
        // 创建 OkHttpClient 实例
        val okhttpClient = OkHttpClient.Builder().apply {
            connectTimeout(30, TimeUnit.SECONDS)
            readTimeout(30, TimeUnit.SECONDS)
            writeTimeout(30, TimeUnit.SECONDS)
            addInterceptor(HeaderInterceptor())
            addInterceptor(ParamsInterceptor(publicParams, paramsInHeader = true))
            addInterceptor(CheckTokenInterceptor())
            addInterceptor(loggingInterceptor)
            App.appContext
            addNetworkInterceptor(DebugNetworkInterceptor())
        }.build()

        // 配置 Retrofit 和 JSON 转换器
        val contentType = "application/json".toMediaType()
        val json = Json(builderAction = KtJsonConfig)
        Retrofit.Builder().apply {
            baseUrl(AppConfig.address("https://api.example/"))
            client(okhttpClient)
            addConverterFactory(json.asConverterFactory(contentType))
        }.build().create(ApiService::class.java)
    }
}
