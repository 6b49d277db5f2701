/*
 * Holds an immutable set of cache options and a builder that assembles one. The builder records
 * which of its six primitive properties have been set in a bit mask, while expireAfter counts as
 * set once it is non-null. build() creates the value only when all seven are present, and
 * otherwise throws an exception naming every missing one. toBuilder() goes the other way: it
 * copies a finished value into a builder with every bit already set, so a caller can change a few
 * properties and build again.
 */
package com.zoho.toolkit.cache;

import java.time.Duration;

final class AutoValue_CacheOptions<K, V> extends CacheOptions<K, V> {
    private final int initialCapacity;
    private final long maximumSize;
    /**
     * Never null: the builder's setter rejects null, build() requires it, and the constructor is
     * only reached from build().
     */
    private final Duration expireAfter;
    private final boolean enableStats;
    private final boolean enableWeakKeys;
    private final boolean enableWeakValues;
    private final boolean enableSoftValues;

    private AutoValue_CacheOptions(
            int initialCapacity,
            long maximumSize,
            Duration expireAfter,
            boolean enableStats,
            boolean enableWeakKeys,
            boolean enableWeakValues,
            boolean enableSoftValues) {
        this.initialCapacity = initialCapacity;
        this.maximumSize = maximumSize;
        this.expireAfter = expireAfter;
        this.enableStats = enableStats;
        this.enableWeakKeys = enableWeakKeys;
        this.enableWeakValues = enableWeakValues;
        this.enableSoftValues = enableSoftValues;
    }

    @Override
    public int initialCapacity() {
        return initialCapacity;
    }

    @Override
    public long maximumSize() {
        return maximumSize;
    }

    @Override
    public Duration expireAfter() {
        return expireAfter;
    }

    @Override
    public boolean enableStats() {
        return enableStats;
    }

    @Override
    public boolean enableWeakKeys() {
        return enableWeakKeys;
    }

    @Override
    public boolean enableWeakValues() {
        return enableWeakValues;
    }

    @Override
    public boolean enableSoftValues() {
        return enableSoftValues;
    }

