/*
 * Base for read-only caches whose lifetime is tied to a Closer, letting callers attach work to its
 * close. Synchronous actions go straight onto the closer. Asynchronous ones collect in a list that
 * one closer hook, added in the constructor, submits to the common pool as a single task.
 */
package com.zoho.toolkit.cache.internal.caches;

import com.zoho.toolkit.cache.ROCache;
import com.zoho.toolkit.cache.listeners.ListenMode;
import com.zoho.toolkit.commons.Closer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ForkJoinPool;

import lombok.Getter;
import lombok.NonNull;
import lombok.experimental.Accessors;

public abstract class ListenableROCache<K,V> implements ROCache<K,V>, Closer.CloseableResource {

  @Getter
  @Accessors(fluent = true)
  protected final Closer closer;
  /**
   * Runs in registration order inside that single pool task.
   */
  private final List<Runnable> asyncOnClose = new ArrayList<>();

  protected ListenableROCache(Closer closer) {
    this.closer = closer;
    // Asynchronous close listeners run on the common pool once the closer closes
    this.closer.onClose(
        () -> ForkJoinPool.commonPool().submit(() -> asyncOnClose.forEach(Runnable::run))
    );
  }

  @Override
  public final void registerOnClose(@NonNull ListenMode listenMode, @NonNull Runnable runnable) {
    if (listenMode == ListenMode.SYNCHRONOUS) {
      closer.onClose(runnable);
    } else {
      this.asyncOnClose.add(runnable);
    }
  }

  /**
   * In asynchronous mode the closeable is wrapped, so Closer.close runs in the pool task instead
   * of from the closer.
   */
  protected final void registerOnClose(ListenMode listenMode, AutoCloseable autoCloseable) {
    if (listenMode == ListenMode.SYNCHRONOUS) {
      closer.register(autoCloseable);
    } else {
      this.asyncOnClose.add(() -> Closer.close(autoCloseable));
    }
  }

  @Override public final void close() {
    Closer.CloseableResource.super.close();
  }

  @Override public final boolean isClosed() {
    return Closer.CloseableResource.super.isClosed();
  }
}
