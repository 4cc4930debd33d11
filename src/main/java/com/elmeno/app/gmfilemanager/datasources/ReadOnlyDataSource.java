package com.elmeno.app.gmfilemanager.datasources;

/**
 * Marks a data source that can't be written to: no move, paste, rename or search in it.
 */
public interface ReadOnlyDataSource {
}
