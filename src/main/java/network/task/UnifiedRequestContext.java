/*
 * Mutable state shared by one request's RequestTask, its chain callbacks and its TimeoutTask. It
 * holds the config and sequence id, the cancelled flag that decides which path finishes the
 * request, the current executor, the callback and the pending timeout future.
 */
package network.task;

import interceptor.RequestCallback;
import request.RequestConfig;

import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

public class UnifiedRequestContext {
    public final RequestConfig request;
    public final String identifier;
    /**
     * Only the first compareAndSet from false to true succeeds, which is how the timeout and the
     * other finish paths exclude each other.
     */
    public volatile AtomicBoolean cancelled;
    public volatile RequestExecutor executor;
    public RequestCallback callback;
    public volatile Future timeoutFuture;

    public UnifiedRequestContext(RequestConfig request, RequestCallback cancel) {
        this.cancelled = new AtomicBoolean();
        this.executor = null;
        this.timeoutFuture = null;
        this.request = request;
        this.identifier = request.seq;
        this.callback = cancel;
    }

    /**
     * Cancels the pending timeout with interruption allowed and clears the field; with nothing
     * pending it does nothing, so repeated calls have no effect.
     */
    public void cancelTimeout() {
        Future future = this.timeoutFuture;
        if (future != null) {
            future.cancel(true);
            this.timeoutFuture = null;
        }
    }
}
