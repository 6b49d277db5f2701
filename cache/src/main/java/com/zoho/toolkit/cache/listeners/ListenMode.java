package com.zoho.toolkit.cache.listeners;

import org.jetbrains.annotations.ApiStatus;

/**
 * Specifies if the on-event actions will run synchronously or asynchronously.
 * <p> In <strong>synchronous</strong> mode, all changes made to cache must wait for on-event actions to complete.
 * So, all the operations made on cache will have some wait until the on-event action executions are complete.
 * <p> In <strong>asynchronous</strong> mode, requests to submit changes to cache will be sent to a separate listener thread and moves ahead.
 * The on-event actions are run on the separate listener thread and this may cause a little delay between processing request and executing actions.
 * @see com.zoho.toolkit.cache.Cache#on Cache.on
 *@see ZDS
 */
@ApiStatus.Experimental
public enum ListenMode {
  /**
   * Specifies that the listeners that react for an event will run in same thread initiating that event.<p>
   * In other words, the operations and its corresponding listener actions execute both in a single (same) thread.
   */
  SYNCHRONOUS,

  /**
   * Specifies that the listeners that react for an event will run in a different thread.<p>
   * In other words, the operations execute on multiple threads while the listener actions execute in a single custom thread.
   */
  ASYNCHRONOUS
}
