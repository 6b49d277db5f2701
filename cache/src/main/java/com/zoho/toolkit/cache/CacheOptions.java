package com.zoho.toolkit.cache;

import com.google.auto.value.AutoValue;

import java.time.Duration;

/**
 * Represents the configuration options for a cache implementation of this library.
 *
 * @param <K> the type of keys maintained by the cache
 * @param <V> the type of mapped values
 */
@AutoValue
public abstract class CacheOptions<K, V> extends CacheBaseOptions<K, V, CacheOptions<K, V>> {

    /**
     * Returns the initial capacity of this cache.
     *
     * @return the initial capacity
     */
    public abstract int initialCapacity();

    /**
     * Returns the maximum size of this cache.
     *
     * @return the maximum size
     */
    public abstract long maximumSize();

    /**
     * @return the duration after last access before an entry expires; zero disables expiry
     */
    public abstract Duration expireAfter();

    /**
     * @return {@code true} if this cache should automatically gather statistics, {@code false} otherwise.
     */
    public abstract boolean enableStats();

    /**
     * @return {@code true} if this cache should use weak keys, {@code false} otherwise.
     */
    public abstract boolean enableWeakKeys();

    /**
     * @return {@code true} if this cache should use weak values, {@code false} otherwise.
     */
    public abstract boolean enableWeakValues();

    /**
     * @return {@code true} if this cache should use soft values, {@code false} otherwise.
     */
    public abstract boolean enableSoftValues();

    /**
     * The returned builder starts with every property marked as set, so it can build immediately.
     */
    public abstract Builder<K, V> toBuilder();

    @Override
    protected Cache<K, V> createCache(String cacheName, CacheOptions<K, V> cacheOptions) {
        // Every create() through these options builds a new Caffeine-backed cache. No instance is
        // shared.
        return new CacheImpl<>(cacheName, cacheOptions);
    }

    /**
     * Returns the default cache options.
     *
     * @param <K> the type of keys maintained by the cache
     * @param <V> the type of mapped values
     * @return the default cache options
     */
    public static <K, V> CacheOptions<K, V> defaultOptions() {
        // With all defaults the cache is unbounded, never expires, collects no stats and uses
        // strong references.
        return CacheOptions.<K, V>builder().build();
    }

    /**
     * Creates a new builder for {@link CacheOptions}.
     *
     * @param <K> the type of keys maintained by the cache
     * @param <V> the type of mapped values
     * @return a new builder for {@link CacheOptions}
     */
    public static <K, V> Builder<K, V> builder() {
        // Every property is preset, so build() cannot fail with missing properties when started
        // from this builder. A default of 0 or Duration.ZERO means the limit is not applied.
        return new AutoValue_CacheOptions.Builder<K, V>().initialCapacity(0).maximumSize(0).expireAfter(Duration.ZERO).enableStats(false).enableWeakValues(false).enableWeakKeys(false).enableSoftValues(false);
    }

    /**
     * Builder for {@link CacheOptions}.
     *
     * @param <K> the type of keys maintained by the cache
     * @param <V> the type of mapped values
     */
    @AutoValue.Builder
    public abstract static class Builder<K, V> {

        /**
         * Sets the initial capacity of this cache.
         * @param initialCapacity the initial capacity
         * @return this
         */
        public abstract Builder<K, V> initialCapacity(int initialCapacity);

        /**
         * Sets the maximum size of this cache.
         * @param maximumSize the maximum size
         * @return this
         */
        public abstract Builder<K, V> maximumSize(long maximumSize);

        /**
         * Sets the expiration duration after an entry is not accessed.
         * @param expireAfter expiry
         * @return this
         */
        public abstract Builder<K, V> expireAfter(Duration expireAfter);

        /**
         * Enables stats, which might reduce the performance if enabled.
         * @return this
         */
        public Builder<K, V> enableStats() {
            return enableStats(true);
        }

        /**
         * @param enableStats enable or disable statistics
         * @return this
         */
        public abstract Builder<K, V> enableStats(boolean enableStats);

        /**
         * Enables weak keys
         * @return this
         */
        public Builder<K, V> enableWeakKeys() {
            return enableWeakKeys(true);
        }

        /**
         * @param enableWeakKeys set true to enable weak keys, false otherwise
         * @return this
         */
        public abstract Builder<K, V> enableWeakKeys(boolean enableWeakKeys);

        /**
         * Enables weak values, as value can be evicted by the GC, if it is unused.
         * @return this
         */
        public Builder<K, V> enableWeakValues() {
            return enableWeakValues(true);
        }

        /**
         * @param enableWeakValues set true to enable weak values, false otherwise
         * @return this
         */
        public abstract Builder<K, V> enableWeakValues(boolean enableWeakValues);

        /**
         * Enables soft values, as value can be evicted by the GC only when the memory is low.
         * @return this
         */
        public Builder<K, V> enableSoftValues() {
            // Soft values and weak values are independent flags here. Whether Caffeine accepts
            // both together is decided when the cache is built.
            return enableSoftValues(true);
        }

        /**
         * @param enableSoftValues set true to enable soft values, false otherwise
         * @return this
         */
        public abstract Builder<K, V> enableSoftValues(boolean enableSoftValues);

        /**
         * Builds a new {@link CacheOptions} instance.
         * @return a new {@link CacheOptions} instance
         */
        public abstract CacheOptions<K, V> build();
    }
}
