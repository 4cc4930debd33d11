/*
 * Holds the explorer's current data source and path, exposes the menu entries and the path split
 * into segments, and accepts selection, view-mode and multi-select updates; DefaultController is
 * the implementation shown.
 */
package com.elmeno.app.gmfilemanager.core;

import com.elmeno.app.gmfilemanager.model.FileItem;

import java.util.List;

public interface Controller {

    DataSource setDataSource(DataSource dataSource);

    String setPath(String path);

    List<MenuEntry> getMenuItems();

    void setViewMode(int mode);

    void setSelection(List<FileItem> selection);

    void setMultiSelect(boolean multiSelectEnabled);

    List<String> getPathSegments();

    DataSource getDataSource();

    String getPath();
}
