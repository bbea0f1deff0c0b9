/*
 * Sends real HTTP requests through the request pipeline to a local server, covering a registered
 * interceptor chain, a registered cache and a read timeout. Each request goes through
 * InterceptorChainRunner into a RequestTask, whose ResponseDispatcher reports to a Recorder, and
 * the test waits on the Recorder's latch for onFinish. The interceptor and cache registries are
 * global, so stop clears them after every test to keep one test's setup out of the next.
 */
package com.welrelia.face.library

import anet.channel.request.Request
import anetwork.channel.cache.Cache
import cache.CacheRegistry
import com.sun.net.httpserver.HttpServer
import interceptor.*
import java.net.InetSocketAddress
import java.util.concurrent.*
import network.task.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import request.*
import response.ErrorResponse

@RunWith(RobolectricTestRunner::class)
class RequestRunnerTest {
    /**
     * Port 0 lets the system pick a free port, and run reads the real one back from
     * server.address.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    /**
     * Holds every X-Trace value the /data handler received, or null where the header was absent.
     * Its size counts the requests that reached the network.
     */
    private val seen = CopyOnWriteArrayList<String?>()

    private class Recorder : RequestCallback {
        // Keeps every onFinish so that a duplicate finish shows up. body holds only the last data
        // chunk received.
        val finishes = CopyOnWriteArrayList<ErrorResponse>()
        val done = CountDownLatch(1)
        var body = ""
        override fun onResponseCode(code: Int, headers: Map<String, List<String>>?) {}
        override fun onDataReceived(data: ByteArray) { body = String(data) }
        override fun onFinish(event: ErrorResponse) { finishes.add(event); done.countDown() }
    }

    @Before
    fun start() {
        server.createContext("/data") { ex ->
            seen.add(ex.requestHeaders.getFirst("X-Trace"))
            ex.responseHeaders.add("Cache-Control", "max-age=60")
            // Declares 5 bytes to match "hello", and max-age=60 lets the cache keep the response.
            ex.sendResponseHeaders(200, 5)
            ex.responseBody.use { it.write("hello".toByteArray()) }
        }
        // Sleeps 800 ms and then answers 204 with no body (-1), well past the 150 ms timeout used
        // below.
        server.createContext("/slow") { Thread.sleep(800); it.sendResponseHeaders(204, -1); it.close() }
        // The thread pool lets the slow handler sleep without holding back other exchanges.
        server.executor = Executors.newCachedThreadPool()
        server.start()
    }

    @After
    fun stop() {
        server.stop(0)
        InterceptorRegistry.interceptors.clear()
        CacheRegistry.entries.clear()
    }

    private fun run(path: String, timeout: Int = 5000): Recorder {
        val recorder = Recorder()
        val url = "http://127.0.0.1:${server.address.port}$path"
        // The request carries sequence "7", no headers and no body.
        val config = RequestConfig(Request("7", url, "GET", emptyMap(), null), timeout, 0)
        // The dispatcher runs each callback at once on the calling thread.
        InterceptorChainRunner(RequestTask(config, ResponseDispatcher(recorder) { it.run() })).run()
        // Fails the test if no onFinish arrives within 5 seconds.
        assertTrue(recorder.done.await(5, TimeUnit.SECONDS))
        return recorder
    }

    @Test
    fun interceptorChainOrder() {
        val order = CopyOnWriteArrayList<String>()
        InterceptorRegistry.interceptors.add(RequestInterceptor { chain ->
            order.add("first")
            val r = chain.request()
            // Replaces the headers with X-Trace: first, so that both the next interceptor and the
            // server see it.
            chain.proceed(Request(r.seq, r.urlString, r.method, mapOf("X-Trace" to "first"), null), chain.callback())
        })
        InterceptorRegistry.interceptors.add(RequestInterceptor { chain ->
            order.add("second:" + chain.request().headers["X-Trace"])
            chain.proceed(chain.request(), chain.callback())
        })
        assertEquals("hello", run("/data").body)
        assertEquals(listOf("first", "second:first"), order)
        // The server got one request, carrying the header set by the first interceptor.
        assertEquals(listOf("first"), seen)
    }

    @Test
    fun cacheHitSkipsNetwork() {
        val store = ConcurrentHashMap<String, Cache.Entry>()
        CacheRegistry.register(object : Cache {
            override fun get(key: String) = store[key]
            override fun put(key: String, entry: Cache.Entry) { store[key] = entry }
        }) { url, _ -> url.endsWith("/data") }
        assertEquals(200, run("/data").finishes.single().code)
        val second = run("/data")
        // The second run is answered from the store: it has the same body and the description
        // "from cache", and the server has still been hit only once.
        assertEquals(listOf("hello", "from cache"), listOf(second.body, second.finishes.single().desc))
        assertEquals(1, seen.size)
    }

    @Test
    fun timeoutReportsMinus202Once() {
        val recorder = run("/slow", timeout = 150)
        // Waits past the 800 ms handler so that a late reply would have time to cause a second
        // finish. Only one -202 may be recorded.
        Thread.sleep(1000)
        assertEquals(listOf(-202), recorder.finishes.map { it.code })
    }
}
