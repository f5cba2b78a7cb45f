package unnamed;

import java.util.WeakHashMap;

/** Represents a container that holds a weak hash map cache instance. */
public final class WeakCacheHolder {
    public static final WeakCacheHolder INSTANCE = new WeakCacheHolder();
    /**
     * One static map shared by all callers. Entries drop once their keys are no longer strongly
     * reachable. It is not synchronized.
     */
    public static final WeakHashMap cache = new WeakHashMap<>();

    /** Returns the cache instance. */
    public final WeakHashMap getCache() {
        return cache;
    }
}
