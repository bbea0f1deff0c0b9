/*
 * One route step: its target class, its interceptors and the following route.
 */
package routing;

import interceptor.Interceptor;

public interface Route {

    Class<?> getTargetClass();

    Interceptor[] getInterceptors();

    Route getNext();

}
