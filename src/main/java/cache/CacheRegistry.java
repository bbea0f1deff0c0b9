package cache;

import anetwork.channel.cache.Cache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/** The caches that requests may be served from, each with the rule that says which requests. */
public final class CacheRegistry {
    public static final ReentrantLock lock = new ReentrantLock();
    public static final List<Entry> entries = new ArrayList<>();

    private CacheRegistry() {
    }

    public interface Prediction {
        boolean handleCache(String url, Map<String, String> headers);
    }

    public static final class Entry {
        public final Cache cache;
        public final Prediction prediction;

        public Entry(Cache cache, Prediction prediction) {
            this.cache = cache;
            this.prediction = prediction;
        }
    }

    public static void register(Cache cache, Prediction prediction) {
        lock.lock();
        try {
            entries.add(new Entry(cache, prediction));
        } finally {
            lock.unlock();
        }
    }

    /** The first registered cache whose prediction accepts the request, or null. */
    public static Cache find(String url, Map<String, String> headers) {
        lock.lock();
        try {
            for (Entry entry : entries) {
                if (entry.prediction.handleCache(url, headers)) {
                    return entry.cache;
                }
            }
            return null;
        } finally {
            lock.unlock();
        }
    }
}
