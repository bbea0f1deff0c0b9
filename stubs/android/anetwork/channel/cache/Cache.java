package anetwork.channel.cache;

import java.util.List;
import java.util.Map;

/** Stands in for anet's anetwork.channel.cache.Cache, not served here: a store of responses by url. */
public interface Cache {
    Entry get(String key);

    void put(String key, Entry entry);

    class Entry {
        public byte[] data;
        public String etag;
        /** Time (ms) until which the entry may be served without asking the server. */
        public long ttl;
        public Map<String, List<String>> responseHeaders;

        public boolean isFresh() {
            return System.currentTimeMillis() < ttl;
        }
    }
}
