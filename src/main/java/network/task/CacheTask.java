package network.task;

import anetwork.channel.cache.Cache;

/**
 * Answers from the cache while its entry is fresh; otherwise hands over to a NetworkTask, which
 * revalidates a stale entry and stores the new answer.
 */
public class CacheTask implements RequestExecutor {
    private final UnifiedRequestContext context;
    private final Cache cache;
    private volatile boolean cancelled;

    public CacheTask(UnifiedRequestContext context, Cache cache) {
        this.context = context;
        this.cache = cache;
    }

    @Override
    public void run() {
        if (cancelled || context.cancelled.get()) {
            return;
        }
        Cache.Entry entry = cache.get(context.request.getUrlString());
        if (entry != null && entry.isFresh()) {
            NetworkTask.deliver(context, 200, entry.responseHeaders, entry.data, "from cache");
            return;
        }
        NetworkTask networkTask = new NetworkTask(context, cache, entry);
        context.executor = networkTask;
        networkTask.run();
    }

    @Override
    public void cancel() {
        cancelled = true;
    }
}
