package com.zoho.toolkit.cache;

import com.zoho.toolkit.cache.listeners.ListenMode;
import com.zoho.toolkit.cache.listeners.OnClearEntries;
import com.zoho.toolkit.cache.listeners.OnEntryAddition;
import com.zoho.toolkit.cache.listeners.OnEntryRemoval;

import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import lombok.NonNull;

import org.jetbrains.annotations.ApiStatus;

/**
 * A cache interface that supports storing and retrieving key-value pairs, as well as registering listeners for various cache events.
 *
 * @param <K> the type of keys maintained by the cache
 * @param <V> the type of mapped values
 */
public interface Cache<K, V> extends ROCache<K, V> {

    /**
     * Associates the specified value with the specified key in this cache.
     *
     * @param key the key with which the specified value is to be associated
     * @param value the value to be associated with the specified key
     */
    void put(@NonNull K key, @NonNull V value);

    /**
     * Copies all of the mappings from the specified map to this cache.
     *
     * @param map mappings to be stored in this cache
     */
    void putAll(@NonNull Map<? extends K, ? extends V> map);

    /**
     * Removes the mapping for the specified key from this cache if present.
     *
     * @param key key whose mapping is to be removed from this cache
     */
    void remove(@NonNull K key);

    /**
     * Removes the mappings for the specified keys from this cache if present.
     *
     * @param keys keys whose mappings are to be removed from this cache
     */
    void removeAll(@NonNull Set<? extends K> keys);

    /**
     * Removes all entries from this cache.
     * <p>
     * Notifies the registered listeners of the clear operation.
     */
    void clear();

    /**
     * Closes this cache, releasing any resources it holds.
     */
    void destroy();

    /**
     * Registers a listener for entry addition events.
     * <p>
     * <b>API Note:</b>
     * <p>This is an optional feature available only in some implementations. It might be removed without any prior notice in future releases.
     *
     * @param mode the mode for listening to events
     * @param listener the listener to be registered
     */
    @ApiStatus.Experimental
    void registerOnEntryAddition(@NonNull ListenMode mode, @NonNull OnEntryAddition<? super K, ? super V> listener);

    /**
     * Registers a listener for entry removal events.
     * <p>
     * <b>API Note:</b>
     * <p>This is an optional feature available only in some implementations. It might be removed without any prior notice in future releases.
     *
     * @param mode the mode for listening to events
     * @param listener the listener to be registered
     */
    @ApiStatus.Experimental
    void registerOnEntryRemoval(@NonNull ListenMode mode, @NonNull OnEntryRemoval<? super K> listener);

    /**
     * Registers a listener for clear entries events.
     * <p>
     * <b>API Note:</b>
     * <p>This is an optional feature available only in some implementations. It might be removed without any prior notice in future releases.
     *
     * @param mode the mode for listening to events
     * @param listener the listener to be registered
     */
    @ApiStatus.Experimental
    void registerOnClearEntries(@NonNull ListenMode mode, @NonNull OnClearEntries listener);

    /**
     * Registers a listener for destroy events.
     * <p>
     * <b>API Note:</b>
     * <p>This is an optional feature available only in some implementations. It might be removed without any prior notice in future releases.
     *
     * @param mode the mode for listening to events
     * @param listener the listener to be registered
     */
    @ApiStatus.Experimental
    void registerOnDestroy(@NonNull ListenMode mode, @NonNull Runnable listener);

    /**
     * Creates a new cache that transforms values using the provided functions.
     *
     * @param <K> type of the user initiating cache
     * @param <V> type of the user facing cache
     * @param <O> type of the mediating cache
     * @param cache cache that mediates
     * @param valueTransformer a function that transforms the cache O type to user initiated V type
     * @param valueUnTransformer a function that transforms the user initiated V type to cache store O type
     * @return a new transformed cache
     */
    static <K, V, O> Cache<K, V> transformedCache(
            @NonNull Cache<K, O> cache,
            @NonNull Function<V, O> valueTransformer,
            @NonNull Function<O, V> valueUnTransformer) {
        // The returned view stores values through valueUnTransformer into the given cache and
        // reads them back through valueTransformer. Both functions must be inverses, or a put
        // followed by a get returns a different value.
        return new TransformedCache<>(cache, valueTransformer, valueUnTransformer);
    }
}
