/*
 * Sends a request through one shared OkHttp client and reports the outcome through the request's
 * context. CacheTask creates it with the cache and any stale entry, and run builds and enqueues
 * the OkHttp call. onAnswer then serves a 304 from that entry, stores a cacheable 200 and passes
 * the rest to deliver. CacheTask also calls deliver on a fresh hit, and the context's cancelled
 * flag makes sure only the first finisher reports.
 */
package network.task;

import anet.channel.request.Request;
import anet.channel.statist.RequestStatistic;
import anet.channel.util.ALog;
import anet.channel.util.ErrorConstant;
import anetwork.channel.cache.Cache;
import interceptor.RequestCallback;
import okhttp3.Call;
import okhttp3.CacheControl;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import response.ErrorResponse;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Sends the request over HTTP. With a cache, a stale entry is revalidated by its ETag (304 serves
 * the entry) and a cacheable answer is stored.
 */
public class NetworkTask implements RequestExecutor {
    /**
     * All tasks share this one client, so they share its connection pool and dispatcher.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final UnifiedRequestContext context;
    private final Cache cache;
    private final Cache.Entry entry;
    /**
     * run sets this before it enqueues the call. It is volatile so cancel on another thread sees
     * it; while it is still null, cancel does nothing.
     */
    private volatile Call call;

    public NetworkTask(UnifiedRequestContext context, Cache cache, Cache.Entry entry) {
        this.context = context;
        this.cache = cache;
        this.entry = entry;
    }

    @Override
    public void run() {
        // A request that has already finished, for example by timeout or a cache hit, is not sent.
        if (context.cancelled.get()) {
            return;
        }
        Request request = context.request.httpRequest;
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrlString());
        if (request.getHeaders() != null) {
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        // Only an entry that carries an ETag is revalidated; with no ETag the server answers in
        // full.
        if (entry != null && entry.etag != null) {
            builder.header("If-None-Match", entry.etag);
        }
        byte[] body = request.getBodyBytes();
        // With no body bytes the body is null. A body has no media type of its own, so any
        // Content-Type comes from the copied headers.
        builder.method(request.getMethod(), body == null ? null : RequestBody.create(body, null));
        call = CLIENT.newCall(builder.build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ALog.e("anet.NetworkTask", "request failed", context.identifier, "error", e);
                // An I/O failure carries no data, so the callback only gets onFinish, with
                // ERROR_IO_EXCEPTION.
                deliver(context, ErrorConstant.ERROR_IO_EXCEPTION, null, null, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read fully into bytes before the response is closed.
                try (Response r = response) {
                    onAnswer(r.code(), r.headers().toMultimap(), r.body().bytes(), r.cacheControl(), r.header("ETag"), r.message());
                }
            }
        });
    }

    private void onAnswer(int code, Map<String, List<String>> headers, byte[] data, CacheControl cacheControl, String etag, String message) {
        // A 304 is only used when the entry whose ETag was sent is there. It is reported as a 200
        // with the cached headers and data.
        if (code == 304 && entry != null) {
            deliver(context, 200, entry.responseHeaders, entry.data, "not modified");
            return;
        }
        // A 200 is stored only when there is a cache, the answer is not no-store, and it has a
        // max-age or an ETag. For example, max-age=60 gives a ttl of now + 60000 ms. An ETag
        // without max-age (maxAgeSeconds is -1) gives a ttl of the current time.
        if (code == 200 && cache != null && !cacheControl.noStore() && (cacheControl.maxAgeSeconds() >= 0 || etag != null)) {
            Cache.Entry fresh = new Cache.Entry();
            fresh.data = data;
            fresh.etag = etag;
            fresh.responseHeaders = headers;
            fresh.ttl = System.currentTimeMillis() + Math.max(cacheControl.maxAgeSeconds(), 0) * 1000L;
            cache.put(context.request.getUrlString(), fresh);
        }
        deliver(context, code, headers, data, message);
    }

    @Override
    public void cancel() {
        // The call is read once into a local, so the null check and the cancel act on the same
        // call.
        Call current = call;
        if (current != null) {
            current.cancel();
        }
    }

    /**
     * Reports the answer once: the first finisher (this, a cache hit or the timeout) wins the
     * cancelled flag, stops the pending timeout and records the statistic.
     */
    static void deliver(UnifiedRequestContext context, int code, Map<String, List<String>> headers, byte[] data, String desc) {
        // compareAndSet lets the first caller through and makes every later one return, whether
        // that is the network answer, a cache hit or the timeout.
        if (!context.cancelled.compareAndSet(false, true)) {
            return;
        }
        context.cancelTimeout();
        RequestStatistic statistic = context.request.statistic;
        // The statistic is filled in only if nothing has marked it done yet.
        if (statistic.isDone.compareAndSet(false, true)) {
            statistic.statusCode = code;
            statistic.msg = desc;
            statistic.rspEnd = System.currentTimeMillis();
        }
        RequestCallback callback = context.callback;
        // With data, the callback gets code and headers, then the data, then finish. A failure
        // without data goes straight to onFinish.
        if (data != null) {
            callback.onResponseCode(code, headers);
            callback.onDataReceived(data);
        }
        callback.onFinish(new ErrorResponse(code, desc, context.request.httpRequest));
    }
}
