package api

import app.common.UserSession
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the signed-in user's token in the "Token" header; requests go out unchanged when signed out.
 */
class HeaderInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val token = UserSession.getToken()
        if (token.isNullOrEmpty()) {
            return chain.proceed(request)
        }
        return chain.proceed(request.newBuilder().header("Token", token).build())
    }
}
