package com.elmeno.app.gmfilemanager.datasources;

/**
 * Marks a data source whose files can't be opened, shared, moved or pasted into, or given a
 * shortcut or tag (the menu entries of action/ hide themselves for it).
 */
public interface RestrictedDataSource {
}
