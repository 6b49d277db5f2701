/*
 * Extends the read-only Stats view with the two counter updates a cache calls on lookups.
 */
package com.zoho.toolkit.cache.internal.stats;

import com.zoho.toolkit.cache.Stats;

public interface CountingStats extends Stats {
    void incrementHits();

    void incrementMisses();

}
