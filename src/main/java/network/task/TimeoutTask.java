/*
 * Runnable with two roles chosen by kind: kind 0 just runs the context's current executor, and any
 * other kind finishes the request as timed out. The timeout path acts only if it is the first to
 * set the context's cancelled flag. It then records the timeout status, cancels and clears the
 * executor, and sends an error response to the context's callback.
 */
package network.task;

import anet.channel.appmonitor.AppMonitor;
import anet.channel.statist.ExceptionStatistic;
import anet.channel.statist.RequestStatistic;
import anet.channel.util.ALog;
import anet.channel.util.ErrorConstant;
import interceptor.RequestCallback;
import request.ResponseDispatcher;
import response.ErrorResponse;

public class TimeoutTask implements Runnable {
    // 0 runs the current executor, any other value handles a request timeout.
    public final int kind;
    public final RequestTask owner;

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                this.owner.context.executor.run();
                return;
            default:
                // compareAndSet lets the timeout act at most once per context; if the flag is
                // already true because of a cancel or an earlier finish, nothing happens.
                if (this.owner.context.cancelled.compareAndSet(false, true)) {
                    RequestStatistic requestStatistic = this.owner.context.request.statistic;
                    // isDone guards the statistic separately, so only the first finisher records
                    // and commits the timeout status.
                    if (requestStatistic.isDone.compareAndSet(false, true)) {
                        requestStatistic.statusCode = ErrorConstant.ERROR_REQUEST_TIME_OUT;
                        requestStatistic.msg = ErrorConstant.getErrMsg(ErrorConstant.ERROR_REQUEST_TIME_OUT);
                        // rspEnd records the wall-clock time at which the timeout fired.
                        requestStatistic.rspEnd = System.currentTimeMillis();
                        ALog.e("anet.UnifiedRequestTask", "task time out", this.owner.context.identifier, "rs", requestStatistic);
                        AppMonitor.getInstance().commitStat(new ExceptionStatistic(ErrorConstant.ERROR_REQUEST_TIME_OUT, null, requestStatistic, null));
                    }

                    UnifiedRequestContext context = this.owner.context;
                    if (context.executor != null) {
                        // Cancelling before clearing the field reaches the executor that was
                        // current; afterwards the context holds no executor.
                        context.executor.cancel();
                        context.executor = null;
                    }

                    UnifiedRequestContext context2 = this.owner.context;
                    RequestCallback requestCallback = context2.callback;
                    // The error response carries the timeout code and the last request stored in
                    // the context by the chain.
                    ErrorResponse errorResponse = new ErrorResponse(ErrorConstant.ERROR_REQUEST_TIME_OUT, null,
                            context2.request.httpRequest);
                    // The context's callback is assumed to be the ResponseDispatcher given to
                    // RequestTask's constructor; onFinish delivers the timeout response through
                    // it.
                    ResponseDispatcher responseDispatcher = (ResponseDispatcher) requestCallback;
                    responseDispatcher.onFinish(errorResponse);
                    return;
                }
        }
    }

    public TimeoutTask(RequestTask requestTask, int kind) {
        this.kind = kind;
        this.owner = requestTask;
    }
}
