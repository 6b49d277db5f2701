/**
 * Marks the entry package as internal API, outside the public contract.
 */
@ApiStatus.Internal
package com.zoho.toolkit.cache.internal.entry;

import org.jetbrains.annotations.ApiStatus;
