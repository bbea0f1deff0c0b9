/*
 * Resolves drawables and colour state lists for a context, with a fallback path below API level
 * 23. On 23 and up, colours come straight from the context. Below that, a per-context cache keyed
 * by resource id is checked first, and an entry is reused only while the context's configuration
 * equals the one stored with it. A miss inflates the resource from XML with the context theme and
 * caches the result. Plain colour ints, and resources that fail to inflate, go to a second step
 * with its own cache keyed by resources and theme, which finally defers to the framework.
 */
package resources;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import androidx.appcompat.widget.ResourceManagerInternal;
import androidx.core.content.res.ColorStateListInflaterCompat;

import java.util.WeakHashMap;

import compat.ContextHelper;
import content.ColorResources;

@SuppressLint("RestrictedAPI")
public final class ResourceCompat {
    /**
     * One reusable TypedValue per thread, so lookups avoid a new allocation each call and threads
     * never share an instance.
     */
    public static final ThreadLocal<TypedValue> TYPED_VALUE_CACHE = new ThreadLocal<>();

    /**
     * Weak keys drop a context's entries once nothing else references that context; each context
     * maps resource ids to a list and its configuration.
     */
    public static final WeakHashMap<Context, SparseArray<CacheEntry>> COLOR_STATE_LIST_CACHE = new WeakHashMap<>(0);

    /**
     * Guards every read and write of COLOR_STATE_LIST_CACHE, since WeakHashMap and SparseArray are
     * not synchronized.
     */
    public static final Object CACHE_LOCK = new Object();

    public static Drawable getDrawable(Context context, int resId) {
        // Delegates to AppCompat's internal resource manager, which is why the class suppresses
        // the restricted-API lint.
        return ResourceManagerInternal.get().getDrawable(context, resId);
    }

