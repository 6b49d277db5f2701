package com.zoho.toolkit.messenger;

/**
 * Delivers a message to the listeners of its action.
 *
 * @param <A> the type of actions
 * @param <M> the type of messages
 */
public interface Publisher<A, M> {

    /**
     * Which listeners run, and on which thread, is up to the implementation.
     */
    void publish(A action, M message);

}
