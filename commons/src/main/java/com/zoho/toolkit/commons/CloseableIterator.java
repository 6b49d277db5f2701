package com.zoho.toolkit.commons;

import java.util.Iterator;
import java.util.Spliterators;
import java.util.function.Function;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

/**
 * Iterator over a resource that is released by close, which throws no checked exception.
 */
public interface CloseableIterator<T> extends Iterator<T>, AutoCloseable {

    @Override
    void close();

    /**
     * The remaining elements as a stream; closing the stream closes this iterator.
     */
    default Stream<T> stream() {
        // The size is unknown and no characteristics are declared; iterating to the end does not
        // close, only closing the stream does.
        return StreamSupport.stream(Spliterators.spliteratorUnknownSize(this, 0), false).onClose(this::close);
    }

    /**
     * A view whose elements are mapped on each next(); remove and close reach this iterator.
     */
    default <R> CloseableIterator<R> map(Function<? super T, ? extends R> mapper) {
        // Kept in a local because inside the anonymous class "this" would mean the mapped view,
        // not this iterator.
        final CloseableIterator<T> source = this;
        return new CloseableIterator<>() {
            @Override
            public boolean hasNext() {
                return source.hasNext();
            }

            @Override
            public R next() {
                // The mapper runs once per next, lazily; remove and hasNext never call it.
                return mapper.apply(source.next());
            }

            @Override
            public void remove() {
                source.remove();
            }

            @Override
            public void close() {
                source.close();
            }
        };
    }
}
