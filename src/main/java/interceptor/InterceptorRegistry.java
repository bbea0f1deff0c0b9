package interceptor;

import java.util.concurrent.CopyOnWriteArrayList;

/** The request interceptors, called in this order before a request reaches a cache or the network. */
public final class InterceptorRegistry {
    public static final CopyOnWriteArrayList<RequestInterceptor> interceptors = new CopyOnWriteArrayList<>();

    private InterceptorRegistry() {
    }
}
