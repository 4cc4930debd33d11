package com.elmeno.app.gmfilemanager.datasources;

/**
 * Marks a data source that holds no favourites or tags and can't be searched.
 */
public interface LimitedDataSource {
}
