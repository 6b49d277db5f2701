package com.zoho.toolkit.messenger.publishers;

import com.zoho.toolkit.messenger.Publisher;
import com.zoho.toolkit.messenger.Subscriber;

import lombok.RequiredArgsConstructor;

/**
 * Calls each listener of the action on the caller's thread, before publish returns.
 */
@RequiredArgsConstructor
public class SynchronousPublisher<A, M> implements Publisher<A, M> {

    private final Subscriber<A, M> subscriber;

    @Override
    public void publish(A action, M message) {
        // A listener that throws stops delivery to the rest and propagates to the caller of
        // publish.
        subscriber.listeners(action).forEach(listener -> listener.accept(action, message));
    }

}
