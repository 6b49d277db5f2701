/*
 * Walks through the public API in three parts. The first is a manager-owned cache with stats and
 * an addition listener, plus a transformed view over it. The second is a multi-tenant manager that
 * keeps one "users" cache per tenant. The third is a cache over a JSR-107 provider.
 */
package com.zoho.toolkit.example;

import com.zoho.toolkit.cache.Cache;
import com.zoho.toolkit.cache.CacheManager;
import com.zoho.toolkit.cache.CacheOptions;
import com.zoho.toolkit.cache.jcache.JCache;
import com.zoho.toolkit.cache.jcache.JCacheOptions;
import com.zoho.toolkit.cache.listeners.ListenMode;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.cache.Caching;
import javax.cache.configuration.MutableConfiguration;

/**
 * A short tour of the library's public API.
 */
public class Example {

    public static void main(String[] args) {
        // try-with-resources closes the manager, and with it the caches it holds, at the end of
        // the block.
        try (CacheManager manager = CacheManager.newInstance()) {
            Cache<String, Integer> prices = manager.createCache("prices",
                    CacheOptions.<String, Integer>builder().enableStats().build());
            prices.registerOnEntryAddition(ListenMode.SYNCHRONOUS,
                    (key, value) -> System.out.println("added " + key + " = " + value));
            prices.put("apple", 3);
            prices.put("pear", 5);
            System.out.println("apple: " + prices.get("apple") + ", plum: " + prices.get("plum"));
            prices.remove("pear");
            System.out.println("pear after remove: " + prices.get("pear"));
            // Three lookups so far, an apple hit and misses for plum and pear, so one hit and two
            // misses.
            System.out.println("stats: " + prices.stats());

            Cache<String, String> labels = Cache.transformedCache(prices, Integer::valueOf, price -> price + " coins");
            labels.put("fig", "7");
            // "7" is stored as the integer 7 and read back through the view as "7 coins".
            System.out.println("fig as label: " + labels.get("fig") + ", as stored: " + prices.get("fig"));
        }

        AtomicReference<String> tenant = new AtomicReference<>();
        try (CacheManager tenants = CacheManager.newMultiTenantCacheManagerInstance(tenant::get,
                id -> CacheManager.newInstance(), (name, id) -> id + ":" + name,
                (name, id) -> name.substring(id.length() + 1), name -> name.split(":")[0])) {
            for (String id : List.of("acme", "globex")) {
                tenant.set(id);
                // Each pass sets a different tenant, so the same short name makes a separate cache
                // per tenant.
                Cache<String, String> users = tenants.getOrCreateCache("users", name -> CacheOptions.defaultOptions());
                users.put("owner", id + "'s owner");
            }
            for (String id : List.of("acme", "globex")) {
                tenant.set(id);
                Cache<String, String> users = tenants.getCache("users");
                // cacheName gives the full name, such as "acme:users".
                System.out.println(id + " keeps " + users.cacheName() + ": owner = " + users.get("owner"));
            }
        }

        // Created without a toolkit manager; the destroy at the end removes the cache from the
        // provider.
        Cache<String, String> jcache = JCache.createCache("greetings", new JCacheOptions<>(
                Caching.getCachingProvider().getCacheManager(), new MutableConfiguration<String, String>()));
        jcache.put("en", "hello");
        System.out.println("JSR-107 cache: en = " + jcache.get("en") + ", in the provider's cache: "
                + jcache.unwrap(javax.cache.Cache.class).get("en"));
        jcache.destroy();
    }
}
