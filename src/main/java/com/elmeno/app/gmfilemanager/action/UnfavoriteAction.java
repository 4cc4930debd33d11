/*
 * Offers an "unfavorite" menu entry that calls ExplorerView2.unfavorite. onItemsLoaded sets
 * hasSelection from the validity of every loaded item. onCountChanged clears it for any count
 * other than one. isVisible also checks the data source and the app-manager and thrash_bin path
 * prefixes. selectionActive is never assigned in this class, so isEnabled returns its default of
 * false.
 */
package com.elmeno.app.gmfilemanager.action;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.core.CloudDataSource;
import com.elmeno.app.gmfilemanager.core.DataSource;
import com.elmeno.app.gmfilemanager.core.MenuEntry;
import com.elmeno.app.gmfilemanager.core.Placement;
import com.elmeno.app.gmfilemanager.datasources.LimitedDataSource;
import com.elmeno.app.gmfilemanager.datasources.RestrictedDataSource;
import com.elmeno.app.gmfilemanager.explorer.ExplorerView2;
import com.elmeno.app.gmfilemanager.model.FileItem;

import java.util.ArrayList;
import java.util.List;

/** Removes the selected items from the favorites. If any of the
 * selected items is not valid, this action will be hidden.
 */

public class UnfavoriteAction implements MenuEntry{

    private boolean hasSelection;
    private boolean selectionActive;
    private boolean inDataSourceFolder;
    /**
     * Starts true and is only ever assigned false.
     */
    private boolean notAppManager = true;
    private boolean inTrashBin;

    @Override
    public String getTitle() {
        return GmFileManagerApplication.getAppContext().getString(R.string.unfavorite);
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_favorite_border_white_24dp;
    }

    @Override
    public List<Placement> getPlacements() {
        List<Placement> placements = new ArrayList<>();
        placements.add(Placement.TOP);
        placements.add(Placement.CENTER);
        return placements;
    }

    @Override
    public int getOrder() {
        return 11;
    }

    @Override
    public boolean isVisible() {
        return hasSelection && !inDataSourceFolder && notAppManager && !inTrashBin;
    }

    @Override
    public void onResult(ExplorerView2 view) {
        view.unfavorite();

    }

    @Override
    public boolean isEnabled() {
        // selectionActive is never assigned in this class and keeps its default.
        return selectionActive;
    }

    @Override
    public void onDataSourceChanged (DataSource dataSource) {
        // Cloud, restricted and limited sources hide the entry. Null and other sources do not.
        inDataSourceFolder = dataSource instanceof CloudDataSource ||
                dataSource instanceof RestrictedDataSource ||
                dataSource instanceof LimitedDataSource;
    }

    @Override
    public void onItemsLoaded(List<FileItem> fileItems) {
        // Copies the list so the loop sees it as it was at the call. A null list makes the copy
        // throw NullPointerException.
        List<FileItem> items = new ArrayList<>(fileItems);
        // Example: an empty list skips the loop and sets hasSelection true. Three items where the
        // second is invalid set it false at that item.
        for (FileItem item : items){
            if (!item.isValid()) {
                hasSelection = false;
                return;
            }
        }
        hasSelection = true;
    }

    @Override
    public void onPathChanged(String path) {
        // The path must be non-null. The flags are set on a prefix match and never cleared here.
        if(path.startsWith("app_manager")){
            notAppManager = false;
        }
        if(path.startsWith("thrash_bin")){
            inTrashBin = true;
        }
    }

    @Override
    public void onCountChanged(int selectionCount) {
        // Only clears the flag. A count of 1 keeps the result of the last onItemsLoaded.
        if (selectionCount != 1){
            hasSelection = false;
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }
}
