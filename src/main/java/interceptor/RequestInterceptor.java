package interceptor;

import anet.channel.request.Request;

/** Sees a request before it runs; it may change the request or the callback, then proceeds. */
public interface RequestInterceptor {

    void intercept(Chain chain);

    interface Chain {
        Request request();

        RequestCallback callback();

        void proceed(Request request, RequestCallback callback);
    }
}
