package anet.channel.statist;

/** Stands in for anet's anet.channel.statist.ExceptionStatistic, not served here: a failed request's report. */
public class ExceptionStatistic {
    public final int resultCode;
    public final String resultMsg;
    public final RequestStatistic request;
    public final Throwable exception;

    public ExceptionStatistic(int resultCode, String resultMsg, RequestStatistic request, Throwable exception) {
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
        this.request = request;
        this.exception = exception;
    }

    @Override
    public String toString() {
        return "ExceptionStatistic{resultCode=" + resultCode + ", resultMsg=" + resultMsg + ", request=" + request + ", exception=" + exception + "}";
    }
}
