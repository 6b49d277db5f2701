package com.zoho.toolkit.messenger.publishers;

import com.zoho.toolkit.messenger.Publisher;
import com.zoho.toolkit.messenger.Subscriber;

import java.util.concurrent.Executor;

/**
 * Hands the delivery to the executor and returns at once; one message reaches its listeners in
 * the order they subscribed.
 */
public class AsynchronousPublisher<A, M> implements Publisher<A, M> {

    private final Publisher<A, M> delivery;
    private final Executor executor;

    public AsynchronousPublisher(Subscriber<A, M> subscriber, Executor executor) {
        // Wraps a synchronous publisher so the whole listener loop runs on the executor's thread.
        this.delivery = new SynchronousPublisher<>(subscriber);
        this.executor = executor;
    }

    @Override
    public void publish(A action, M message) {
        // Listener failures happen on the executor's thread and never reach the caller; the order
        // between two messages depends on the executor.
        executor.execute(() -> delivery.publish(action, message));
    }

}
