/*
 * Tests the JSR-107-backed cache against the default provider found through Caching: data calls,
 * listener events, iteration, destroy, statistics counting and refusal after close.
 */
package com.zoho.toolkit.cache.jcache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zoho.toolkit.cache.Cache;
import com.zoho.toolkit.cache.listeners.ListenMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.cache.CacheManager;
import javax.cache.Caching;
import javax.cache.configuration.MutableConfiguration;

import org.junit.jupiter.api.Test;

class JCacheTest {

    /**
     * A cache manager from the default caching provider; a provider has to be on the test class
     * path.
     */
    private final CacheManager provider = Caching.getCachingProvider().getCacheManager();

    /**
     * Builds a cache in that provider with statistics on or off; the flag decides whether the
     * wrapper counts hits and misses.
     */
    private Cache<String, String> create(String name, boolean statistics) {
        return JCache.createCache(name, new JCacheOptions<>(provider,
                new MutableConfiguration<String, String>().setStatisticsEnabled(statistics)));
    }

    @Test
    void cacheKeepsItsEntriesInTheProvidersCache() {
        Cache<String, String> cache = create("jcache-job", false);
        List<String> events = new ArrayList<>();
        cache.registerOnEntryAddition(ListenMode.SYNCHRONOUS, (key, value) -> events.add("add " + key));
        cache.registerOnEntryRemoval(ListenMode.SYNCHRONOUS, key -> events.add("remove " + key));
        cache.registerOnDestroy(ListenMode.SYNCHRONOUS, () -> events.add("destroy"));
        cache.put("a", "1");
        cache.putAll(Map.of("b", "2"));
        assertEquals("jcache-job", cache.cacheName());
        assertEquals("1", cache.get("a"));
        assertEquals(Map.of("a", "1", "b", "2"), cache.getAllAsMap(Set.of("a", "b", "x")));
        // unwrap reaches the provider's own cache, which holds the same entry.
        assertEquals("2", cache.unwrap(javax.cache.Cache.class).get("b"));
        cache.remove("a");
        assertFalse(cache.containsKey("a"));
        try (var iterator = cache.iterator()) {
            assertEquals("b", iterator.next().key());
            // Removal through the iterator also notifies listeners, giving the fourth event.
            iterator.remove();
            assertFalse(iterator.hasNext());
        }
        assertNull(cache.get("b"));
        assertEquals(List.of("add a", "add b", "remove a", "remove b"), events);
        cache.destroy();
        assertTrue(cache.isClosed());
        // destroy removes the cache from the provider, so looking up its name there returns null.
        assertNull(provider.getCache("jcache-job"));
        assertEquals("destroy", events.get(4));
    }

    @Test
    void statisticsCountOnlyWhenEnabledAndClosedCacheRefusesUse() {
        Cache<String, String> counting = create("jcache-counting", true);
        Cache<String, String> plain = create("jcache-plain", false);
        for (Cache<String, String> cache : List.of(counting, plain)) {
            cache.put("k", "v");
            cache.get("k");
            // For each cache, get k is one hit, the list of k twice adds two more, and the map for
            // x adds one miss.
            assertEquals(List.of("v", "v"), cache.getAllAsList(List.of("k", "k")));
            cache.getAllAsMap(Set.of("x"));
        }
        // Hence three hits and one miss when counting is on, and zeros when it is off.
        assertEquals(3, counting.stats().hits());
        assertEquals(1, counting.stats().misses());
        assertEquals(0, plain.stats().hits());
        assertEquals(0, plain.stats().misses());
        counting.close();
        // Closing the wrapper also closes the provider's cache.
        assertTrue(counting.unwrap(javax.cache.Cache.class).isClosed());
        assertThrows(IllegalStateException.class, () -> counting.get("k"));
        assertThrows(IllegalStateException.class, () -> counting.put("k", "v"));
    }
}
