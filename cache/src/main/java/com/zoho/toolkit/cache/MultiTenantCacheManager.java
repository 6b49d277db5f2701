/*
 * Declares a cache manager parameterized by a tenant ID type, with a factory that builds the
 * default implementation from five functions.
 */
package com.zoho.toolkit.cache;

import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;

import lombok.NonNull;

public interface MultiTenantCacheManager<ID> extends CacheManager {

  static <ID> MultiTenantCacheManager<ID> newInstance(
      @NonNull Supplier<ID> idSupplier,
      @NonNull Function<ID, CacheManager> createCacheManager,
      @NonNull BiFunction<String, ID, String> cacheNameTransformer,
      @NonNull BiFunction<String, ID, String> cacheNameUnTransformer,
      @NonNull Function<String, ID> idExtractor
  ) {
    return new DefaultMultiTenantCacheManager<ID>(
        idSupplier, createCacheManager, cacheNameTransformer, cacheNameUnTransformer, idExtractor);
  }
}
