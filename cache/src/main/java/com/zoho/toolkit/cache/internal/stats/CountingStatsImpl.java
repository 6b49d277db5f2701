/*
 * Counts hits and misses in atomic counters and derives both ratios from them on each read.
 */
package com.zoho.toolkit.cache.internal.stats;

import java.util.concurrent.atomic.AtomicLong;

public class CountingStatsImpl implements CountingStats {


    private final AtomicLong hits = new AtomicLong(0);
    private final AtomicLong miss = new AtomicLong(0);


    @Override
    public long hits() {
        return hits.get();
    }


    @Override
    public long misses() {
        return miss.get();
    }


    /**
     * Returns a fraction, not a percentage: 3 hits and 1 miss give 3/4 = 0.75. With no lookups it
     * computes 0.0/0.0, which is NaN.
     */
    @Override
    public double hitPercentage() {
        return hits.doubleValue() / (hits.doubleValue() + miss.doubleValue());
    }


    /**
     * Same division as hitPercentage with misses on top: 3 hits and 1 miss give 0.25.
     */
    @Override
    public double missPercentage() {
        return miss.doubleValue() / (hits.doubleValue() + miss.doubleValue());
    }


    @Override
    public void incrementHits() {
        hits.incrementAndGet();

    }


    @Override
    public void incrementMisses() {
        miss.incrementAndGet();
    }


}
