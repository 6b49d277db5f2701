/*
 * Tests cache listeners: which events reach them and in what order, on which thread asynchronous
 * ones run, and when a removal through an iterator is announced.
 */
package com.zoho.toolkit.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import com.zoho.toolkit.cache.listeners.ListenMode;
import com.zoho.toolkit.cache.listeners.OnEntryAddition;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class ListenerTest {

    /**
     * A thread-safe list, since asynchronous listeners may add events from another thread.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    /**
     * Registers one listener per event kind, all in the given mode, each recording a short event
     * string.
     */
    private Cache<String, String> cacheWithListeners(ListenMode mode) {
        Cache<String, String> cache = CacheOptions.<String, String>defaultOptions().create("listened");
        // This addition listener also overrides close, so the test can see when listeners get
        // closed.
        cache.registerOnEntryAddition(mode, new OnEntryAddition<>() {
            @Override
            public void onEntryAddition(String key, String value) {
                events.add("add " + key + "=" + value);
            }

            @Override
            public void close() {
                events.add("listener closed");
            }
        });
        cache.registerOnEntryRemoval(mode, key -> events.add("remove " + key));
        cache.registerOnClearEntries(mode, () -> events.add("clear"));
        cache.registerOnDestroy(mode, () -> events.add("destroy"));
        cache.registerOnClose(mode, () -> events.add("close"));
        return cache;
    }

    @Test
    void synchronousListenersHaveRunWhenTheCallReturns() {
        Cache<String, String> cache = cacheWithListeners(ListenMode.SYNCHRONOUS);
        cache.put("a", "1");
        assertEquals(List.of("add a=1"), events);
        cache.putAll(Map.of("b", "2"));
        cache.remove("a");
        cache.removeAll(java.util.Set.of("b"));
        cache.clear();
        // Each entry of putAll or removeAll yields its own event, in call order.
        assertEquals(List.of("add a=1", "add b=2", "remove a", "remove b", "clear"), events);
        events.clear();
        cache.destroy();
        // On destroy the listeners are closed first, then the close event fires, then the destroy
        // event.
        assertEquals(List.of("listener closed", "close", "destroy"), events);
    }

    @Test
    void asynchronousListenersRunOnAnotherThread() throws Exception {
        Cache<String, String> cache = CacheOptions.<String, String>defaultOptions().create("async");
        CompletableFuture<Thread> added = new CompletableFuture<>();
        CompletableFuture<Thread> closed = new CompletableFuture<>();
        // Each async listener completes a future with the thread it ran on; the five-second get
        // waits for it.
        cache.registerOnEntryAddition(ListenMode.ASYNCHRONOUS, (key, value) -> added.complete(Thread.currentThread()));
        cache.registerOnClose(ListenMode.ASYNCHRONOUS, () -> closed.complete(Thread.currentThread()));
        cache.put("a", "1");
        assertNotSame(Thread.currentThread(), added.get(5, TimeUnit.SECONDS));
        cache.close();
        assertNotSame(Thread.currentThread(), closed.get(5, TimeUnit.SECONDS));
    }

    @Test
    void iteratorRemovalNotifiesOnceTheEntryIsGone() {
        Cache<String, String> cache = CacheOptions.<String, String>defaultOptions().create("iterated");
        // The listener asks the cache about the key, recording whether it is still present when
        // the notice arrives.
        cache.registerOnEntryRemoval(ListenMode.SYNCHRONOUS, key -> events.add(key + " present=" + cache.containsKey(key)));
        cache.put("a", "1");
        var iterator = cache.iterator();
        // remove() before any next() has no entry to remove and throws IllegalStateException.
        org.junit.jupiter.api.Assertions.assertThrows(IllegalStateException.class, iterator::remove);
        iterator.next();
        iterator.remove();
        assertEquals(List.of("a present=false"), events);
    }
}
