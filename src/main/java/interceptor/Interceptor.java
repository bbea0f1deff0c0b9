package interceptor;

/** Marks a routing interceptor, listed by a Route for its target. */
public interface Interceptor {
}
