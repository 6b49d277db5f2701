package com.zoho.toolkit.cache.listeners;

import java.util.EventListener;

import org.jetbrains.annotations.ApiStatus;

/**
 * A functional interface which can be used to track the removals made in the cache and perform certain actions accordingly. <p>
 * The asynchronous method {@link OnEntryRemoval#onEntryRemoval onEntryRemoval} is called once an entry is removed from the cache successfully.
 * <p><b><i>Note that user has to assure that the thread safety (if needed) when the actions are executed.</i></b>
 * @see com.zoho.toolkit.cache.Cache#remove
 * @see OnEntryAddition
 * @see OnClearEntries
 *@see ZDS
 * @see ListenMode
 */
@FunctionalInterface
@ApiStatus.Experimental
public interface OnEntryRemoval<K> extends EventListener , AutoCloseable {
  /**
   * The method that is called upon removing an entry from cache.<p>
   * <b>Parameters:</b>
   * <ul>
   * <li> key – the key of the cache entry removed from the cache.
   * </ul>
   * <p><b><i>Note that user has to assure that the thread safety when the actions are executed.</i></b>
   */
  public abstract void onEntryRemoval(K key);
  /**
   * Used to release the resources that are used by this listener, like, pool map entries, etc. i.e., basically used for <b>clean up</b> operations.<p>
   * This will be called automatically when the listener is removed from cache using {@link ZDS#removeOnEntryRemovalListener(String)}. By default it does not do anything.<p>
   * The cache classes which implement this may override this to do some cleanup operations. i.e., it helps the user to clean up things before completely removing this listener from cache.
   */
  @Override
  default void close(){}

}
