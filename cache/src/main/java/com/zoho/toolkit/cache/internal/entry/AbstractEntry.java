/*
 * Gives every entry subclass one fixed toString, built from its simple class name, key and value.
 */
package com.zoho.toolkit.cache.internal.entry;

import com.zoho.toolkit.cache.Entry;

/**
 * Shared toString of the entries.
 */
public abstract class AbstractEntry<K, V> implements Entry<K, V> {
    @Override
    public final String toString() {
        return getClass().getSimpleName() + " [key=" + key() + ", value=" + value() + "]";
    }
}
