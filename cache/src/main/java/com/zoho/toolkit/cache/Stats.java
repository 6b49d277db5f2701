/*
 * Hit and miss counts of a cache, plus each as a percentage.
 */
package com.zoho.toolkit.cache;

public interface Stats {

    long hits();

    long misses();

    double hitPercentage();

    double missPercentage();

}
