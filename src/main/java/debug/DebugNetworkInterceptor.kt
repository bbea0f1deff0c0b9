package debug

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Logs each call that reaches the network: method, url, status and time taken.
 */
class DebugNetworkInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val start = System.nanoTime()
        val response = chain.proceed(request)
        val ms = (System.nanoTime() - start) / 1_000_000
        Log.d("Network", "${request.method} ${request.url} -> ${response.code} (${ms}ms)")
        return response
    }
}
