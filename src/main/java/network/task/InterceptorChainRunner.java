/*
 * Runnable that starts processing for one RequestTask unless its context is already cancelled.
 * When interceptors are registered, it hands the request to the first one. When none are
 * registered, it picks a cache or network executor, runs it and schedules the timeout itself. That
 * branch does the same work as ChainCallback.proceed does at the end of the chain, so executor
 * selection has to be changed in both places.
 */
package network.task;

import anet.channel.request.Request;
import anet.channel.util.ALog;
import anetwork.channel.cache.Cache;
import cache.CacheRegistry;
import config.CacheFlags;
import interceptor.InterceptorRegistry;
import interceptor.RequestCallback;
import interceptor.RequestInterceptor;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class InterceptorChainRunner implements Runnable {
    public final RequestTask owner;

    public InterceptorChainRunner(RequestTask requestTask) {
        this.owner = requestTask;
    }

    @Override
    public void run() {
        RequestTask requestTask = this.owner;
        UnifiedRequestContext context = requestTask.context;
        Request request = context.request.httpRequest;
        RequestCallback requestCallback = context.callback;
        // A set flag means the request was cancelled or timed out before this ran; the runner then
        // only logs, and no executor is started.
        if (context.cancelled.get()) {
            ALog.i("anet.UnifiedRequestTask", "request canneled or timeout in processing interceptor",
                    request.getSeq());
            return;
        }

        CopyOnWriteArrayList<RequestInterceptor> copyOnWriteArrayList = InterceptorRegistry.interceptors;
        if (copyOnWriteArrayList.size() > 0) {
            // Index 1 because interceptor 0 is called right here. With two interceptors, 0 runs
            // here, its proceed uses index 1 to call interceptor 1, and that proceed, at index 2,
            // reaches the end and executes the request.
            RequestTask.ChainCallback chainCallback = requestTask.new ChainCallback(1, request,
                    requestCallback);
            copyOnWriteArrayList.get(0).intercept(chainCallback);
        } else {
            UnifiedRequestContext context2 = requestTask.context;
            context2.request.httpRequest = request;
            context2.callback = requestCallback;
            Cache cache = null;
            if (CacheFlags.enabled) {
                String url = requestTask.context.request.getUrlString();
                Map<String, String> headers = requestTask.context.request.getHeaders();
                // The first registered cache whose prediction accepts the request is used.
                try {
                    // The registry lock is held for the whole scan and released in finally, even
                    // if a prediction throws.
                    CacheRegistry.lock.lock();
                    for (CacheRegistry.Entry entry : CacheRegistry.entries) {
                        if (entry.prediction.handleCache(url, headers)) {
                            cache = entry.cache;
                            break;
                        }
                    }
                } finally {
                    CacheRegistry.lock.unlock();
                }
            }
            UnifiedRequestContext context3 = requestTask.context;
            if (cache != null) {
                // A cache match replaces the network call with a CacheTask on the same context.
                context3.executor = new CacheTask(context3, cache);
            } else {
                context3.executor = new NetworkTask(context3, null, null);
            }

            context3.executor.run();
            // The timeout is scheduled only after the executor's run call has returned.
            requestTask.scheduleTimeout();
        }
    }
}
