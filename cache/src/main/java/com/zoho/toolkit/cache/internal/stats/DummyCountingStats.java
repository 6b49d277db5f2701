/*
 * No-op counting stats whose increments are discarded, so every reading stays 0.
 */
package com.zoho.toolkit.cache.internal.stats;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class DummyCountingStats extends DummyStats implements CountingStats {

    /**
     * The constructor is private, so this is the only instance.
     */
    public static final CountingStats DUMMY = new DummyCountingStats();

    @Override
    public void incrementHits() {

    }

    @Override
    public void incrementMisses() {
    }


}
