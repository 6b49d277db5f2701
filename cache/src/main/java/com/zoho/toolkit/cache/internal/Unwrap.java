/*
 * Picks, from several candidate objects, the first that is an instance of a requested type.
 */
package com.zoho.toolkit.cache.internal;

import java.util.Arrays;

import lombok.experimental.UtilityClass;

@UtilityClass
public class Unwrap {
    /**
     * Scans in argument order, so unwrap(CharSequence.class, 1, "a", "b") returns "a"; no match,
     * or no arguments, throws IllegalArgumentException.
     */
    public static <T> T unwrap(Class<T> clazz, Object... objects) {
        return Arrays.stream(objects)
                .filter(clazz::isInstance)
                .map(clazz::cast)
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Cannot unwrap to " + clazz));
    }

    public static boolean isWrapperFor(Class<?> clazz, Object... objects) {
        return Arrays.stream(objects).anyMatch(clazz::isInstance);
    }
}
