/*
 * A cache entry as a key-value pair, built either from fixed values or from suppliers.
 */
package com.zoho.toolkit.cache;

import com.zoho.toolkit.cache.internal.entry.DefaultEntry;
import com.zoho.toolkit.cache.internal.entry.LazyEntry;

import java.util.function.Supplier;

import lombok.NonNull;

public interface Entry<K, V> {

    static <K, V> Entry<K, V> of(
        @NonNull final K key,
        @NonNull final V value
    ) {
        return new DefaultEntry<>(key, value);
    }

    /**
     * Only the suppliers are checked for null here; the values they give are not.
     */
    static <K, V> Entry<K, V> ofLazy(
        @NonNull final Supplier<K> keySupplier,
        @NonNull final Supplier<V> valueSupplier
    ) {
        return new LazyEntry<>(keySupplier, valueSupplier);
    }

    K key();

    V value();

}
