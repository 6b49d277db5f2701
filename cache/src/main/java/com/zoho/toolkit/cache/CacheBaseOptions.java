package com.zoho.toolkit.cache;

import lombok.NonNull;

import org.jetbrains.annotations.ApiStatus;

/**
 * Abstract base class for cache options, providing the creation of {@link Cache} instances.
 *
 * @param <K> the type of keys maintained by the cache
 * @param <V> the type of mapped values
 * @param <O> the type of cache options
 */
@ApiStatus.OverrideOnly
public abstract class CacheBaseOptions<K, V, O extends CacheBaseOptions<K, V, O>> {

    /**
     * Creates a new {@link Cache} instance with the specified cache name and options.
     *
     * @param cacheName the name of the cache
     * @param cacheOptions the options for the cache
     * @return a new {@link Cache} instance
     */
    @ApiStatus.OverrideOnly
    protected abstract Cache<K, V> createCache(String cacheName, O cacheOptions);

    /**
     * Creates a new {@link Cache} instance with the specified cache name using these options.
     *
     * @param cacheName the name of the cache
     * @return a new {@link Cache} instance
     */
    public final Cache<K, V> create(@NonNull String cacheName) {
        //noinspection unchecked
        return createCache(cacheName, (O) this);
    }
}
