package config;

/** Global switch: while on, requests are first offered to the registered caches. */
public final class CacheFlags {
    public static volatile boolean enabled = true;

    private CacheFlags() {
    }
}
