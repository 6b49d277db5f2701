/*
 * Presents one Cache whose reads and writes go to two different caches. Lookups, iteration, the
 * name and the closed state come from the read-only cache, while puts, removals, clears and every
 * listener registration go to the write cache. Whether a put is later visible to get depends
 * entirely on how those two caches relate, since nothing here copies data between them. Statistics
 * are combined on demand from both, closing shuts both, and destroy closes the read side but
 * destroys only the write side.
 */
package com.zoho.toolkit.cache;

import com.zoho.toolkit.cache.internal.Unwrap;
import com.zoho.toolkit.cache.internal.stats.SimpleStats;
import com.zoho.toolkit.cache.listeners.ListenMode;
import com.zoho.toolkit.cache.listeners.OnClearEntries;
import com.zoho.toolkit.cache.listeners.OnEntryAddition;
import com.zoho.toolkit.cache.listeners.OnEntryRemoval;
import com.zoho.toolkit.commons.CloseableIterator;
import com.zoho.toolkit.commons.Closer;

import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.Getter;
import lombok.NonNull;
import lombok.experimental.Accessors;

class ReadDirectWriteForwardCache<K,V> implements Cache<K,V> {

    private final ROCache<K,V> roCache;
    private final Cache<K,V> writeCache;
    @Getter
    @Accessors(fluent = true)
    private final Stats stats;

    public ReadDirectWriteForwardCache (ROCache<K,V> roCache, Cache<K,V> writeCache) {
        this.roCache = roCache;
        this.writeCache = writeCache;
        // The totals are computed on each call from both delegates' current stats rather than
        // stored, so they follow the caches live; for example, 3 hits on the read cache and 2 on
        // the write cache report 5 hits. Only hits and misses are combined here; other figures
        // come from SimpleStats itself.
        this.stats = new SimpleStats() {
            @Override
            public long hits() {
                return roCache.stats().hits() + writeCache.stats().hits();
            }

            @Override
            public long misses() {
                return roCache.stats().misses() + writeCache.stats().misses();
            }
        };

    }

    @Override
    public String cacheName () {
        return roCache.cacheName();
    }

    @Override
    public V get (@NonNull K key) {
        // Reads never look at writeCache, so a value just put is returned only if roCache reflects
        // the write cache's contents.
        return roCache.get(key);
    }

    @Override
    public List<V> getAllAsList (@NonNull List<? extends K> keys) {
        return roCache.getAllAsList(keys);
    }

    @Override
    public Map<K, V> getAllAsMap (@NonNull Set<? extends K> keys) {
        return roCache.getAllAsMap(keys);
    }

    @Override
    public void put (@NonNull K key, @NonNull V value) {
        writeCache.put(key, value);
    }

    @Override
    public void putAll (@NonNull Map<? extends K, ? extends V> map) {
        writeCache.putAll(map);

    }

    @Override
    public boolean containsKey (@NonNull K key) {
        return roCache.containsKey(key);
    }

    @Override
    public void remove (@NonNull K key) {
        writeCache.remove(key);
    }

    @Override
    public void removeAll (@NonNull Set<? extends K> keys) {
        writeCache.removeAll(keys);

    }

    @Override
    public void clear () {
        // Only the write cache is cleared; roCache receives no call.
        writeCache.clear();
    }

    @Override
    public CloseableIterator<Entry<K, V>> iterator() {
        return this.roCache.iterator();
    }

    @Override
    public void close() {
        // Both delegates are handed to Closer together, read cache first.
        Closer.close(this.roCache, this.writeCache);
    }

    @Override
    public boolean isClosed() {
        // The closed state is taken from the read cache alone.
        return this.roCache.isClosed();
    }

    @Override
    public void destroy() {
        this.roCache.close();  // the read cache is only closed; only the write cache is destroyed
        this.writeCache.destroy();
    }

    @Override
    public void registerOnEntryAddition(@NonNull ListenMode listenMode, @NonNull OnEntryAddition<? super K, ? super V> onEntryAddition) {
        // Listeners are registered with the write cache only; roCache gets no listener from this
        // class.
        this.writeCache.registerOnEntryAddition(listenMode, onEntryAddition);
    }

    @Override
    public void registerOnEntryRemoval(@NonNull ListenMode listenMode, @NonNull OnEntryRemoval<? super K> onEntryRemoval) {
        this.writeCache.registerOnEntryRemoval(listenMode, onEntryRemoval);
    }

    @Override
    public void registerOnClearEntries(@NonNull ListenMode listenMode, @NonNull OnClearEntries onClearEntries) {
        this.writeCache.registerOnClearEntries(listenMode, onClearEntries);
    }

    @Override
    public void registerOnDestroy(@NonNull ListenMode listenMode, @NonNull Runnable onDestroy) {
        this.writeCache.registerOnDestroy(listenMode, onDestroy);
    }

    @Override
    public void registerOnClose(@NonNull ListenMode listenMode, @NonNull Runnable runnable) {
        this.writeCache.registerOnClose(listenMode, runnable);
    }

    @Override
    public boolean isWrapperFor (Class<?> clazz) {
        // Both delegates are passed to Unwrap along with this wrapper, so a type match on either
        // underlying cache can be found.
        return Unwrap.isWrapperFor(clazz, this, this.roCache, this.writeCache);
    }

    @Override
    public <T> T unwrap(Class<T> clazz) {
        return Unwrap.unwrap(clazz, this, this.roCache, this.writeCache);
    }

}
