package com.zoho.toolkit.cache;

import java.util.Collection;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;

import lombok.NonNull;

import org.jetbrains.annotations.ApiStatus;

/**
 * Manages caches.
 *
 * @see Cache
 */
@ApiStatus.NonExtendable
public interface CacheManager extends AutoCloseable {
    /** The default cache manager instance. */
    static CacheManager defaultManager() {
        // Every call returns the same shared manager, while newInstance gives a separate one.
        return DefaultCacheManager.MANAGER;
    }

    /** Creates a new cache manager instance. */
    static CacheManager newInstance() {
        return new DefaultCacheManager();
    }

    /**
     * Creates a cache with the specified name and cache options.
     *
     * @param cacheName the name of the cache to create
     * @param options the options for the cache
     * @return the created cache
     */
    <K, V, C extends Cache<K, V>, CC extends CacheBaseOptions<K, V, CC>> C createCache(@NonNull String cacheName, @NonNull CC options);

    /**
     * Retrieves the existing cache with the specified name or create a new one.
     *
     * @param cacheName the name of the cache to retrieve or create
     * @param optionsFactory the factory to create the options if the cache does not exist
     * @return the retrieved or created cache
     */
    <K, V, C extends Cache<K, V>, O extends CacheBaseOptions<K, V, O>> C getOrCreateCache(@NonNull String cacheName, @NonNull Function<String, O> optionsFactory);

    /**
     * Retrieves the cache with the specified name.
     *
     * @param cacheName the name of the cache to retrieve
     * @return the retrieved cache
     */
    <K, V, C extends Cache<K, V>> C getCache(@NonNull String cacheName);

    /**
     * Checks if a cache with the specified name exists.
     *
     * @param cacheName the name of the cache to check
     * @return {@code true} if a cache with the specified name, false otherwise
     */
    boolean contains(@NonNull String cacheName);

    /**
     * Returns a collection of names of the existing caches
     */
    Collection<String> cacheNames();

    /**
     * Closes the cache with the specified name.
     *
     * @param cacheName the name of the cache to close
     */
    void closeCache(@NonNull String cacheName);

    /**
     * Closes the cache with the specified name and destroy the underlying store.
     *
     * @param cacheName the name of the cache to close
     */
    void destroyCache(@NonNull String cacheName);

    /**
     * This narrows AutoCloseable.close so that it throws no checked exception.
     */
    @Override
    void close();

    /**
     * Creates a {@link CacheManager} instance for multi-tenancy environment
     * @param idSupplier - a lambda that has to return unique id for each tenant, or any value that identifies this tenant unique. This id will be passed to all related functions.
     * @param createCacheManager - a lambda that creates {@link CacheManager} for a given unique id
     * @param cacheNameTransformer - a lambda that transforms a given cache name for the given unique id
     * @param cacheNameUnTransformer - a lambda that un-transforms a given cache name for the given unique id
     * @param idExtractor - a lambda that extracts the unique id from the given cache name
     * @return instance of the multi-tenant cache manager
     * @param <ID> type of the unique id that identifies the tenant
     */
    static <ID> CacheManager newMultiTenantCacheManagerInstance(
            @NonNull Supplier<ID> idSupplier,
            @NonNull Function<ID, CacheManager> createCacheManager,
            @NonNull BiFunction<String, ID, String> cacheNameTransformer,
            @NonNull BiFunction<String, ID, String> cacheNameUnTransformer,
            @NonNull Function<String, ID> idExtractor) {
        // Each call uses idSupplier to pick a tenant. Names are passed through
        // cacheNameTransformer going in and cacheNameUnTransformer coming out, and idExtractor
        // maps a stored name back to its tenant. The transform and un-transform functions must
        // reverse each other for the same id.
        return new DefaultMultiTenantCacheManager<>(idSupplier, createCacheManager, cacheNameTransformer, cacheNameUnTransformer, idExtractor);
    }
}
