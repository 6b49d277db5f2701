/*
 * Keeps named caches in a concurrent map, builds each one from its options on first request and
 * hands the same instance to later lookups. Creation goes through computeIfAbsent, and each new
 * cache gets a synchronous on-close hook that drops its entry. A cache closed directly therefore
 * disappears from the manager too. Closing the manager closes every registered cache through the
 * Closer, and the public calls run checkNotClosed first.
 */
package com.zoho.toolkit.cache;

import com.zoho.toolkit.cache.listeners.ListenMode;
import com.zoho.toolkit.commons.Closer;

import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;

import lombok.NonNull;

class DefaultCacheManager implements CacheManager, Closer.CloseableResource {

    /**
     * Single static instance of this package-private manager.
     */
    static final CacheManager MANAGER = new DefaultCacheManager();

    private final Closer closer = Closer.newInstance();

    /**
     * Maps cache name to cache; values are typed only by wildcard, so lookups cast unchecked to
     * whatever type the caller asks for.
     */
    private final ConcurrentMap<String, Cache<?, ?>> caches = new ConcurrentHashMap<>();

    DefaultCacheManager() {
        // Closes and forgets all caches when this manager is closed
        closer.onClose(() -> {
            caches.forEach((s, cache) -> cache.close());
            caches.clear();
        });
    }

    @SuppressWarnings("unchecked")
    private <K, V, C extends Cache<K, V>> C internalGetCache(final String cacheName) {
        // Returns null for an unknown name; the cast is unchecked.
        return (C) caches.get(cacheName);
    }

    @Override
    public Collection<String> cacheNames() {
        checkNotClosed();
        // Read-only live view of the names, so it changes as caches are added or removed.
        return Collections.unmodifiableSet(caches.keySet());
    }

    @Override
    public <K, V, C extends Cache<K, V>, CC extends CacheBaseOptions<K, V, CC>> C createCache(
        @NonNull final String cacheName,
        @NonNull final CC cacheOptions
    ) {
        checkNotClosed();
        // The name is refused when this call did not create the cache, which computeIfAbsent decides
        // atomically, so a racing creator is not given the winner's cache.
        final AtomicBoolean created = new AtomicBoolean();
        final C cache = addAndGet(cacheName, name -> {
            created.set(true);
            return cacheOptions;
        });
        if (!created.get()) throw new IllegalStateException("Given cache [" + cacheName + "] already initialized");
        return cache;
    }

    @Override
    public <K, V, C extends Cache<K, V>, CC extends CacheBaseOptions<K, V, CC>> C getOrCreateCache(
        @NonNull final String cacheName,
        @NonNull final Function<String, CC> function
    ) {
        checkNotClosed();
        final C cache = internalGetCache(cacheName);
        // A plain read comes first; only a miss goes to computeIfAbsent, which still settles a
        // race between two callers asking for one cache.
        return cache != null ? cache : addAndGet(cacheName, function);
    }

    @SuppressWarnings("unchecked")
    private <K, V, C extends Cache<K, V>, CC extends CacheBaseOptions<K, V, CC>> C addAndGet(
        final String cacheName,
        final Function<String, CC> function
    ) {
        return (C) caches.computeIfAbsent(cacheName, name -> {
            // The options build the cache under its name inside computeIfAbsent, so an exception
            // here propagates and leaves no entry behind.
            final Cache<K, V> cache = function.apply(name).create(name);
            // A cache closed by itself rather than through this manager still loses its name here,
            // so a later getOrCreateCache builds a new one.
            cache.registerOnClose(ListenMode.SYNCHRONOUS, () -> caches.remove(cacheName));
            return cache;
        });
    }

    private <K, V, C extends Cache<K, V>> C checkNonNull(final C cache, final String cacheName) {
        if (cache == null) throw new IllegalArgumentException("Cache [" + cacheName + "] is not initialized");
        return cache;
    }

    @Override
    public <K, V, C extends Cache<K, V>> C getCache(@NonNull final String cacheName) {
        checkNotClosed();
        final C cache = internalGetCache(cacheName);
        return checkNonNull(cache, cacheName);
    }

    private Cache<?, ?> removeCache(final String cacheName) {
        checkNotClosed();
        // Removed before being closed or destroyed, so an unknown name throws
        // IllegalArgumentException and nothing else is touched.
        final Cache<?, ?> cache = caches.remove(cacheName);
        return checkNonNull(cache, cacheName);
    }

    @Override
    public void closeCache(@NonNull final String cacheName) {
        removeCache(cacheName).close();
    }

    @Override
    public void destroyCache(@NonNull final String cacheName) {
        removeCache(cacheName).destroy();
    }

    @Override
    public boolean contains(@NonNull final String cacheName) {
        checkNotClosed();
        return caches.containsKey(cacheName);
    }

    @Override
    public void close() {
        closer().close();
    }

    public Closer closer() {
        return closer;
    }

}
