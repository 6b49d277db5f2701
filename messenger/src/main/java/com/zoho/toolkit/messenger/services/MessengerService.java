package com.zoho.toolkit.messenger.services;

import com.zoho.toolkit.messenger.Publisher;
import com.zoho.toolkit.messenger.Subscriber;

/**
 * A subscriber and the publisher that delivers to its listeners.
 */
public interface MessengerService<A, M> {

    /**
     * Listeners subscribed here are reached only if the publisher was built on this same
     * subscriber.
     */
    Subscriber<A, M> subscriber();

    Publisher<A, M> publisher();

}
