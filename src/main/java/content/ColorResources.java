/*
 * Declares shared state only: the class has no lookup logic, so callers fill and read COLOR_CACHES
 * themselves.
 */
package content;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.SparseArray;
import android.util.TypedValue;

import java.util.WeakHashMap;

/**
 * The themed color state list cache that ResourcesCompat keeps privately: lists by resource id,
 * per Resources and Theme, each with the configuration it was built under.
 */
public final class ColorResources {
    /**
     * Each thread gets its own TypedValue, null until that thread sets one.
     */
    public static final ThreadLocal<TypedValue> TEMP_TYPED_VALUE = new ThreadLocal<>();
    /**
     * Keys are held weakly, so an entry can go once its key object is otherwise unreachable;
     * neither WeakHashMap nor SparseArray synchronizes.
     */
    public static final WeakHashMap<ColorCacheKey, SparseArray<ColorCacheEntry>> COLOR_CACHES = new WeakHashMap<>(0);
    /**
     * A shared monitor; nothing in this class locks on it.
     */
    public static final Object COLOR_CACHE_LOCK = new Object();

    private ColorResources() {
    }

    public static final class ColorCacheKey {
        public final Resources resources;
        public final Resources.Theme theme;

        public ColorCacheKey(Resources resources, Resources.Theme theme) {
            this.resources = resources;
            this.theme = theme;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof ColorCacheKey)) {
                return false;
            }
            ColorCacheKey other = (ColorCacheKey) o;
            // Resources must be non-null; themes match when both are null or equal.
            return resources.equals(other.resources) && (theme == null ? other.theme == null : theme.equals(other.theme));
        }

        @Override
        public int hashCode() {
            // Agrees with equals: a null theme adds 0, so such a key hashes to
            // resources.hashCode() * 31.
            return resources.hashCode() * 31 + (theme == null ? 0 : theme.hashCode());
        }
    }

    public static final class ColorCacheEntry {
        public final ColorStateList value;
        public final Configuration configuration;

        public ColorCacheEntry(ColorStateList value, Configuration configuration) {
            this.value = value;
            this.configuration = configuration;
        }
    }
}
