/**
 * Small building blocks shared by the toolkit modules.
 */
module zoho.toolkit.commons {
    // Exports the package holding Closer and CloseableIterator.
    exports com.zoho.toolkit.commons;
}