    public static ColorStateList getColorStateList(Context context, int i) {
        if (Build.VERSION.SDK_INT >= 23) {
            return context.getColorStateList(i);
        }
        ColorStateList cachedList;
        synchronized (CACHE_LOCK) {
            SparseArray<CacheEntry> sparseArray = COLOR_STATE_LIST_CACHE.get(context);
            CacheEntry cacheEntry;
            // A missing map, an empty map and a missing id all count as a miss.
            if (sparseArray == null || sparseArray.size() <= 0 || (cacheEntry = sparseArray.get(i)) == null) {
                cachedList = null;
            } else if (cacheEntry.configuration.equals(context.getResources().getConfiguration())) {
                cachedList = cacheEntry.colorStateList;
            } else {
                sparseArray.remove(i);
                cachedList = null;
            }
        }
        if (cachedList != null) {
            return cachedList;
        }
        Resources resources = context.getResources();
        ThreadLocal<TypedValue> threadLocal = TYPED_VALUE_CACHE;
        TypedValue typedValue = threadLocal.get();
        if (typedValue == null) {
            typedValue = new TypedValue();
            threadLocal.set(typedValue);
        }
        boolean isColorInt = true;
        // The true argument resolves references, so an alias to a colour reports the type of the
        // final value.
        resources.getValue(i, typedValue, true);
        int type = typedValue.type;
        // Colour int types are plain values; only other resources are inflated from XML
        if (type < TypedValue.TYPE_FIRST_COLOR_INT || type > TypedValue.TYPE_LAST_COLOR_INT) {
            isColorInt = false;
        }
        ColorStateList colorStateList = null;
        if (!isColorInt) {
            Resources xmlResources = context.getResources();
            XmlResourceParser xml = xmlResources.getXml(i);
            try {
                colorStateList = ColorStateListInflaterCompat.createFromXml(xmlResources, xml, context.getTheme());
            } catch (Exception e) {
                Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", e);
                colorStateList = null;
            } finally {
                // The parser is closed on both success and failure.
                xml.close();
            }
        }
        if (colorStateList != null) {
            synchronized (CACHE_LOCK) {
                SparseArray<CacheEntry> sparseArray2 = COLOR_STATE_LIST_CACHE.get(context);
                if (sparseArray2 == null) {
                    sparseArray2 = new SparseArray<>();
                    COLOR_STATE_LIST_CACHE.put(context, sparseArray2);
                }
                // The entry records the configuration at inflation time, which the staleness check
                // above compares against on later calls.
                sparseArray2.append(i, new CacheEntry(colorStateList, context.getResources().getConfiguration()));
            }
            return colorStateList;
        }
        Object lock = ContextHelper.LOCK;
        Resources themedResources = context.getResources();
        Resources.Theme theme = context.getTheme();
        ThreadLocal<TypedValue> tempValue = ColorResources.TEMP_TYPED_VALUE;
        ColorStateList result = null;
        if (Build.VERSION.SDK_INT >= 23) {
            result = themedResources.getColorStateList(i, theme);
        } else {
            // This cache is keyed by resources and theme together, so the same id under another
            // theme gets a separate entry.
            ColorResources.ColorCacheKey cacheKey = new ColorResources.ColorCacheKey(themedResources, theme);
            ColorStateList cachedResult;
            synchronized (ColorResources.COLOR_CACHE_LOCK) {
                SparseArray<ColorResources.ColorCacheEntry> entries = ColorResources.COLOR_CACHES.get(cacheKey);
                ColorResources.ColorCacheEntry entry;
                if (entries == null || entries.size() <= 0 || (entry = entries.get(i)) == null) {
                    cachedResult = null;
                } else if (entry.configuration.equals(themedResources.getConfiguration())) {
                    cachedResult = entry.value;
                } else {
                    entries.remove(i);
                    cachedResult = null;
                }
            }
            if (cachedResult != null) {
                result = cachedResult;
            } else {
                ThreadLocal<TypedValue> valueHolder = ColorResources.TEMP_TYPED_VALUE;
                TypedValue value = valueHolder.get();
                if (value == null) {
                    value = new TypedValue();
                    valueHolder.set(value);
                }
                themedResources.getValue(i, value, true);
                int valueType = value.type;
                // 28 to 31 is the TypedValue colour-int range, the same bounds checked at the
                // first step; only other types are inflated from XML.
                if (valueType < 28 || valueType > 31) {
                    XmlResourceParser xml = themedResources.getXml(i);
                    try {
                        result = ColorStateListInflaterCompat.createFromXml(themedResources, xml, theme);
                    } catch (Exception e) {
                        Log.e("ResourcesCompat", "Failed to inflate ColorStateList, leaving it to the framework", e);
                    } finally {
                        xml.close();
                    }
                }
                if (result != null) {
                    synchronized (ColorResources.COLOR_CACHE_LOCK) {
                        WeakHashMap<ColorResources.ColorCacheKey, SparseArray<ColorResources.ColorCacheEntry>> caches = ColorResources.COLOR_CACHES;
                        SparseArray<ColorResources.ColorCacheEntry> entries = caches.get(cacheKey);
                        if (entries == null) {
                            entries = new SparseArray<>();
                            caches.put(cacheKey, entries);
                        }
                        // Stores the configuration of the key's resources, the same Resources
                        // object as themedResources.
                        entries.append(i, new ColorResources.ColorCacheEntry(result, cacheKey.resources.getConfiguration()));
                    }
                } else {
                    // Colour ints and failed inflations end at the framework's unthemed lookup,
                    // and that result is not cached here.
                    result = themedResources.getColorStateList(i);
                }
            }
        }
        return result;
    }

    /**
     * Pairs a cached list with the configuration in force when it was inflated.
     */
    public static class CacheEntry {
        public final ColorStateList colorStateList;
        public final Configuration configuration;

        public CacheEntry(ColorStateList colorStateList, Configuration configuration) {
            this.colorStateList = colorStateList;
            this.configuration = configuration;
        }
    }
}
