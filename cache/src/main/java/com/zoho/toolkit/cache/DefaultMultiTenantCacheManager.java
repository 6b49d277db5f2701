/*
 * Routes cache calls to one CacheManager per tenant id and creates those managers lazily in a
 * concurrent map through the supplied factory. The id comes from the supplier. Name-based calls go
 * through the private getCache, which takes the id from the cache name instead when the supplier
 * gives null. Cache names are rewritten per tenant by the transformer before they reach the
 * tenant's manager, and the un-transformer turns them back when they are listed. Closing closes
 * and discards every tenant manager built so far.
 */
package com.zoho.toolkit.cache;

import java.util.Collection;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import lombok.AccessLevel;
import lombok.NonNull;
import lombok.RequiredArgsConstructor;
import lombok.experimental.FieldDefaults;

@FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
@RequiredArgsConstructor(access = AccessLevel.PROTECTED)
class DefaultMultiTenantCacheManager<ID> implements MultiTenantCacheManager<ID> {

    /**
     * Gives the current tenant id, or null when none is set.
     */
    Supplier<ID> idSupplier;
    Function<ID, CacheManager> createCacheManager;
    BiFunction<String, ID, String> cacheNameTransformer;
    BiFunction<String, ID, String> cacheNameUnTransformer;
    /**
     * Reads a tenant id back out of an already transformed cache name.
     */
    Function<String, ID> idExtractor;
    /**
     * Holds one manager per id, built on first use by createCacheManager.
     */
    Map<ID, CacheManager> cacheManagers = new ConcurrentHashMap<>();

    private String transformStoreName(final String actualStoreName) {
        return cacheNameTransformer.apply(actualStoreName, currentTenant());
    }

    private String unTransformStoreName(final String transformedStoreName) {
        return cacheNameUnTransformer.apply(transformedStoreName, currentTenant());
    }

    @Override
    public Collection<String> cacheNames() {
        // Names come from the current tenant's manager, un-transformed as its other calls take them.
        return currentCacheManager().cacheNames().stream().map(this::unTransformStoreName).collect(Collectors.toList());
    }

    @Override
    public <K, V, C extends Cache<K, V>> C getCache(@NonNull final String cacheName) {
        return getCache(cacheName, (name, cacheManager) -> cacheManager.getCache(name));
    }

    @Override
    public <K, V, C extends Cache<K, V>, CC extends CacheBaseOptions<K, V, CC>> C createCache(
        @NonNull final String cacheName,
        @NonNull final CC cacheOptions
    ) {
        return getCache(cacheName, (name, cacheManager) -> cacheManager.createCache(name, cacheOptions));
    }

    @Override
    public <K, V, C extends Cache<K, V>, CC extends CacheBaseOptions<K, V, CC>> C getOrCreateCache(
        @NonNull final String cacheName,
        @NonNull final Function<String, CC> function
    ) {
        return getCache(cacheName, (name, cacheManager) -> cacheManager.getOrCreateCache(name, function));
    }

    /*
     * Without a current tenant the tenant id is extracted from the given (transformed) name,
     * otherwise the name is transformed for the current tenant.
     */
    private <K, V, C extends Cache<K, V>> C getCache(
        String cacheName,
        BiFunction<String, CacheManager, C> logic
    ) {
        ID id;
        if ((id = idSupplier.get()) == null) {
            // A null id fails here with a message rather than inside the map, which takes no null
            // keys.
            id = Objects.requireNonNull(idExtractor.apply(cacheName), "Generated ID cannot be null");
        } else {
            // Example: with current tenant t, a call for "users" reaches t's manager under
            // cacheNameTransformer("users", t); without a tenant the name is passed on as given,
            // since it already carries its tenant.
            cacheName = cacheNameTransformer.apply(cacheName, id);
        }
        return logic.apply(cacheName, cacheManager(id));
    }

    @Override
    public boolean contains(@NonNull final String cacheName) {
        // Unlike the name-based lookups, these three calls always transform with the supplier's
        // current tenant and never fall back to the extractor.
        return currentCacheManager().contains(transformStoreName(cacheName));
    }

    @Override
    public void closeCache(@NonNull final String cacheName) {
        currentCacheManager().closeCache(transformStoreName(cacheName));
    }

    @Override
    public void destroyCache(@NonNull final String cacheName) {
        currentCacheManager().destroyCache(transformStoreName(cacheName));
    }

    @Override
    public void close() {
        // Each manager is closed and then removed, so a later call for that tenant builds a fresh
        // manager.
        cacheManagers.values().removeIf(cacheManager -> {
            cacheManager.close();
            return true;
        });
    }

    private ID currentTenant() {
        return idSupplier.get();
    }

    private CacheManager currentCacheManager() {
        return cacheManager(currentTenant());
    }

    private CacheManager cacheManager(final ID id) {
        return cacheManagers.computeIfAbsent(id, createCacheManager);
    }

    private void closeCurrentCacheManager() {
        currentCacheManager().close();
    }

}
