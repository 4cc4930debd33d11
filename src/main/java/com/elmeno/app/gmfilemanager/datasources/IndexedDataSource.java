package com.elmeno.app.gmfilemanager.datasources;

/**
 * Marks a data source listed from an index, which the search entry doesn't search.
 */
public interface IndexedDataSource {
}
