package com.elmeno.app.gmfilemanager.core.listeners;

import com.elmeno.app.gmfilemanager.core.IDataSource;
import com.elmeno.app.gmfilemanager.models.FileItem;

import java.util.List;

public interface ExplorerEventListener {

    // This method called when explorer navigate to a new datasource
    void onDataSourceChange(IDataSource dataSource);

    // When new file is selected or current file is changed
    void onFileChange(FileItem oldFile, FileItem newFile);
    /**
     * Passes the new navigation value as a plain string.
     */
    void onNavigationChange(String s);
    /**
     * Receives the whole current selection, not just the item that changed.
     */
    void onSelectedFileChange(List<FileItem> selectedFiles);
    void onModeChange(int mode);
    void onCategoryOpen(boolean isOpen);
}
