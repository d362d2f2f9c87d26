package com.quarenix.cscore.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import androidx.collection.LruCache;

/**
 * {@code MemoryCache} based on Android's {@link LruCache}.
 * <p/>
 */
public abstract class MemoryCache<Key, T> implements Cache<Key, T> {

    /**
     * The memory cache implementation. Thread safe.
     */
    private final LruCache<Key, T> cache;

    /**
     * Default constructor for the Memory Cache. It calculates the cache size
     * based on the available memory that belongs to your app.
     * @param context An android context to retrieve info about the memory.
     */
    public MemoryCache(Context context) {
        // The capacity is in whatever unit sizeOfValue returns, so subclasses must measure in bytes to
        // match calculateCacheSize.
        cache = new LruCache<Key, T>(calculateCacheSize(context)) {
            @Override
            protected int sizeOf(Key key, T value) {
                // LruCache requires a non-negative size that does not change while the entry is
                // cached.
                return sizeOfValue(value);
            }
        };
    }

    @Override
    public boolean contains(Key key) {
        // A null key counts as absent rather than reaching LruCache, which rejects null keys.
        return key != null && cache.get(key) != null;
    }

    @Override
    public T get(Key key) {
        // Returns null both for a null key and for a miss, so callers cannot tell the two apart.
        return key == null ? null : cache.get(key);
    }

    @Override
    public void put(Key key, T value) {
        // LruCache rejects null keys and values, so such puts are logged and dropped instead of
        // throwing.
        if (key == null || value == null) {
            Log.w("MemoryCacheManager", "Trying to put key == null || value == null.");
            return;
        }
        cache.put(key, value);
    }

    @Override
    public void remove(Key key) {
        // A null key is ignored for the same reason as in put.
        if (key == null) {
            return;
        }
        cache.remove(key);
    }

    @Override
    public void evictAll() {
        cache.evictAll();
    }

    /**
     * Calculate how many memory does the cache has to occupy in the available memory of your android app.
     * @param context An android context needed to calculate the cache capacity
     * @return how many bytes of the available memory our cache has.
     */
    protected int calculateCacheSize(Context context) {
        // The memory class is in megabytes; for example 64 MB gives 67108864 bytes and a capacity
        // of 8388608.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // xmx memory in bytes
        final int memClass = am.getMemoryClass() * 1024 * 1024;

        // Use 1/8th of the available memory for this memory cache.
        return (int) (memClass * 0.125);
    }

    /**
     * Measure item size in bytes rather than units which is more practical
     * for a bitmap cache This is where the cache size will be effectively
     * calculated.
     *
     * @param value The element of type {@link T} to be measured.
     * @return The value in bytes.
     * @see LruCache#sizeOf
     */
    protected abstract int sizeOfValue(T value);
}
