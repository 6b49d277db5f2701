/*
 * Tests the default Caffeine-backed cache created straight from CacheOptions, without a manager:
 * option equality and builder round trips, reads and writes, size-bound eviction, expiry,
 * statistics, closing, a value-transforming view and lazily built entries.
 */
package com.zoho.toolkit.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class CacheTest {

    @Test
    void optionsBuildEqualAndRoundTripThroughToBuilder() {
        CacheOptions<String, String> options = CacheOptions.<String, String>builder()
                .initialCapacity(8).maximumSize(100).expireAfter(Duration.ofMinutes(5))
                .enableStats().enableWeakKeys().enableSoftValues().build();
        assertEquals(100, options.maximumSize());
        assertEquals(Duration.ofMinutes(5), options.expireAfter());
        assertTrue(options.enableStats() && options.enableWeakKeys() && options.enableSoftValues());
        assertFalse(options.enableWeakValues());
        // toBuilder copies every option, so rebuilding gives an equal object with an equal hash
        // code.
        assertEquals(options, options.toBuilder().build());
        assertEquals(options.hashCode(), options.toBuilder().build().hashCode());
        // A builder with nothing set builds options equal to the defaults.
        assertEquals(CacheOptions.defaultOptions(), CacheOptions.builder().build());
        // Turning on one more flag is enough to break equality.
        assertFalse(options.equals(options.toBuilder().enableWeakValues().build()));
    }

    @Test
    void cacheStoresReadsAndRemoves() {
        Cache<String, Integer> cache = CacheOptions.<String, Integer>defaultOptions().create("numbers");
        assertEquals("numbers", cache.cacheName());
        cache.put("a", 1);
        cache.putAll(Map.of("b", 2, "c", 3, "d", 4));
        assertEquals(1, cache.get("a"));
        assertNull(cache.get("x"));
        // Absent keys are left out of the map: asking for a, b and x returns only a and b.
        assertEquals(Map.of("a", 1, "b", 2), cache.getAllAsMap(Set.of("a", "b", "x")));
        // The list keeps one slot per requested key, with null for an absent one: c, x, a gives 3,
        // null, 1.
        assertEquals(Arrays.asList(3, null, 1), cache.getAllAsList(List.of("c", "x", "a")));
        assertTrue(cache.containsKey("b"));
        cache.remove("b");
        // removeAll of a set that holds the absent key x does not fail.
        cache.removeAll(Set.of("c", "x"));
        assertFalse(cache.containsKey("b"));
        assertEquals(Map.of("a", 1, "d", 4),
                cache.stream().collect(Collectors.toMap(Entry::key, Entry::value)));
        // try-with-resources closes the iterator; remove() drops the entry last returned by
        // next().
        try (var iterator = cache.iterator()) {
            while (iterator.hasNext()) {
                if (iterator.next().key().equals("d")) {
                    iterator.remove();
                }
            }
        }
        assertEquals(Set.of("a"), cache.getAllAsMap(Set.of("a", "d")).keySet());
        cache.clear();
        assertFalse(cache.iterator().hasNext());
    }

    @Test
    void sizeBoundEvictsAndUnwrapReachesTheStore() {
        // The bound is two entries, and twenty puts go in.
        Cache<Integer, Integer> cache = CacheOptions.<Integer, Integer>builder().maximumSize(2).build().create("bounded");
        for (int i = 0; i < 20; i++) {
            cache.put(i, i);
        }
        assertTrue(cache.isWrapperFor(com.github.benmanes.caffeine.cache.Cache.class));
        // The wrapper reports itself as well as the Caffeine cache it wraps, and
        // unwrap(Cache.class) returns the wrapper itself.
        assertTrue(cache.isWrapperFor(Cache.class));
        assertFalse(cache.isWrapperFor(String.class));
        assertSame(cache, cache.unwrap(Cache.class));
        // Caffeine can apply evictions after the puts return; cleanUp runs the pending work so the
        // count can be checked.
        cache.unwrap(com.github.benmanes.caffeine.cache.Cache.class).cleanUp();
        assertTrue(cache.stream().count() <= 2);
        // A type that is neither the wrapper nor the store makes unwrap throw
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> cache.unwrap(String.class));
    }

    @Test
    void entriesExpireAfterAccess() throws InterruptedException {
        Cache<String, String> cache = CacheOptions.<String, String>builder()
                .expireAfter(Duration.ofMillis(50)).build().create("expiring");
        cache.put("k", "v");
        // Sleeping six times the 50 ms expiry leaves room for timing slack before the read.
        Thread.sleep(300);
        assertNull(cache.get("k"));
    }

    @Test
    void statsCountOnlyWhenEnabled() {
        Cache<String, String> counting = CacheOptions.<String, String>builder().enableStats().build().create("counting");
        Cache<String, String> plain = CacheOptions.<String, String>defaultOptions().create("plain");
        // Both caches get the same calls: one put, two hits on k and one miss on x.
        for (Cache<String, String> cache : List.of(counting, plain)) {
            cache.put("k", "v");
            cache.get("k");
            cache.get("k");
            cache.get("x");
        }
        assertEquals(2, counting.stats().hits());
        assertEquals(1, counting.stats().misses());
        // Two hits out of three lookups give a hit percentage of 2/3 and a miss percentage of 1/3,
        // as fractions, not percents.
        assertEquals(2.0 / 3, counting.stats().hitPercentage(), 1e-9);
        assertEquals(1.0 / 3, counting.stats().missPercentage(), 1e-9);
        assertEquals(0, plain.stats().hits());
        assertEquals(0, plain.stats().misses());
        // With stats off nothing is counted, and the hit percentage is 0 rather than a division by
        // zero.
        assertEquals(0, plain.stats().hitPercentage());
    }

    @Test
    void closedOrDestroyedCacheRefusesUse() {
        Cache<String, String> closed = CacheOptions.<String, String>defaultOptions().create("closed");
        closed.put("k", "v");
        closed.close();
        // A second close is allowed and has no effect.
        closed.close();
        assertTrue(closed.isClosed());
        assertThrows(IllegalStateException.class, () -> closed.get("k"));
        assertThrows(IllegalStateException.class, () -> closed.put("k", "v"));
        assertThrows(IllegalStateException.class, closed::clear);
        Cache<String, String> destroyed = CacheOptions.<String, String>defaultOptions().create("destroyed");
        // destroy also closes the cache, so iterator and stats refuse use afterwards.
        destroyed.destroy();
        assertThrows(IllegalStateException.class, destroyed::iterator);
        assertThrows(IllegalStateException.class, destroyed::stats);
    }

    @Test
    void transformedViewConvertsValuesBothWays() {
        Cache<String, Integer> store = CacheOptions.<String, Integer>defaultOptions().create("store");
        // The view parses strings to integers on the way in and formats integers back to strings
        // on the way out, so "1" is stored as 1.
        Cache<String, String> view = Cache.transformedCache(store, Integer::valueOf, String::valueOf);
        List<String> added = new ArrayList<>();
        view.registerOnEntryAddition(com.zoho.toolkit.cache.listeners.ListenMode.SYNCHRONOUS, (k, v) -> added.add(v));
        view.put("a", "1");
        view.putAll(Map.of("b", "2"));
        assertEquals(1, store.get("a"));
        assertEquals("1", view.get("a"));
        assertEquals(List.of("2", "1"), view.getAllAsList(List.of("b", "a")));
        assertEquals(Map.of("a", "1", "b", "2"), view.getAllAsMap(Set.of("a", "b")));
        assertEquals(Set.of("1", "2"), view.stream().map(Entry::value).collect(Collectors.toSet()));
        // Listeners on the view receive view values, in the order of the puts.
        assertEquals(List.of("1", "2"), added);
    }

    @Test
    void lazyEntryCallsEachSupplierOnFirstAccess() {
        AtomicInteger calls = new AtomicInteger();
        // Each supplier bumps the shared counter: the key supplier runs first and gets 1, giving
        // "k1"; the value supplier gets 2, giving 20.
        Entry<String, Integer> lazy = Entry.ofLazy(() -> "k" + calls.incrementAndGet(), () -> 10 * calls.incrementAndGet());
        assertEquals(0, calls.get());
        assertEquals("k1", lazy.key());
        assertEquals("k1", lazy.key());
        assertEquals(20, lazy.value());
        assertEquals(20, lazy.value());
        // Two calls in all shows that each supplier ran once and its result was kept.
        assertEquals(2, calls.get());
        Entry<String, Integer> entry = Entry.of("k", 1);
        assertEquals("k", entry.key());
        assertEquals(1, entry.value());
        // Entry.of rejects a null value with NullPointerException.
        assertThrows(NullPointerException.class, () -> Entry.of("k", null));
    }
}
