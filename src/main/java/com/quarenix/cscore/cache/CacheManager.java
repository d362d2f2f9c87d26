package com.quarenix.cscore.cache;

import android.content.Context;
import android.util.Log;

import com.quarenix.cscore.json.StreamParser;
import com.quarenix.cscore.json.StreamWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Two-level cache: a {@link MemoryCache} in front of files in {@code <cacheDir>/<dirName>}, one file
 * per key, written and read with the {@link StreamWriter} / {@link StreamParser} given on each call.
 * <p/>
 */
public class CacheManager<Key, T> {
    private static final String TAG = "CacheManager";

    private final MemoryCache<Key, T> memoryCache;
    private final File directory;

    public CacheManager(Context context, MemoryCache<Key, T> memoryCache, String dirName) {
        this.memoryCache = memoryCache;
        this.directory = new File(context.getCacheDir(), dirName);
        // Created once here; if it is missing later, put only logs a warning and get finds no
        // file.
        directory.mkdirs();
    }

    public boolean contains(Key key) {
        return memoryCache.contains(key) || fileOf(key).exists();
    }

    public void remove(Key key) {
        memoryCache.remove(key);
        fileOf(key).delete();
    }

    public <V extends T> void put(Key key, V value, StreamWriter<V> writer) {
        // Memory is filled before the disk write, so a failed write still serves the value until
        // the memory cache drops it.
        memoryCache.put(key, value);
        try {
            // The writer closes the stream.
            writer.write(value, new FileOutputStream(fileOf(key)));
        } catch (IOException e) {
            Log.w(TAG, "Could not write the cache file of " + key, e);
        }
    }

    /**
     * Returns null when the key is neither in memory nor on disk.
     */
    @SuppressWarnings("unchecked")
    public <V extends T> V get(Key key, StreamParser<V> parser) {
        T value = memoryCache.get(key);
        if (value == null && fileOf(key).exists()) {
            try (InputStream input = new FileInputStream(fileOf(key))) {
                value = parser.parse(input);
                memoryCache.put(key, value);
            } catch (IOException e) {
                Log.w(TAG, "Could not read the cache file of " + key, e);
            }
        }
        // Unchecked: the parser's type must match what was put under this key, or the caller gets
        // a ClassCastException.
        return (V) value;
    }

    /**
     * Empties both levels.
     */
    public void clear() {
        memoryCache.evictAll();
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private File fileOf(Key key) {
        try {
            // One file per key's string form, URL-encoded into a single name: key "a/b c" becomes
            // file "a%2Fb+c".
            return new File(directory, URLEncoder.encode(String.valueOf(key), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
