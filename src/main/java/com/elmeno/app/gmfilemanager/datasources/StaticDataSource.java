package com.elmeno.app.gmfilemanager.datasources;

/**
 * Marks a data source with a fixed listing, which the search entry doesn't search.
 */
public interface StaticDataSource {
}
