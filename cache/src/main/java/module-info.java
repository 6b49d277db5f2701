/**
 * Declares the cache module. Annotation and compile-time libraries are required only statically,
 * and Guava is passed on to every reader. Three packages are public, while the internal packages
 * are exported only to the named rocks and remote modules.
 */
module zoho.toolkit.cache {
    requires static java.compiler;
    requires static lombok;
    requires java.management;
    requires static org.jetbrains.annotations;
    requires static auto.value.annotations;
    requires cache.api;

    requires com.github.benmanes.caffeine;
    requires transitive com.google.common;
    requires zoho.toolkit.commons;
    requires zoho.toolkit.messenger;


    //public API
    exports com.zoho.toolkit.cache;
    exports com.zoho.toolkit.cache.jcache;
    exports com.zoho.toolkit.cache.listeners;


    //private APIs. only allowed to rocks & remote


    exports com.zoho.toolkit.cache.internal to zoho.toolkit.cache.rocks, zoho.toolkit.cache.remote;
    exports com.zoho.toolkit.cache.internal.stats to zoho.toolkit.cache.rocks;
    exports com.zoho.toolkit.cache.internal.entry to zoho.toolkit.cache.rocks, zoho.toolkit.cache.remote;
}
