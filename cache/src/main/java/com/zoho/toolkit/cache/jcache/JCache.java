/*
 * Declares a Cache type for JCache, whose static factory hands the name to the options object that
 * builds the cache.
 */
package com.zoho.toolkit.cache.jcache;

import com.zoho.toolkit.cache.Cache;

import javax.cache.configuration.Configuration;

import lombok.NonNull;

public interface JCache<K,V> extends Cache<K,V> {

    static <K,V,C extends Configuration<K,V>> Cache<K,V> createCache (@NonNull String cacheName, @NonNull JCacheOptions<K,V,C> jCacheOptions) {
        return jCacheOptions.create(cacheName);
    }

}
