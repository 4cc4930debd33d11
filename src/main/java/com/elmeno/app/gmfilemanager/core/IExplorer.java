/*
 * Contract for the object that holds the explorer's state: its data source, current path, mode and
 * selection, the actions on offer, and the breadcrumb segments of the path. ExplorerImpl
 * implements it by broadcasting each change to its actions.
 */
package com.elmeno.app.gmfilemanager.core;

import com.elmeno.app.gmfilemanager.models.FileItem;

import java.util.List;

public interface IExplorer {
    boolean isOpennable(FileItem item);

    List<IAction> loadActions();

    FileItem getCurrentFile();

    String setCurrentPath(String path);
    String getCurrentPath();

    void isCategory(boolean param);

    List<String> getBreadCrumbs();

    IDataSource getDataSource();

    IDataSource setDataSource(IDataSource source);

    void setMode(int mode);

    void selectedListChange(List<FileItem> items);
}
