/*
 * Implements the cache on a Caffeine in-memory cache built from CacheOptions, with listener
 * notification inherited from ListenableCache. Reads and writes fetch the Caffeine cache through
 * cache(), which first checks that this instance is not closed. Each mutation notifies the
 * matching listeners after the store has changed. destroy() closes the instance and then notifies
 * destroy listeners, after which the accessors fail that check. Statistics come from Caffeine or,
 * when disabled, from DummyStats.DUMMY.
 */
package com.zoho.toolkit.cache;

import com.github.benmanes.caffeine.cache.Caffeine;
import com.google.common.collect.Lists;
import com.zoho.toolkit.cache.internal.ListenableCache;
import com.zoho.toolkit.cache.internal.Unwrap;
import com.zoho.toolkit.cache.internal.entry.DefaultEntry;
import com.zoho.toolkit.cache.internal.stats.AbstractStats;
import com.zoho.toolkit.cache.internal.stats.DummyStats;
import com.zoho.toolkit.commons.CloseableIterator;
import com.zoho.toolkit.commons.Closer;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.NonNull;

class CacheImpl<K, V> extends ListenableCache<K, V> {

    private final com.github.benmanes.caffeine.cache.Cache<K, V> cache;
    private final String cacheName;
    private final Stats stats;

    CacheImpl(String cacheName, CacheOptions<K, V> options) {
        super(Closer.newInstance());
        this.cacheName = cacheName;
        Caffeine<Object, Object> caffeine = Caffeine.newBuilder();
        // Only positive values reach Caffeine; 0 or a negative value leaves the builder's own
        // default, which for maximum size means no size bound.
        if (options.initialCapacity() > 0) {
            caffeine.initialCapacity(options.initialCapacity());
        }
        if (options.maximumSize() > 0L) {
            caffeine.maximumSize(options.maximumSize());
        }
        // Duration.ZERO disables expiry; any other duration is applied as time since last access,
        // not since write.
        if (!options.expireAfter().isZero()) {
            caffeine.expireAfterAccess(options.expireAfter());
        }

        if (options.enableStats()) {
            caffeine.recordStats();
        }
        if (options.enableWeakKeys()) {
            caffeine.weakKeys();
        }
        if (options.enableWeakValues()) {
            caffeine.weakValues();
        }
        if (options.enableSoftValues()) {
            caffeine.softValues();
        }

        cache = caffeine.build();
        stats = options.enableStats() ? new CaffeineStats(cache) : DummyStats.DUMMY;
    }

    private com.github.benmanes.caffeine.cache.Cache<K, V> cache() {
        checkNotClosed();
        return cache;
    }

    @Override
    public V get(@NonNull K key) {
        return cache().getIfPresent(key);
    }

    @Override
    public Map<K, V> getAllAsMap(@NonNull Set<? extends K> keys) {
        return cache().getAllPresent(keys);
    }

    @Override
    public List<V> getAllAsList(@NonNull List<? extends K> keys) {
        // Lists.transform returns a lazy view, so each element is looked up when it is read and
        // absent keys appear as null. The closed check in cache() runs once here, when the method
        // reference is bound.
        return Lists.transform(keys, cache()::getIfPresent);
    }

    @Override
    public void put(@NonNull K key, @NonNull V value) {
        cache().put(key, value);
        notifyOnEntryAddition(key, value);
    }

    @Override
    public void putAll(@NonNull Map<? extends K, ? extends V> map) {
        cache().putAll(map);
        notifyOnEntryAddition(map);
    }

    @Override
    public boolean containsKey(@NonNull K key) {
        // A key counts as present only if get() finds a value, so this goes through the same
        // closed check and lookup.
        return get(key) != null;
    }

    @Override
    public void remove(@NonNull K key) {
        cache().invalidate(key);
        notifyOnEntryRemoval(key);
    }

    @Override
    public void removeAll(@NonNull Set<? extends K> keys) {
        cache().invalidateAll(keys);
        // Notifies removal for every requested key, including keys that had no entry.
        keys.forEach(this::notifyOnEntryRemoval);
    }

    @Override
    public void clear() {
        // The explicit check stands in for cache(); cleanUp() runs Caffeine's pending maintenance
        // before listeners hear of the clear.
        checkNotClosed();
        cache.invalidateAll();
        cache.cleanUp();
        notifyOnClearEntries();
    }

    @Override
    public CloseableIterator<Entry<K, V>> iterator() {
        Iterator<Map.Entry<K, V>> iterator = cache().asMap().entrySet().iterator();

        return new CloseableIterator<>() {
            // Key of the entry last returned by next(), kept so remove() can tell removal
            // listeners which key went.
            private K key;
            @Override
            public void remove() {
                // The removal listener fires once the entry is removed, using the key from the
                // last next() call.
                iterator.remove();
                notifyOnEntryRemoval(key);
            }

            @Override
            public void close() {}
            @Override
            public boolean hasNext() {
                return iterator.hasNext();
            }

            @Override
            public Entry<K, V> next() {
                Map.Entry<K,V> entry = iterator.next();
                key = entry.getKey();
                return new DefaultEntry<>(key, entry.getValue());
            }
        };
    }

    @Override
    public boolean isWrapperFor(Class<?> clazz) {
        return Unwrap.isWrapperFor(clazz, this, cache);
    }

    @Override
    public <T> T unwrap(Class<T> clazz) {
        return Unwrap.unwrap(clazz, this, cache);
    }

    @Override
    public void destroy() {
        // Closing first means the destroy listeners run when this cache already fails the closed
        // check in cache().
        close();
        notifyOnDestroy();
    }

    @Override
    public Stats stats() {
        checkNotClosed();
        return stats;
    }

    @Override
    public String cacheName() {
        return cacheName;
    }

    @AllArgsConstructor
    private static class CaffeineStats extends AbstractStats {
        /**
         * Each method reads a fresh snapshot from Caffeine's stats(). The percentage methods
         * return Caffeine's rates, which are fractions between 0 and 1, not values scaled to 100.
         */
        private com.github.benmanes.caffeine.cache.Cache<?, ?> cache;

        @Override
        public long hits() {
            return cache.stats().hitCount();
        }

        @Override
        public long misses() {
            return cache.stats().missCount();
        }

        @Override
        public double hitPercentage() {
            return cache.stats().hitRate();
        }

        @Override
        public double missPercentage() {
            return cache.stats().missRate();
        }
    }
}
