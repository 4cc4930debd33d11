/*
 * Callback contract for a controller's observers: a new DataSource, a loaded FileItem list, a path
 * name, the loading flag and an item count.
 */
package com.elmeno.app.gmfilemanager.core.callbacks;

import com.elmeno.app.gmfilemanager.core.DataSource;
import com.elmeno.app.gmfilemanager.model.FileItem;

import java.util.List;

public interface ControllerListener {

    void onDataSourceChanged(DataSource result);

    void onItemsLoaded(List<FileItem> list);
    
    void onPathChanged(String name);

    void onLoadingChanged(boolean isLoading);

    void onCountChanged(int count);
}
