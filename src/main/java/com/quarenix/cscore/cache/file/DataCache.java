package com.quarenix.cscore.cache.file;

import android.content.Context;
import android.util.Log;

import com.quarenix.cscore.cache.CacheManager;
import com.quarenix.cscore.cache.MemoryCache;

/**
 * A {@link CacheManager} that caches any type of object (yes, it's not type-safe) in the file system, and a {@link MemoryCache} in the upper-layer.
 * <p/>
 */
public class DataCache extends CacheManager<String, Object> {

    public DataCache(Context context) {
        // The anonymous subclass supplies the required size function for an untyped value.
        super(context, new MemoryCache<String, Object>(context) {
            @Override
            protected int sizeOfValue(Object value) {
                // Entries are not weighed, so this memory layer never evicts by size.
                return 0;
            }
        }, "cache-data");
        Log.d("FileMemDataCacheManager", "new instance on cache-data");
    }
}
