/*
 * Adds addition, removal and clear listeners to the read-only listenable cache through two
 * messenger services: one with a synchronous publisher, one with an asynchronous publisher on the
 * common fork-join pool. Subclasses call the notify methods after changing entries, and each
 * listener is subscribed only to the service its listen mode picks. Registering a listener also
 * registers it for the cache's close under the same mode.
 */
package com.zoho.toolkit.cache.internal.caches;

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

public abstract class ListenableCache<K, V>
    extends ListenableROCache<K,V> implements Cache<K,V> {

  /**
   * Message topics shared by both services; each topic is published with one payload type.
   */
  private enum Actions {
    ON_ADDITION, ON_REMOVAL, ON_CLEAR
  }

  private final MessengerService<Actions, Object> sync;
  private final MessengerService<Actions, Object> async;

  /**
   * Both services are built here, so listeners can be registered as soon as the subclass
   * constructor returns.
   */
  protected ListenableCache(Closer closer) {
    super(closer);

    Subscriber<Actions, Object> syncSub = new SubscriberImpl<>();
    this.sync = new DefaultMessengerService<>(syncSub, new SynchronousPublisher<>(syncSub));

    Subscriber<Actions, Object> asyncSub = new SubscriberImpl<>();
    this.async = new DefaultMessengerService<>(
        asyncSub, new AsynchronousPublisher<>(asyncSub, ForkJoinPool.commonPool())
    );
  }

  // Every message goes to both the asynchronous and the synchronous listeners
  private void publish(Actions actions, Object message) {
    this.async.publisher().publish(actions, message);
    this.sync.publisher().publish(actions, message);
  }

  /**
   * Any mode other than ASYNCHRONOUS maps to the synchronous service. The unchecked cast lets each
   * register method see a service as carrying its own payload type; it holds because each action
   * is only published with the payload its subscribers expect.
   */
  @SuppressWarnings("unchecked")
  private <E> MessengerService<Actions, E> subscribe(ListenMode listenMode) {
    return (MessengerService<Actions, E>) (
        listenMode == ListenMode.ASYNCHRONOUS
            ? this.async
            : this.sync
    );
  }

  @Override
  public void registerOnClearEntries(
      @NonNull ListenMode listenMode, @NonNull OnClearEntries onClearEntries) {
    subscribe(listenMode).subscriber().subscribe(
        Actions.ON_CLEAR, (actions, value) -> onClearEntries.onClear()
    );

    // The same listener is handed to the close registration, so closing the cache reaches it
    // through the sync closer or the pool task.
    registerOnClose(listenMode, onClearEntries);
  }

  public void notifyOnClearEntries() {
    // Clear carries no payload, so the message is null and the clear subscriber ignores it.
    publish(Actions.ON_CLEAR, null);
  }

  @Override
  public void registerOnEntryAddition(
      @NonNull ListenMode listenMode,
      @NonNull OnEntryAddition<? super K, ? super V> onEntryAddition) {
    MessengerService<Actions, Entry<K, V>> service = subscribe(listenMode);

    // The published Entry is unpacked into key and value before the listener runs.
    service.subscriber().subscribe(
        Actions.ON_ADDITION, (actions, entry) -> onEntryAddition.onEntryAddition(entry.key(), entry.value())
    );

    registerOnClose(listenMode, onEntryAddition);
  }

  public void notifyOnEntryAddition(K key, V value) {
    publish(Actions.ON_ADDITION, Entry.of(key, value));
  }

  /**
   * Publishes one addition per map entry in the map's iteration order; an empty map publishes
   * nothing.
   */
  public void notifyOnEntryAddition(Map<? extends K, ? extends V> map) {
    map.forEach(this::notifyOnEntryAddition);
  }

  @Override
  public void registerOnEntryRemoval(
      @NonNull ListenMode listenMode,
      @NonNull OnEntryRemoval<? super K> onEntryRemoval) {
    MessengerService<Actions, K> service = subscribe(listenMode);

    service.subscriber().subscribe(
        Actions.ON_REMOVAL, (actions, key) -> onEntryRemoval.onEntryRemoval(key)
    );

    registerOnClose(listenMode, onEntryRemoval);
  }

  public void notifyOnEntryRemoval(K key) {
    publish(Actions.ON_REMOVAL, key);
  }
}
