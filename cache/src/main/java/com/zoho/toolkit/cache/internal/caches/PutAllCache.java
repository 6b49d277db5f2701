/*
 * Gives caches a default putAll that calls put once for each map entry.
 */
package com.zoho.toolkit.cache.internal.caches;

import com.zoho.toolkit.cache.Cache;

import java.util.Map;

import lombok.NonNull;

public interface PutAllCache<K,V> extends Cache<K,V> {

  @Override
  default void putAll(@NonNull Map<? extends K, ? extends V> map) {
    map.forEach(this::put);
  }
}
