/**
 * Marks the whole listener package as experimental API using the JetBrains annotation.
 */
@ApiStatus.Experimental
package com.zoho.toolkit.cache.listeners;

import org.jetbrains.annotations.ApiStatus;
