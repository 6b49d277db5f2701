/*
 * Adds listener registration and event publishing to a closable cache. Listeners subscribe to a
 * synchronous or an asynchronous messenger service, chosen by their ListenMode, under one Actions
 * constant per event kind. Every notify call publishes to both services. The payload is the added
 * entry, the removed key, or null for clear and destroy. Clear, addition and removal listeners are
 * also handed to registerOnClose in the same mode, tying them to the closer.
 */
package com.zoho.toolkit.cache.internal;

import com.zoho.toolkit.cache.Cache;
import com.zoho.toolkit.cache.Entry;
import com.zoho.toolkit.cache.listeners.ListenMode;
import com.zoho.toolkit.cache.listeners.OnClearEntries;
import com.zoho.toolkit.cache.listeners.OnEntryAddition;
import com.zoho.toolkit.cache.listeners.OnEntryRemoval;
import com.zoho.toolkit.commons.Closer;
import com.zoho.toolkit.messenger.Subscriber;
import com.zoho.toolkit.messenger.SubscriberImpl;
import com.zoho.toolkit.messenger.publishers.AsynchronousPublisher;
import com.zoho.toolkit.messenger.publishers.SynchronousPublisher;
import com.zoho.toolkit.messenger.services.DefaultMessengerService;
import com.zoho.toolkit.messenger.services.MessengerService;

import java.util.Map;
import java.util.concurrent.ForkJoinPool;

import lombok.NonNull;

public abstract class ListenableCache<K, V> extends ListenableROCache<K, V> implements Cache<K, V> {


    /**
     * Topic keys shared by the subscribe lambdas and the notify methods; a listener hears only
     * events published under the constant it subscribed to.
     */
    private enum Actions {
        ON_ADDITION,
        ON_REMOVAL,
        ON_CLEAR,
        ON_DESTROY
    }

    /**
     * Each service gets its own subscriber, so a listener registered in one mode is never reached
     * through the other.
     */
    private final MessengerService<Actions, Object> sync;
    private final MessengerService<Actions, Object> async;

    protected ListenableCache(Closer closer) {
        super(closer);
        Subscriber<Actions, Object> syncSub = new SubscriberImpl<>();
        sync = new DefaultMessengerService<>(syncSub, new SynchronousPublisher<>(syncSub));
        Subscriber<Actions, Object> asyncSub = new SubscriberImpl<>();
        // The asynchronous publisher is given the JVM-wide common pool, not a pool owned by this
        // cache.
        async = new DefaultMessengerService<>(asyncSub, new AsynchronousPublisher<>(asyncSub, ForkJoinPool.commonPool()));

    }

    private void publish(Actions actions, Object message) {
        async.publisher().publish(actions, message);
        sync.publisher().publish(actions, message);
    }

    /**
     * Any mode other than ASYNCHRONOUS gets the synchronous service. The unchecked cast holds only
     * while E matches what the notify methods publish for that action: an Entry for additions, K
     * for removals.
     */
    @SuppressWarnings("unchecked")
    private <E> MessengerService<Actions, E> subscribe(ListenMode listenMode) {
        return listenMode == ListenMode.ASYNCHRONOUS ? (MessengerService<Actions, E>) async : (MessengerService<Actions, E>) sync;
    }

    @Override
    public void registerOnClearEntries(@NonNull ListenMode listenMode, @NonNull OnClearEntries onClearEntries) {
        subscribe(listenMode)
                .subscriber()
                .subscribe(Actions.ON_CLEAR, (actions, value) -> onClearEntries.onClear());

        registerOnClose(listenMode, onClearEntries);


    }

    @Override
    public void registerOnDestroy(@NonNull ListenMode listenMode, @NonNull Runnable onDestroy) {
        subscribe(listenMode)
                .subscriber()
                .subscribe(Actions.ON_DESTROY, (actions, value) -> onDestroy.run());
    }


    /**
     * Destroy listeners are not passed to registerOnClose, so they run only through this call.
     */
    public void notifyOnDestroy() {
        publish(Actions.ON_DESTROY, null);
    }


    public void notifyOnClearEntries() {
        publish(Actions.ON_CLEAR, null);

    }

    @Override
    public void registerOnEntryAddition(@NonNull ListenMode listenMode,
                                        @NonNull OnEntryAddition<? super K, ? super V> onEntryAddition) {
        MessengerService<Actions, Entry<K, V>> service = subscribe(listenMode);
        service
                .subscriber()
                .subscribe(Actions.ON_ADDITION, (actions, entry) -> onEntryAddition.onEntryAddition(entry.key(), entry.value()));
        registerOnClose(listenMode, onEntryAddition);
    }

    public void notifyOnEntryAddition(K key, V value) {
        publish(Actions.ON_ADDITION, Entry.of(key, value));
    }


    /**
     * Fires one addition event per mapping, in the map's iteration order; an empty map publishes
     * nothing.
     */
    public void notifyOnEntryAddition(Map<? extends K, ? extends V> map) {
        map.forEach(this::notifyOnEntryAddition);
    }

    @Override
    public void registerOnEntryRemoval(@NonNull ListenMode listenMode, @NonNull OnEntryRemoval<? super K> onEntryRemoval) {
        MessengerService<Actions, K> service = subscribe(listenMode);
        service
                .subscriber()
                .subscribe(Actions.ON_REMOVAL, (actions, key) -> onEntryRemoval.onEntryRemoval(key));
        registerOnClose(listenMode, onEntryRemoval);
    }

    public void notifyOnEntryRemoval(K key) {
        publish(Actions.ON_REMOVAL, key);
    }

}
