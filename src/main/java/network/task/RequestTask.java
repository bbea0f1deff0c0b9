package network.task;

import anet.channel.request.Request;
import anet.channel.thread.ThreadPoolExecutorFactory;
import interceptor.RequestCallback;
import interceptor.RequestInterceptor;
import request.RequestConfig;
import request.ResponseDispatcher;

import java.util.concurrent.TimeUnit;

public class RequestTask {
    public UnifiedRequestContext context;

    /**
     * Copies the request sequence onto the dispatcher before wrapping both, so dispatcher and
     * context share one identifier.
     */
    public RequestTask(RequestConfig requestConfig, ResponseDispatcher responseDispatcher) {
        responseDispatcher.seq = requestConfig.seq;
        this.context = new UnifiedRequestContext(requestConfig, responseDispatcher);
    }

    public class ChainCallback implements RequestInterceptor.Chain {
        public int index = 0;

        public ChainCallback(int i, Request request, RequestCallback requestCancellable) {
            this.index = i;
        }
    }

    // Schedules the timeout check after timeout * (retryCount + 1) milliseconds.
    public final void scheduleTimeout() {
        UnifiedRequestContext context = this.context;
        // Kind 1 makes TimeoutTask run its timeout handling instead of the executor.
        TimeoutTask timeoutTask = new TimeoutTask(this, 1);
        RequestConfig requestConfig = context.request;
        int i = requestConfig.timeout;
        // Example: timeout 10000 and retryCount 2 give 30000 ms. The future is kept so
        // cancelTimeout can stop it.
        context.timeoutFuture = ThreadPoolExecutorFactory.submitScheduledTask(timeoutTask, (i * (requestConfig.retryCount + 1)), TimeUnit.MILLISECONDS);
    }
}
