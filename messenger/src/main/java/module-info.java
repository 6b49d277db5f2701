/**
 * A small event bus: listeners subscribe per action, publishers deliver messages to them.
 */
module zoho.toolkit.messenger {
    // Lombok is needed only at compile time, for the generated constructors and getters.
    requires static lombok;

    exports com.zoho.toolkit.messenger;
    exports com.zoho.toolkit.messenger.publishers;
    exports com.zoho.toolkit.messenger.services;
}
