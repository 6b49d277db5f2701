/*
 * Presents a cache holding values of type O as one holding V, converting with one function on
 * writes and another on reads. Keys, removals, clearing, lifecycle, statistics and unwrapping pass
 * straight to the wrapped cache. Only the paths that carry values convert: single and batch reads,
 * puts, iteration and entry-addition listeners.
 */
package com.zoho.toolkit.cache;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.zoho.toolkit.cache.internal.entry.LazyEntry;
import com.zoho.toolkit.cache.listeners.ListenMode;
import com.zoho.toolkit.cache.listeners.OnClearEntries;
import com.zoho.toolkit.cache.listeners.OnEntryAddition;
import com.zoho.toolkit.cache.listeners.OnEntryRemoval;
import com.zoho.toolkit.commons.CloseableIterator;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Stream;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
class TransformedCache<K, V, O> implements Cache<K, V> {

    private final Cache<K, O> cache;
    private final Function<V, O> transformValueOnPut;
    private final Function<O, V> transformValueOnGet;

    @Override
    public String cacheName() {
        return cache.cacheName();
    }

    @Override
    public V get(@NonNull final K key) {
        // The wrapped cache's result goes to transformValueOnGet unchanged, so for a missing key
        // that function receives whatever the wrapped cache returns, possibly null.
        return transformValueOnGet.apply(cache.get(key));
    }

    @Override
    public List<V> getAllAsList(@NonNull final List<? extends K> keys) {
        final List<O> values = cache.getAllAsList(keys);
        // Guava returns a lazy view: each element is converted when read, and again on every read,
        // and the list reflects the wrapped result.
        return Lists.transform(values, transformValueOnGet::apply);
    }

    @Override
    public Map<K, V> getAllAsMap(@NonNull final Set<? extends K> keys) {
        final Map<K, O> valueMap = cache.getAllAsMap(keys);
        // The map is the same kind of lazy view, and its values are converted on each access.
        return Maps.transformValues(valueMap, transformValueOnGet::apply);
    }

    @Override
    public void put(
        @NonNull final K key,
        @NonNull final V value
    ) {
        final O newValue = transformValueOnPut.apply(value);
        cache.put(key, newValue);
    }

    @Override
    public void putAll(@NonNull final Map<? extends K, ? extends V> map) {
        // Each entry goes through put, so every value is converted and the wrapped cache sees one
        // put per entry rather than a single putAll.
        map.forEach(this::put);
    }

    @Override
    public boolean containsKey(@NonNull final K key) {
        return cache.containsKey(key);
    }

    @Override
    public void remove(@NonNull final K key) {
        cache.remove(key);
    }

    @Override
    public void removeAll(@NonNull final Set<? extends K> keys) {
        cache.removeAll(keys);
    }

    @Override
    public void clear() {
        cache.clear();
    }

    @Override
    public CloseableIterator<Entry<K, V>> iterator() {
        return cache.iterator()
            .map(entry -> new LazyEntry<>(entry::key, () -> transformValueOnGet.apply(entry.value())));
    }

    @Override
    public Stream<Entry<K, V>> stream() {
        return iterator().stream();
    }

    @Override
    public void close() {
        cache.close();
    }

    @Override
    public boolean isClosed() {
        return cache.isClosed();
    }

    @Override
    public void destroy() {
        cache.destroy();
    }

    @Override
    public Stats stats() {
        return cache.stats();
    }

    @Override
    public void registerOnEntryRemoval(@NonNull final ListenMode listenMode, @NonNull final OnEntryRemoval<? super K> onEntryRemoval) {
        // Removal listeners see only keys, so they are passed through unconverted.
        cache.registerOnEntryRemoval(listenMode, onEntryRemoval);
    }

    @Override
    public void registerOnEntryAddition(
        @NonNull final ListenMode listenMode,
        @NonNull final OnEntryAddition<? super K, ? super V> onEntryAddition
    ) {
        // Addition listeners receive values in V: each stored O is converted back before the
        // listener runs.
        cache.registerOnEntryAddition(listenMode, (key, value) -> onEntryAddition.onEntryAddition(key, transformValueOnGet.apply(value)));
    }

    @Override
    public void registerOnClearEntries(@NonNull final ListenMode listenMode, @NonNull final OnClearEntries onClearEntries) {
        cache.registerOnClearEntries(listenMode, onClearEntries);
    }

    @Override
    public void registerOnDestroy(@NonNull final ListenMode listenMode, @NonNull final Runnable onDestroy) {
        cache.registerOnDestroy(listenMode, onDestroy);
    }

    @Override
    public void registerOnClose(@NonNull final ListenMode listenMode, @NonNull final Runnable runnable) {
        cache.registerOnClose(listenMode, runnable);
    }

    @Override
    public boolean isWrapperFor(final Class<?> type) {
        // Delegated wholly, so type checks and unwrapping answer for the wrapped cache, not for
        // this wrapper.
        return cache.isWrapperFor(type);
    }

    @Override
    public <T> T unwrap(final Class<T> type) {
        return cache.unwrap(type);
    }

}
