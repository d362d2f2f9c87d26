package com.quarenix.cscore.cache;

/**
 * Common interface for caches that will be used to implement the {@link CacheManager} class.
 * <p/>
 */
public interface Cache<Key, T> {

	/**
	 * Checks if the given key exists in the cache.
	 * @param key The identifier of the data. Key has to implement equals
	 * @return true if the key exists in the cache and false otherwise.
	 */
	public boolean contains(Key key);

	/**
	 * Retrieves the data that match the given key if exists.
	 * @param key The cache key
	 * @return An object of type {@link T}
	 */
	public T get(Key key);

	/**
	 * Adds data to the cache with the specified key.
     *
	 * @param key The cache key
	 * @param data The data
	 */
	public void put(Key key, T data);

	/**
	 * Removes the cached data for the given key from the cache
	 * @param key The cache key
	 */
	public void remove(Key key);

    /**
     * Evicts all of the cached values which belong to the cache manager.
     */
	public void evictAll();

}
