/*
 * Stats that report zero for every reading, percentages included, so they never produce NaN.
 */
package com.zoho.toolkit.cache.internal.stats;

import com.zoho.toolkit.cache.Stats;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

/**
 * Package access lets DummyCountingStats extend this class.
 */
@NoArgsConstructor(access = AccessLevel.PACKAGE)
public class DummyStats extends AbstractStats {

    public static final Stats DUMMY = new DummyStats();


    @Override
    public long hits() {
        return 0;
    }

    @Override
    public long misses() {
        return 0;
    }

    @Override
    public double hitPercentage() {
        return 0;
    }

    @Override
    public double missPercentage() {
        return 0;
    }
}
