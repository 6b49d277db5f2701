/*
 * Entry that calls its suppliers only on first access and keeps the results.
 */
package com.zoho.toolkit.cache.internal.entry;

import java.util.function.Supplier;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public final class LazyEntry<K, V> extends AbstractEntry<K, V> {
    private final Supplier<K> keySupplier;
    private final Supplier<V> valueSupplier;
    private K key;
    private V value;

    @Override
    public K key() {
        // Null marks "not yet loaded", so a supplier that returns null is called again on every
        // access.
        if (key == null) {
            key = keySupplier.get();
        }
        return key;
    }


    @Override
    public V value() {
        if (value == null) {
            value = valueSupplier.get();
        }
        return value;
    }


}
