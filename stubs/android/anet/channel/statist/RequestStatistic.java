package anet.channel.statist;

import java.util.concurrent.atomic.AtomicBoolean;

/** Stands in for anet's anet.channel.statist.RequestStatistic, not served here: how one request ended. */
public class RequestStatistic {
    public final String url;
    public final AtomicBoolean isDone = new AtomicBoolean();
    public volatile int statusCode;
    public volatile String msg;
    public volatile long rspEnd;

    public RequestStatistic(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "RequestStatistic{url=" + url + ", statusCode=" + statusCode + ", msg=" + msg + ", rspEnd=" + rspEnd + "}";
    }
}
