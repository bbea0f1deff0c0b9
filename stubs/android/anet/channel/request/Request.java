package anet.channel.request;

import java.util.Map;

/**
 * Stands in for anet's (Alibaba ANet networking SDK) anet.channel.request.Request, not served here:
 * one HTTP request with its sequence id, url, method, headers and body.
 */
public class Request {
    private final String seq;
    private final String url;
    private final String method;
    private final Map<String, String> headers;
    private final byte[] body;

    public Request(String seq, String url, String method, Map<String, String> headers, byte[] body) {
        this.seq = seq;
        this.url = url;
        this.method = method;
        this.headers = headers;
        this.body = body;
    }

    public String getSeq() {
        return seq;
    }

    public String getUrlString() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public byte[] getBodyBytes() {
        return body;
    }
}
