/*
 * Pairs a request with its timeout, retry count and statistic. It copies the request's seq and
 * creates a statistic for its URL when it is built.
 */
package request;

import anet.channel.request.Request;
import anet.channel.statist.RequestStatistic;

import java.util.Map;

/** A request with its timeout (ms per attempt), retry count and statistic. */
public class RequestConfig {
    /**
     * This field is not final, so it can be swapped. getUrlString and getHeaders follow the
     * current request, while seq and the statistic keep the values from the first request.
     */
    public Request httpRequest;
    public final String seq;
    public final int timeout;
    public final int retryCount;
    public final RequestStatistic statistic;

    public RequestConfig(Request request, int timeout, int retryCount) {
        this.httpRequest = request;
        this.seq = request.getSeq();
        this.timeout = timeout;
        this.retryCount = retryCount;
        this.statistic = new RequestStatistic(request.getUrlString());
    }

    public String getUrlString() {
        return httpRequest.getUrlString();
    }

    public Map<String, String> getHeaders() {
        return httpRequest.getHeaders();
    }
}
