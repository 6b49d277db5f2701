/*
 * Adapts a JSR-107 provider's cache to the toolkit's Cache, adding listener notifications and its
 * own hit and miss counts. Each data call goes through cache(), which refuses use once closed,
 * then forwards to the provider. For writes it notifies listeners after the provider call returns.
 * The provider cache is registered with this object's closer, so closing here closes it too, and
 * destroy also asks the provider's manager to drop it.
 */
package com.zoho.toolkit.cache.jcache;

import com.zoho.toolkit.cache.Entry;
import com.zoho.toolkit.cache.Stats;
import com.zoho.toolkit.cache.internal.ListenableCache;
import com.zoho.toolkit.cache.internal.Unwrap;
import com.zoho.toolkit.cache.internal.stats.CountingStats;
import com.zoho.toolkit.cache.internal.stats.CountingStatsImpl;
import com.zoho.toolkit.cache.internal.stats.DummyCountingStats;
import com.zoho.toolkit.commons.CloseableIterator;
import com.zoho.toolkit.commons.Closer;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.cache.configuration.CompleteConfiguration;
import javax.cache.configuration.Configuration;

import lombok.NonNull;

/**
 * Cache over a JSR-107 provider's cache; it counts its own lookups, since the provider's
 * statistics are reached only through JMX.
 */
class JCacheImpl<K, V> extends ListenableCache<K, V> implements JCache<K, V> {

    private final javax.cache.Cache<K, V> cache;
    private final CountingStats stats;

    JCacheImpl(javax.cache.Cache<K, V> cache, Configuration<K, V> configuration) {
        super(Closer.newInstance());
        this.cache = cache;
        // Counting is on only when the configuration is a CompleteConfiguration with statistics
        // enabled, as a MutableConfiguration after setStatisticsEnabled(true) is; any other
        // configuration gets the dummy, which counts nothing.
        this.stats = configuration instanceof CompleteConfiguration<?, ?> complete && complete.isStatisticsEnabled()
                ? new CountingStatsImpl() : DummyCountingStats.DUMMY;
        // Registering the provider cache means close() on this cache also closes it in the
        // provider.
        closer.register(cache);
    }

    private javax.cache.Cache<K, V> cache() {
        checkNotClosed();
        return cache;
    }

    private void count(boolean hit) {
        if (hit) {
            stats.incrementHits();
        } else {
            stats.incrementMisses();
        }
    }

    @Override
    public V get(@NonNull K key) {
        final V value = cache().get(key);
        // The provider returns null for an absent key, so a null result counts as one miss.
        count(value != null);
        return value;
    }

    @Override
    public Map<K, V> getAllAsMap(@NonNull Set<? extends K> keys) {
        final Map<K, V> values = cache().getAll(keys);
        // Every requested key is counted, not every returned one: asking for a, b and x when only
        // a and b exist gives two hits and one miss.
        keys.forEach(key -> count(values.containsKey(key)));
        return values;
    }

    @Override
    public List<V> getAllAsList(@NonNull List<? extends K> keys) {
        // Missing keys read as null, as in the Caffeine-backed cache.
        return keys.stream().map(this::get).collect(Collectors.toList());
    }

    @Override
    public void put(@NonNull K key, @NonNull V value) {
        cache().put(key, value);
        // Listeners hear of the entry only after the provider has stored it, so a failing put
        // notifies nothing.
        notifyOnEntryAddition(key, value);
    }

    @Override
    public void putAll(@NonNull Map<? extends K, ? extends V> map) {
        cache().putAll(map);
        notifyOnEntryAddition(map);
    }

    @Override
    public boolean containsKey(@NonNull K key) {
        return cache().containsKey(key);
    }

    @Override
    public void remove(@NonNull K key) {
        cache().remove(key);
        notifyOnEntryRemoval(key);
    }

    @Override
    public void removeAll(@NonNull Set<? extends K> keys) {
        cache().removeAll(keys);
        // One removal notice per requested key, also for keys that were absent.
        keys.forEach(this::notifyOnEntryRemoval);
    }

    @Override
    public void clear() {
        cache().clear();
        notifyOnClearEntries();
    }

    @Override
    public CloseableIterator<Entry<K, V>> iterator() {
        final Iterator<javax.cache.Cache.Entry<K, V>> entries = cache().iterator();
        return new CloseableIterator<>() {
            // Key of the entry last returned by next(), kept so remove() can name it to listeners.
            private K key;

            @Override
            public boolean hasNext() {
                return entries.hasNext();
            }

            @Override
            public Entry<K, V> next() {
                final javax.cache.Cache.Entry<K, V> entry = entries.next();
                key = entry.getKey();
                return Entry.of(key, entry.getValue());
            }

            @Override
            public void remove() {
                entries.remove();
                // Notifies after the provider's removal, so a listener that checks the cache finds
                // the entry gone.
                notifyOnEntryRemoval(key);
            }

            @Override
            public void close() {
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
        // The provider's manager drops the cache first; close() then runs the closer, and
        // notifyOnDestroy comes last.
        cache.getCacheManager().destroyCache(cache.getName());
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
        // Reads the field directly, so the name is still available after close.
        return cache.getName();
    }
}
