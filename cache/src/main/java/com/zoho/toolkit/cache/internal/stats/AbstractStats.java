/*
 * Gives every subclass the same final toString built from the four Stats readings.
 */
package com.zoho.toolkit.cache.internal.stats;

import com.zoho.toolkit.cache.Stats;

public abstract class AbstractStats implements Stats {
    @Override
    public final String toString() {
        // For DummyStats this yields "DummyStats [hits=0, hitPercentage=0.0, misses=0,
        // missPercentage=0.0]".
        return getClass().getSimpleName() + " [hits=" + hits() + ", hitPercentage=" + hitPercentage() +
                ", misses=" + misses() + ", missPercentage=" + missPercentage() + "]";
    }
}
