/*
 * Adds the entries of one shared map to each outgoing request whose URL matches no excludeUrls
 * entry, after onPreRequest has seen the map. With paramsInHeader set they become headers.
 * Otherwise post, patch and put requests carry them in a form or JSON body, or in the query when
 * encodeParams is set, and every other method gets them appended to its query.
 */
package interceptor

import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okio.Buffer
import org.json.JSONObject

/**
 * Appends every entry of headers as a request parameter: to the query for most methods, or to the
 * body for post, patch and put; with paramsInHeader, as request headers instead.
 */
class ParamsInterceptor @JvmOverloads constructor(
    val headers: ConcurrentHashMap<String, String>,
    val excludeUrls: List<String> = emptyList(),
    val encodeParams: Boolean = false,//使用URL编码
    val onPreRequest: (Map<String, String>) -> Unit = {},
    val paramsInHeader: Boolean = false,
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url.toString()
        // Matching is by substring of the full URL. Empty entries are skipped because every URL
        // contains the empty string. A match sends the request on untouched and skips
        // onPreRequest.
        excludeUrls.forEach {
            if (it.isNotEmpty() && url.contains(it)) {
                return chain.proceed(request)
            }
        }
        // Runs on every non-excluded request before any entry is read, so the values sent are the
        // ones the map holds once this returns.
        onPreRequest(headers)
        if (paramsInHeader) {
            // Values such as the channel name may be non-ASCII, which header() rejects.
            val builder = request.headers.newBuilder()
            // removeAll first makes each key replace any header the request already had, instead
            // of adding a second value.
            headers.forEach { (k, v) -> builder.removeAll(k).addUnsafeNonAscii(k, v) }
            return chain.proceed(request.newBuilder().headers(builder.build()).build())
        }
        val newRequest = when (request.method.lowercase(Locale.getDefault())) {
            "post", "patch", "put" -> {
                request.withBody()
            }
            else -> request.withQueryParams()
        }
        return chain.proceed(newRequest)
    }

    /**
     * 构建url参数
     */
    private fun Request.withQueryParams(): Request {
        val newUrl = buildUrlParams(this)
        return newBuilder().url(newUrl).build()
    }

    /**
     * 构建Body
     */
    private fun Request.withBody(): Request {
        if (encodeParams) {
            val body = this.body
            if (body != null) {
                // Parameters go to the query and the body is kept. A request with no body is
                // returned with no parameters at all.
                return withQueryParams().newBuilder().method(method, body).build()
            }
            return this
        } else {
            var request = this
            val body = this.body
            if (body != null) {
                // Multipart bodies fall through untouched, so they get no parameters.
                when (body) {
                    is FormBody -> {
                        val builder = FormBody.Builder()
                        // The existing pairs are copied first, so the common parameters follow
                        // them. A name already in the form ends up in it twice.
                        for (i in 0 until body.size) {
                            builder.add(body.name(i), body.value(i))
                        }
                        //添加公共参数
                        this@ParamsInterceptor.headers.forEach { (k, v) ->
                            builder.add(k, v)
                        }
                        request = newBuilder().method(method, builder.build()).build()
                    }
                    is MultipartBody -> {
                        //nothing
                    }
                    else -> {
                        val buffer = Buffer()
                        body.writeTo(buffer)
                        // Holds the whole body text decoded as UTF-8. An empty body is passed on
                        // unchanged. Non-empty text that is not a JSON object makes the JSONObject
                        // constructor throw.
                        val charset = buffer.readUtf8()
                        if (charset.isNotEmpty()) {
                            val extraJson = JSONObject(charset)
                            // put overwrites keys the body already has: {"a":1} with entries a=x
                            // and b=y becomes {"a":"x","b":"y"}. The rebuilt body is always typed
                            // as UTF-8 JSON.
                            this@ParamsInterceptor.headers.forEach { (k, v) ->
                                extraJson.put(k, v)
                            }
                            val type = "application/json; charset=UTF-8".toMediaType()
                            val bodyStr = extraJson.toString()
                            val json = bodyStr.toRequestBody(
                                type
                            )
                            request =
                                newBuilder().method(method, json).build()
                        }
                    }
                }
            }
            return request
        }
    }


    private fun buildUrlParams(request: Request): HttpUrl {
        val urlBuilder = request.url.newBuilder()
        // addQueryParameter appends and encodes, so /list?page=1 with entry ch=v becomes
        // /list?page=1&ch=v. A ch already in the URL would stay alongside the new one.
        headers.forEach { (k, v) ->
            urlBuilder.addQueryParameter(k, v)
        }
        return urlBuilder.build()
    }
}
