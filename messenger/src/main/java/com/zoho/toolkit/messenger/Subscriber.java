package com.zoho.toolkit.messenger;

import java.util.List;
import java.util.function.BiConsumer;

/**
 * Keeps the listeners of each action.
 *
 * @param <A> the type of actions
 * @param <M> the type of messages
 */
public interface Subscriber<A, M> {

    /**
     * The listener receives the action as well as the message, so one listener can serve several
     * actions.
     */
    void subscribe(A action, BiConsumer<A, M> listener);

    /**
     * The listeners of the given action, in the order they subscribed.
     */
    List<BiConsumer<A, M>> listeners(A action);

}
