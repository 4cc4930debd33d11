/*
 * Offers an undo entry that is visible only when three flags agree: the data source is neither a
 * cloud nor a zip/rar source, a path starting with "thrash_bin" has been reported, and the first
 * loaded item has no URI. The MenuEntry callbacks set these flags, isEnabled always returns false,
 * and onResult calls undoDelete on the explorer.
 */
package com.elmeno.app.gmfilemanager.action;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.core.CloudDataSource;
import com.elmeno.app.gmfilemanager.core.DataSource;
import com.elmeno.app.gmfilemanager.core.MenuEntry;
import com.elmeno.app.gmfilemanager.core.Placement;
import com.elmeno.app.gmfilemanager.datasources.ZipRarDataSource;
import com.elmeno.app.gmfilemanager.explorer.ExplorerView2;
import com.elmeno.app.gmfilemanager.model.FileItem;

import java.util.ArrayList;
import java.util.List;

public class UndoAction implements MenuEntry {
    private boolean inFolder;
    private boolean inThrashBin;
    private boolean pendingUndo;

    @Override
    public String getTitle() {
        return GmFileManagerApplication.getAppContext().getString(R.string.undo);
    }

    @Override
    public List<Placement> getPlacements() {
        List<Placement> result=new ArrayList<>();
        result.add(Placement.TOP);
        result.add(Placement.CENTER);
        return result;
    }

    @Override
    public int getIconResId() {
        return 0;
    }

    @Override
    public boolean isVisible() {
        // For example, a storage source, the path "thrash_bin/a" and a first item with an empty
        // URI give true.
        return !inFolder && inThrashBin && pendingUndo;}

    @Override
    public void onResult(ExplorerView2 explorer2) {
        explorer2.undoDelete();
    }

    @Override
    public int getOrder() {
        return 35;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void onDataSourceChanged(DataSource newDataSource) {
        inFolder=newDataSource instanceof CloudDataSource || newDataSource instanceof ZipRarDataSource;
    }

    @Override
    public void onPathChanged(String newPath) {
        if(newPath!=null && newPath.startsWith("thrash_bin")){
            inThrashBin=true;
        }
    }

    @Override
    public void onCountChanged(int newItemsCount) {
        // Any count other than 1 hides the entry until onItemsLoaded sets the flag again, while a
        // count of 1 leaves it unchanged.
        if(newItemsCount!=1){
            pendingUndo=false;
        }
    }

    @Override
    public void onItemsLoaded(List<FileItem> list) {
        // only the first item decides
        for(FileItem item:list){
            // A null or empty URI marks a pending undo and any other URI clears it. An empty list
            // never reaches this line, so it keeps the previous value.
            if(item.getUri()==null || item.getUri().isEmpty()){
                pendingUndo=true;
            }
            else{
                pendingUndo=false;
            }
            return;
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }
}
