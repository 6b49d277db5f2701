/*
 * Holds a subscriber and its publisher, exposed as subscriber() and publisher() through Lombok's
 * fluent getters, which fulfil MessengerService.
 */
package com.zoho.toolkit.messenger.services;

import com.zoho.toolkit.messenger.Publisher;
import com.zoho.toolkit.messenger.Subscriber;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.experimental.Accessors;

@Getter
@Accessors(fluent = true)
@RequiredArgsConstructor
public class DefaultMessengerService<A, M> implements MessengerService<A, M> {

    /**
     * Field order sets the generated constructor's argument order: subscriber first, then
     * publisher.
     */
    private final Subscriber<A, M> subscriber;
    private final Publisher<A, M> publisher;

}
