/*
 * Holds a read-only cache's closer and routes close callbacks by ListenMode. Synchronous callbacks
 * go straight to the closer. Asynchronous ones collect in a list, and a hook added in the
 * constructor submits that list to the common pool as one task when the closer closes.
 */
package com.zoho.toolkit.cache.internal;

import com.zoho.toolkit.cache.ROCache;
import com.zoho.toolkit.cache.listeners.ListenMode;
import com.zoho.toolkit.commons.Closer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ForkJoinPool;

import lombok.Getter;
import lombok.NonNull;
import lombok.experimental.Accessors;

@Accessors(fluent = true)
public abstract class ListenableROCache<K, V> implements ROCache<K, V>, Closer.CloseableResource {


    @Getter
    protected final Closer closer;
    private final List<Runnable> asyncOnClose = new ArrayList<>();

    protected ListenableROCache(Closer closer) {
        this.closer = closer;
        this.closer.onClose(() -> ForkJoinPool.commonPool().submit(() -> asyncOnClose.forEach(Runnable::run)));
    }

    @Override
    public final void registerOnClose(@NonNull ListenMode listenMode, @NonNull Runnable runnable) {
        if (listenMode == ListenMode.SYNCHRONOUS) {
            closer.onClose(runnable);
        } else {
            asyncOnClose.add(runnable);
        }

    }

    /**
     * AutoCloseable variant: in synchronous mode it is registered on the closer; otherwise it is
     * wrapped in a Closer.close call and queued with the other asynchronous callbacks.
     */
    protected final void registerOnClose(ListenMode listenMode, AutoCloseable autoCloseable) {
        if (listenMode == ListenMode.SYNCHRONOUS) {
            closer.register(autoCloseable);
        } else {
            asyncOnClose.add(() -> Closer.close(autoCloseable));
        }
    }


    @Override
    public final void close() {
        Closer.CloseableResource.super.close();
    }

    @Override
    public final boolean isClosed() {
        return Closer.CloseableResource.super.isClosed();
    }

}
