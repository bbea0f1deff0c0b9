/*
 * Checks the app's network layer under Robolectric. The first test checks that ParamsInterceptor
 * puts its shared parameters into the query of a GET, the fields of a form body or the keys of a
 * JSON body, or into headers when asked. The second checks that a request with an expired sign-in
 * answers -1 and starts LoginActivity. Each test gets a new application, so the @Before step
 * initialises the utility library and MMKV before it makes sure the stub server runs. The
 * interceptor cases never reach a network: a terminal interceptor captures the rewritten request.
 */
package com.welrelia.face.network

import android.os.Looper
import app.common.UserSession
import com.welrelia.face.beans.req.LogoutBody
import com.welrelia.face.beans.req.UTokenBody
import com.welrelia.face.helpers.ApiHelper
import com.welrelia.face.pages.login.LoginActivity
import com.welrelia.face.stub.StubServer
import com.tencent.mmkv.MMKV
import com.blankj.utilcode.util.Utils
import interceptor.ParamsInterceptor
import kotlinx.coroutines.runBlocking
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.ConcurrentHashMap

@RunWith(RobolectricTestRunner::class)
class NetworkTest {

    @Before
    fun startServer() {
        val app = RuntimeEnvironment.getApplication()
        Utils.init(app) // utilcodex's provider does this on a device; each test has a new application
        MMKV.initialize(app) // as the agreement on the start screen does
        StubServer.ensureStarted()
    }

    /** Sends the request through the interceptor and returns what would go on the wire. */
    private fun sent(interceptor: ParamsInterceptor, request: Request): Request {
        var seen: Request? = null
        // The second interceptor runs after ParamsInterceptor and ends the chain with an empty 200
        // answer, so the rewritten request is captured without any server; closing the response
        // releases its body.
        OkHttpClient.Builder().addInterceptor(interceptor).addInterceptor { chain ->
            seen = chain.request()
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body("{}".toResponseBody()).build()
        }.build().newCall(request).execute().close()
        return seen!!
    }

    /**
     * Writes the request body into an okio buffer and reads it back as UTF-8; it throws on a
     * request with no body, such as a GET.
     */
    private fun Request.bodyText() = Buffer().also { body!!.writeTo(it) }.readUtf8()

    @Test
    fun paramsGoToQueryFormJsonOrHeaders() {
        // The same map feeds every interceptor below; a non-ASCII value checks that each encoding
        // keeps it intact.
        val params = ConcurrentHashMap(mapOf("Cid" to "c1", "Chn" to "官方版"))
        val json = """{"id":5}""".toRequestBody("application/json".toMediaType())

        val get = sent(ParamsInterceptor(params), Request.Builder().url("http://h/a?x=1").build())
        assertEquals("c1", get.url.queryParameter("Cid"))
        assertEquals("1", get.url.queryParameter("x"))

        val form = sent(ParamsInterceptor(params), Request.Builder().url("http://h/a")
            .post(FormBody.Builder().add("k", "v").build()).build()).body as FormBody
        // Compared as a set, since the order of original and added fields is not asserted.
        assertEquals(setOf("k=v", "Cid=c1", "Chn=官方版"), (0 until form.size).map { "${form.name(it)}=${form.value(it)}" }.toSet())

        // The JSON body {"id":5} comes back as one object holding both the original id and the
        // added keys.
        val merged = JSONObject(sent(ParamsInterceptor(params), Request.Builder().url("http://h/a").post(json).build()).bodyText())
        assertEquals(5, merged.getInt("id"))
        assertEquals("官方版", merged.getString("Chn"))

        // With paramsInHeader the params become headers, and both the body and the URL are
        // expected to stay as they were.
        val headers = sent(ParamsInterceptor(params, paramsInHeader = true), Request.Builder().url("http://h/a").post(json).build())
        assertEquals("c1", headers.header("Cid"))
        assertEquals("官方版", headers.header("Chn"))
        assertEquals("""{"id":5}""", headers.bodyText())
        assertNull(headers.url.queryParameter("Cid"))
    }

    @Test
    fun expiredTokenAnswersMinusOneAndOpensSignIn() = runBlocking {
        val api = ApiHelper.api
        // Signs in through the stub with a phone number and stores the user, so later calls carry
        // its token; after the server-side logout the test expects that stored token to be
        // refused.
        UserSession.saveUser(api.smsLogin(UTokenBody("13900000002")).data!!)
        assertEquals(200, api.logout(LogoutBody()).status)

        // The refused token makes getWorks answer status -1; the sign-in screen is started through
        // the main looper, so the looper is drained before the recorded start is read.
        assertEquals(-1, api.getWorks(1, 10).status)
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, started.component!!.className)
    }
}
