/*
 * Read-only view of a named cache: single and batched lookups by key, iteration over entries, hit
 * statistics, and a close lifecycle with close listeners.
 */
package com.zoho.toolkit.cache;

import com.zoho.toolkit.cache.listeners.ListenMode;
import com.zoho.toolkit.commons.CloseableIterator;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import lombok.NonNull;

import org.jetbrains.annotations.ApiStatus;

public interface ROCache<K, V> extends AutoCloseable {

    String cacheName();

    V get(@NonNull K key);

    Map<K, V> getAllAsMap(@NonNull Set<? extends K> keys);

    List<V> getAllAsList(@NonNull List<? extends K> keys);

    boolean containsKey(@NonNull K key);

    CloseableIterator<Entry<K, V>> iterator();

    /**
     * Built on iterator(); the stream comes from the CloseableIterator's own stream().
     */
    default Stream<Entry<K, V>> stream() {
        return iterator().stream();
    }

    /**
     * Redeclared without a throws clause, so callers need not handle the checked Exception that
     * AutoCloseable.close allows.
     */
    @Override
    void close();

    boolean isClosed();

    Stats stats();

    @ApiStatus.Experimental
    void registerOnClose(
        @NonNull ListenMode listenMode,
        @NonNull Runnable runnable
    );

    boolean isWrapperFor(final Class<?> type);

    <T> T unwrap(final Class<T> type);

}
