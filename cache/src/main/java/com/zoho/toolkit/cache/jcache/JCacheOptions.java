package com.zoho.toolkit.cache.jcache;

import com.zoho.toolkit.cache.Cache;
import com.zoho.toolkit.cache.CacheBaseOptions;

import javax.cache.configuration.Configuration;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;

/**
 * Options for a cache over a JSR-107 provider: the provider's cache manager and the configuration
 * its caches are created with.
 *
 * @param <K> the type of keys maintained by the cache
 * @param <V> the type of mapped values
 * @param <C> the type of the provider's configuration
 */
@RequiredArgsConstructor
public class JCacheOptions<K, V, C extends Configuration<K, V>> extends CacheBaseOptions<K, V, JCacheOptions<K, V, C>> {

    @NonNull
    private final javax.cache.CacheManager cacheManager;
    @NonNull
    private final C configuration;

    /**
     * Takes the manager and configuration from the options passed in. It hands the configuration
     * on so JCacheImpl can decide whether to count lookups.
     */
    @Override
    protected Cache<K, V> createCache(String cacheName, JCacheOptions<K, V, C> cacheOptions) {
        // Every create() makes a new cache in the provider, which refuses a name it already holds.
        return new JCacheImpl<>(cacheOptions.cacheManager.createCache(cacheName, cacheOptions.configuration), cacheOptions.configuration);
    }
}
