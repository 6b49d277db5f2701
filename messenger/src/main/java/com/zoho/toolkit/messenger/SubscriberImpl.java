/*
 * Keeps listeners per action in a concurrent map of lists, creating each action's list on its
 * first subscription.
 */
package com.zoho.toolkit.messenger;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

/**
 * Listeners may subscribe from any thread, also while a message is being delivered.
 */
public class SubscriberImpl<A, M> implements Subscriber<A, M> {

    private final ConcurrentMap<A, List<BiConsumer<A, M>>> listeners = new ConcurrentHashMap<>();

    @Override
    public void subscribe(A action, BiConsumer<A, M> listener) {
        // CopyOnWriteArrayList keeps subscription order and lets a delivery iterate while another
        // thread adds.
        listeners.computeIfAbsent(action, a -> new CopyOnWriteArrayList<>()).add(listener);
    }

    @Override
    public List<BiConsumer<A, M>> listeners(A action) {
        // Unknown actions get an empty list that is not stored.
        return listeners.getOrDefault(action, List.of());
    }

}
