/*
 * Offers a "create shortcut" menu entry that calls ExplorerView2.createShortcut, and decides when
 * to show it from state pushed into it. The callbacks onItemsLoaded, onCountChanged,
 * onDataSourceChanged and onPathChanged each update a boolean field. isVisible combines those
 * fields on demand, so its answer reflects the latest calls. onCountChanged can only clear
 * hasSelection, so a count other than one hides the entry until onItemsLoaded sets the flag again.
 */
package com.elmeno.app.gmfilemanager.action;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.core.CloudDataSource;
import com.elmeno.app.gmfilemanager.core.DataSource;
import com.elmeno.app.gmfilemanager.core.MenuEntry;
import com.elmeno.app.gmfilemanager.core.Placement;
import com.elmeno.app.gmfilemanager.datasources.RestrictedDataSource;
import com.elmeno.app.gmfilemanager.explorer.ExplorerView2;
import com.elmeno.app.gmfilemanager.model.FileItem;

import java.util.ArrayList;
import java.util.List;

public class CreateShortcutAction implements MenuEntry{

    private boolean hasSelection;
    private boolean inDataSourceFolder;
    /**
     * Starts true and is only ever set to false, in onPathChanged. No method here sets it back.
     */
    private boolean notAppManager = true;
    private boolean inTrashBin;

    @Override
    public String getTitle() {
        return GmFileManagerApplication.getAppContext().getString(R.string.create_shortcut);
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_favorite_border_white_24dp;
    }

    @Override
    public List<Placement> getPlacements() {
        // Builds a new list on each call, so a caller that changes it does not affect later calls.
        List<Placement> placements = new ArrayList<>();
        placements.add(Placement.TOP);
        placements.add(Placement.CENTER);
        return placements;
    }

    @Override
    public int getOrder() {
        return 7;
    }

    @Override
    public boolean isVisible() {
        return hasSelection && !inDataSourceFolder && notAppManager && !inTrashBin;
    }

    @Override
    public void onResult(ExplorerView2 view) {
        view.createShortcut();
    }

    @Override
    public boolean isEnabled() {
        // Constant false, whatever the state fields hold.
        return false;
    }

    @Override
    public void onDataSourceChanged (DataSource dataSource) {
        // Restricted and cloud sources hide the entry. Any other source shows it, and so does
        // null, because instanceof is false for null.
        inDataSourceFolder = dataSource instanceof RestrictedDataSource ||
                dataSource instanceof CloudDataSource;
    }

    @Override
    public void onItemsLoaded(List<FileItem> fileItems) {
        // Works on a copy, so the checks see the list as it was at the call. A null list makes the
        // copy throw NullPointerException.
        List<FileItem> items = new ArrayList<>(fileItems);
        // Example: two items set hasSelection false at once, whatever their type. An empty list
        // skips the loop and ends with hasSelection true.
        if (items.size() > 1){
            hasSelection = false;
            return;
        }
        // Shortcuts are offered for directories only
        for (FileItem item : items){
            if (!item.isDirectory()){
                hasSelection = false;
                return;
            }
        }
        hasSelection = true;
    }

    @Override
    public void onPathChanged(String path) {
        // The path must be non-null. Matching is by prefix, and a later path that does not match
        // leaves both flags as they are.
        if(path.startsWith("app_manager")){
            notAppManager = false;
        }
        if(path.startsWith("thrash_bin")){
            inTrashBin = true;
        }
    }

    @Override
    public void onCountChanged(int selectionCount) {
        // Only clears the flag, never sets it. A count of 1 keeps whatever onItemsLoaded decided.
        if (selectionCount != 1){
            hasSelection = false;
        }

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }
}
