/*
 * Tests the cache manager in two forms. The plain manager creates, finds, closes and destroys
 * caches by name. The multi-tenant manager keeps each tenant's caches in their own manager, chosen
 * through a supplier of the current tenant id. Both tenant tests pass the same five functions: the
 * id supplier, a per-tenant manager factory, short-to-full name, full-to-short name, and full name
 * to tenant id.
 */
package com.zoho.toolkit.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

class CacheManagerTest {

    /**
     * Current tenant id, read by the managers through tenant::get; each test sets it before the
     * calls whose tenant matters.
     */
    private final AtomicReference<String> tenant = new AtomicReference<>();

    @Test
    void managerCreatesFindsAndForgetsCaches() {
        CacheManager manager = CacheManager.newInstance();
        assertNotSame(manager, CacheManager.newInstance());
        assertSame(CacheManager.defaultManager(), CacheManager.defaultManager());
        Cache<String, String> users = manager.createCache("users", CacheOptions.<String, String>defaultOptions());
        // A second create under a name already held fails with IllegalStateException, while
        // getOrCreateCache returns the cache already held.
        assertThrows(IllegalStateException.class, () -> manager.createCache("users", CacheOptions.defaultOptions()));
        assertSame(users, manager.getCache("users"));
        assertSame(users, manager.getOrCreateCache("users", name -> CacheOptions.defaultOptions()));
        Cache<String, String> orders = manager.getOrCreateCache("orders", name -> CacheOptions.defaultOptions());
        Cache<String, String> items = manager.createCache("items", CacheOptions.<String, String>defaultOptions());
        assertTrue(manager.contains("orders"));
        assertEquals(Set.of("users", "orders", "items"), Set.copyOf(manager.cacheNames()));
        // An unknown name throws IllegalArgumentException rather than returning null.
        assertThrows(IllegalArgumentException.class, () -> manager.getCache("unknown"));

        manager.closeCache("users");
        assertTrue(users.isClosed());
        manager.destroyCache("orders");
        assertTrue(orders.isClosed());
        // Destroying forgets the name, so closing it afterwards is an unknown name.
        assertThrows(IllegalArgumentException.class, () -> manager.closeCache("orders"));
        // Closing "users" freed its name for a new cache; closing that one removes it as well,
        // leaving only "items".
        Cache<String, String> again = manager.createCache("users", CacheOptions.<String, String>defaultOptions());
        again.close();
        assertEquals(List.of("items"), List.copyOf(manager.cacheNames()));

        manager.close();
        // Closing the manager closes the cache it still held, and afterwards its own methods throw
        // IllegalStateException.
        assertTrue(items.isClosed());
        assertThrows(IllegalStateException.class, () -> manager.contains("items"));
        assertThrows(IllegalStateException.class, () -> manager.createCache("new", CacheOptions.defaultOptions()));
    }

    @Test
    void tenantsKeepCachesOfTheSameNameApart() {
        // With tenant t1, "users" becomes "t1:users"; cutting the id length plus one from
        // "t1:users" gives back "users", and splitting on the colon gives "t1".
        MultiTenantCacheManager<String> manager = MultiTenantCacheManager.newInstance(tenant::get,
                id -> CacheManager.newInstance(), (name, id) -> id + ":" + name,
                (name, id) -> name.substring(id.length() + 1), name -> name.split(":")[0]);
        tenant.set("t1");
        Cache<String, String> first = manager.createCache("users", CacheOptions.<String, String>defaultOptions());
        first.put("k", "one");
        tenant.set("t2");
        assertFalse(manager.contains("users"));
        // t2's manager holds no "users" yet, so this cache is new and empty.
        Cache<String, String> second = manager.getOrCreateCache("users", name -> CacheOptions.defaultOptions());
        assertNull(second.get("k"));
        assertEquals(List.of("users"), List.copyOf(manager.cacheNames()));
        // Closes only t2's cache; t1's is still found once the tenant switches back.
        manager.closeCache("users");
        tenant.set("t1");
        assertSame(first, manager.getCache("users"));
        assertEquals("t1:users", first.cacheName());
        manager.close();
        assertTrue(first.isClosed());
    }

    @Test
    void withNoTenantTheFullNameReachesTheTenantsCache() {
        CacheManager manager = CacheManager.newMultiTenantCacheManagerInstance(tenant::get,
                id -> CacheManager.newInstance(), (name, id) -> id + ":" + name,
                (name, id) -> name.substring(id.length() + 1), name -> name.split(":")[0]);
        tenant.set("t1");
        Cache<String, String> users = manager.createCache("users", CacheOptions.<String, String>defaultOptions());
        tenant.set(null);
        // With no current tenant the name is taken as a full name, and its "t1" prefix routes it
        // to t1's manager.
        assertSame(users, manager.getCache("t1:users"));
        assertSame(users, manager.getOrCreateCache("t1:users", name -> CacheOptions.<String, String>defaultOptions()));
        assertThrows(IllegalArgumentException.class, () -> manager.getCache("t2:users"));
    }
}
