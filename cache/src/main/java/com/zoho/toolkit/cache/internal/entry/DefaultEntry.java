/*
 * Immutable entry whose Lombok-generated constructor takes key then value and whose fluent getters
 * are key() and value().
 */
package com.zoho.toolkit.cache.internal.entry;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.experimental.Accessors;

@Getter
@Accessors(fluent = true)
@RequiredArgsConstructor
public final class DefaultEntry<K, V> extends AbstractEntry<K, V> {
    private final K key;
    private final V value;

}