    @Override
    public String toString() {
        return "CacheOptions{"
                + "initialCapacity=" + initialCapacity + ", "
                + "maximumSize=" + maximumSize + ", "
                + "expireAfter=" + expireAfter + ", "
                + "enableStats=" + enableStats + ", "
                + "enableWeakKeys=" + enableWeakKeys + ", "
                + "enableWeakValues=" + enableWeakValues + ", "
                + "enableSoftValues=" + enableSoftValues
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any CacheOptions, not only this class, and compares through the accessors, so
        // the result depends on the property values alone.
        if (o instanceof CacheOptions) {
            CacheOptions<?, ?> that = (CacheOptions<?, ?>) o;
            return this.initialCapacity == that.initialCapacity()
                    && this.maximumSize == that.maximumSize()
                    && this.expireAfter.equals(that.expireAfter())
                    && this.enableStats == that.enableStats()
                    && this.enableWeakKeys == that.enableWeakKeys()
                    && this.enableWeakValues == that.enableWeakValues()
                    && this.enableSoftValues == that.enableSoftValues();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts at 1 and, for each property in declaration order, multiplies by 1000003 and XORs
        // in that property's hash, so equal option sets give equal hashes as equals() requires.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= initialCapacity;
        h$ *= 1000003;
        // Folds the long into an int by XORing its high and low halves: for maximumSize 4294967301
        // (2^32 + 5) the high half is 1, and 1 XOR 5 leaves 4.
        h$ ^= (int) ((maximumSize >>> 32) ^ maximumSize);
        h$ *= 1000003;
        h$ ^= expireAfter.hashCode();
        h$ *= 1000003;
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
        h$ ^= enableStats ? 1231 : 1237;
        h$ *= 1000003;
        h$ ^= enableWeakKeys ? 1231 : 1237;
        h$ *= 1000003;
        h$ ^= enableWeakValues ? 1231 : 1237;
        h$ *= 1000003;
        h$ ^= enableSoftValues ? 1231 : 1237;
        return h$;
    }

    @Override
    public CacheOptions.Builder<K, V> toBuilder() {
        return new AutoValue_CacheOptions.Builder<K, V>(this);
    }

    static final class Builder<K, V> extends CacheOptions.Builder<K, V> {
        private int initialCapacity;
        private long maximumSize;
        private Duration expireAfter;
        private boolean enableStats;
        private boolean enableWeakKeys;
        private boolean enableWeakValues;
        private boolean enableSoftValues;
        /**
         * Bit mask of set properties: 1 initialCapacity, 2 maximumSize, 4 enableStats, 8
         * enableWeakKeys, 16 enableWeakValues, 32 enableSoftValues, so 63 means all six.
         * expireAfter has no bit because its null check serves the same purpose.
         */
        private byte set$0;
        Builder() {
        }
        Builder(CacheOptions<K, V> source) {
            this.initialCapacity = source.initialCapacity();
            this.maximumSize = source.maximumSize();
            this.expireAfter = source.expireAfter();
            this.enableStats = source.enableStats();
            this.enableWeakKeys = source.enableWeakKeys();
            this.enableWeakValues = source.enableWeakValues();
            this.enableSoftValues = source.enableSoftValues();
            // Copying from a finished value sets every property, so all six bits are marked and
            // build() can succeed without further calls.
            set$0 = (byte) 63;
        }
        @Override
        public CacheOptions.Builder<K, V> initialCapacity(int initialCapacity) {
            this.initialCapacity = initialCapacity;
            set$0 |= (byte) 1;
            return this;
        }
        @Override
        public CacheOptions.Builder<K, V> maximumSize(long maximumSize) {
            this.maximumSize = maximumSize;
            set$0 |= (byte) 2;
            return this;
        }
        @Override
        public CacheOptions.Builder<K, V> expireAfter(Duration expireAfter) {
            // Rejecting null here keeps expireAfter non-null in any built value, which equals()
            // and hashCode() depend on.
            if (expireAfter == null) {
                throw new NullPointerException("Null expireAfter");
            }
            this.expireAfter = expireAfter;
            return this;
        }
        @Override
        public CacheOptions.Builder<K, V> enableStats(boolean enableStats) {
            this.enableStats = enableStats;
            set$0 |= (byte) 4;
            return this;
        }
        @Override
        public CacheOptions.Builder<K, V> enableWeakKeys(boolean enableWeakKeys) {
            this.enableWeakKeys = enableWeakKeys;
            set$0 |= (byte) 8;
            return this;
        }
        @Override
        public CacheOptions.Builder<K, V> enableWeakValues(boolean enableWeakValues) {
            this.enableWeakValues = enableWeakValues;
            set$0 |= (byte) 16;
            return this;
        }
        @Override
        public CacheOptions.Builder<K, V> enableSoftValues(boolean enableSoftValues) {
            this.enableSoftValues = enableSoftValues;
            set$0 |= (byte) 32;
            return this;
        }
        @Override
        public CacheOptions<K, V> build() {
            // Both conditions are needed, because the mask covers only the primitive properties
            // and the null check covers expireAfter.
            if (set$0 == (byte) 63
                    && expireAfter != null) {
                return new AutoValue_CacheOptions<K, V>(
                    this.initialCapacity,
                    this.maximumSize,
                    this.expireAfter,
                    this.enableStats,
                    this.enableWeakKeys,
                    this.enableWeakValues,
                    this.enableSoftValues);
            }
            // Reached when something is unset. The message lists each missing name with a leading
            // space: a builder lacking only maximumSize and enableStats throws "Missing required
            // properties: maximumSize enableStats".
            StringBuilder missing = new StringBuilder();
            if ((set$0 & (byte) 1) == 0) {
                missing.append(" initialCapacity");
            }
            if ((set$0 & (byte) 2) == 0) {
                missing.append(" maximumSize");
            }
            if (expireAfter == null) {
                missing.append(" expireAfter");
            }
            if ((set$0 & (byte) 4) == 0) {
                missing.append(" enableStats");
            }
            if ((set$0 & (byte) 8) == 0) {
                missing.append(" enableWeakKeys");
            }
            if ((set$0 & (byte) 16) == 0) {
                missing.append(" enableWeakValues");
            }
            if ((set$0 & (byte) 32) == 0) {
                missing.append(" enableSoftValues");
            }
            throw new IllegalStateException("Missing required properties:" + missing);
        }
    }

}
