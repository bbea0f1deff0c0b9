package anet.channel.thread;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Stands in for anet's anet.channel.thread.ThreadPoolExecutorFactory, not served here: runs delayed tasks. */
public final class ThreadPoolExecutorFactory {
    private static final ScheduledThreadPoolExecutor SCHEDULER = new ScheduledThreadPoolExecutor(1, r -> {
        Thread thread = new Thread(r, "anet-scheduled");
        thread.setDaemon(true);
        return thread;
    });

    private ThreadPoolExecutorFactory() {
    }

    public static Future<?> submitScheduledTask(Runnable task, long delay, TimeUnit unit) {
        return SCHEDULER.schedule(task, delay, unit);
    }
}
