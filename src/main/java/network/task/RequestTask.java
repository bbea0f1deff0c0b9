/*
 * Holds the shared context of one request and moves it through the registered interceptors.
 * ChainCallback objects walk the interceptor list by index. When the end is reached, the request
 * runs through a cache task if a cache is found, otherwise through a network task, and
 * scheduleTimeout then arms a TimeoutTask. The constructor copies the config's sequence id into
 * the dispatcher before the context is built.
 */
package network.task;

import anet.channel.request.Request;
import anet.channel.thread.ThreadPoolExecutorFactory;
import anetwork.channel.cache.Cache;
import cache.CacheRegistry;
import config.CacheFlags;
import interceptor.InterceptorRegistry;
import interceptor.RequestCallback;
import interceptor.RequestInterceptor;
import request.RequestConfig;
import request.ResponseDispatcher;

import java.util.concurrent.TimeUnit;

public class RequestTask {
    public UnifiedRequestContext context;

    public RequestTask(RequestConfig requestConfig, ResponseDispatcher responseDispatcher) {
        responseDispatcher.seq = requestConfig.seq;
        this.context = new UnifiedRequestContext(requestConfig, responseDispatcher);
    }

    /**
     * The chain given to each interceptor: index is the position of the next interceptor to call,
     * and request and callback are the values the previous step passed on.
     */
    public class ChainCallback implements RequestInterceptor.Chain {
        public int index = 0;
        private final Request request;
        private final RequestCallback callback;

        public ChainCallback(int index, Request request, RequestCallback callback) {
            this.index = index;
            this.request = request;
            this.callback = callback;
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public RequestCallback callback() {
            return callback;
        }

        // Calls the next interceptor; after the last one the request goes to a cache or the network.
        @Override
        public void proceed(Request request, RequestCallback callback) {
            // Interceptors may pass a different request or callback to proceed; whatever reaches
            // the end of the chain is what gets stored and executed.
            if (index < InterceptorRegistry.interceptors.size()) {
                InterceptorRegistry.interceptors.get(index).intercept(new ChainCallback(index + 1, request, callback));
                return;
            }
            // The final request and callback are stored in the context, where TimeoutTask reads
            // them to build and deliver its error response.
            context.request.httpRequest = request;
            context.callback = callback;
            // With caching disabled the network task is always chosen.
            Cache cache = CacheFlags.enabled ? CacheRegistry.find(context.request.getUrlString(), context.request.getHeaders()) : null;
            context.executor = cache != null ? new CacheTask(context, cache) : new NetworkTask(context, null, null);
            context.executor.run();
            scheduleTimeout();
        }
    }

    // Schedules the timeout check after timeout * (retryCount + 1) milliseconds.
    public final void scheduleTimeout() {
        UnifiedRequestContext context = this.context;
        // Kind 1 selects the timeout branch of TimeoutTask.
        TimeoutTask timeoutTask = new TimeoutTask(this, 1);
        RequestConfig requestConfig = context.request;
        int timeout = requestConfig.timeout;
        // For example, timeout 10000 with retryCount 2 schedules the check after 30000 ms.
        context.timeoutFuture = ThreadPoolExecutorFactory.submitScheduledTask(timeoutTask, (timeout * (requestConfig.retryCount + 1)), TimeUnit.MILLISECONDS);
    }
}
