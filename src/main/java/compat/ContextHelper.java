package compat;

/** Guards the context-level resource lookups, as ContextCompat's private lock does. */
public final class ContextHelper {
    public static final Object LOCK = new Object();

    private ContextHelper() {
    }
}
