/*
 * Derives both ratios from the hits() and misses() that subclasses supply, and makes the ratio
 * methods final.
 */
package com.zoho.toolkit.cache.internal.stats;

public abstract class SimpleStats extends AbstractStats {

    @Override
    public final double hitPercentage() {
        double hits = hits();
        double misses = misses();
        // One hit and three misses give 1/4 = 0.25; both zero gives NaN.
        return hits / (hits + misses);
    }

    @Override
    public final double missPercentage() {
        double hits = hits();
        double misses = misses();
        return misses / (hits + misses);
    }

}
