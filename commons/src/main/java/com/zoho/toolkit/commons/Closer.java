package com.zoho.toolkit.commons;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Collects what has to run when its owner closes; closing runs each of them once, in the order
 * they were added, and closing again does nothing.
 */
public final class Closer implements AutoCloseable {

    /**
     * A concurrent queue, so register may race with close; anything added after close has taken
     * its snapshot never runs.
     */
    private final Queue<AutoCloseable> resources = new ConcurrentLinkedQueue<>();
    private final AtomicBoolean closed = new AtomicBoolean();

    private Closer() {
    }

    public static Closer newInstance() {
        return new Closer();
    }

    public void onClose(Runnable runnable) {
        // The Runnable is adapted to AutoCloseable so it runs in the same order as the other
        // registered resources.
        register(runnable::run);
    }

    public void register(AutoCloseable autoCloseable) {
        resources.add(autoCloseable);
    }

    public boolean isClosed() {
        return closed.get();
    }

    @Override
    public void close() {
        // compareAndSet lets exactly one caller run the resources, even when several threads close
        // at once.
        if (closed.compareAndSet(false, true)) {
            // The snapshot array keeps insertion order.
            close(resources.toArray(AutoCloseable[]::new));
        }
    }

    /**
     * Closes every given resource, even when an earlier one fails; the first failure is thrown
     * afterwards, unchecked, with the later ones suppressed.
     */
    public static void close(AutoCloseable... autoCloseables) {
        RuntimeException failure = null;
        for (AutoCloseable autoCloseable : autoCloseables) {
            try {
                autoCloseable.close();
            } catch (Exception e) {
                if (failure != null) {
                    failure.addSuppressed(e);
                } else {
                    // Checked exceptions are wrapped in IllegalStateException, so callers need no
                    // throws clause.
                    failure = e instanceof RuntimeException ? (RuntimeException) e : new IllegalStateException(e);
                }
            }
        }
        // Thrown only after every resource has had its close called.
        if (failure != null) {
            throw failure;
        }
    }

    /**
     * A resource whose lifetime is its closer's.
     */
    public interface CloseableResource extends AutoCloseable {

        Closer closer();

        @Override
        default void close() {
            closer().close();
        }

        default boolean isClosed() {
            return closer().isClosed();
        }

        default void checkNotClosed() {
            if (isClosed()) {
                throw new IllegalStateException(getClass().getSimpleName() + " is closed");
            }
        }
    }
}
