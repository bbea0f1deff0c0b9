/*
 * Moves a request's callbacks onto an executor, posting each event as its own task to the
 * listener.
 */
package request;

import interceptor.RequestCallback;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import response.ErrorResponse;

/** Hands a request's events to its listener on the given executor, in the order they come. */
public class ResponseDispatcher implements RequestCallback {
    public String seq;
    private final RequestCallback listener;
    private final Executor executor;

    public ResponseDispatcher(RequestCallback listener, Executor executor) {
        this.listener = listener;
        this.executor = executor;
    }

    @Override
    public void onResponseCode(int code, Map<String, List<String>> headers) {
        // Each method only posts a task. The listener's events keep their order only if the
        // executor runs tasks in sequence, for example on a single thread.
        executor.execute(() -> listener.onResponseCode(code, headers));
    }

    @Override
    public void onDataReceived(byte[] data) {
        executor.execute(() -> listener.onDataReceived(data));
    }

    @Override
    public void onFinish(ErrorResponse event) {
        executor.execute(() -> listener.onFinish(event));
    }
}
