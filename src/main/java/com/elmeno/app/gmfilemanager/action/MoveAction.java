/*
 * Offers a "move" menu entry that calls ExplorerView2.moveSelected. It tracks selection count,
 * loading state, path and data source in boolean fields. isVisible gates display on a single
 * selection outside favourites, read-only or restricted sources, app-manager and thrash_bin paths.
 * isEnabled follows whether the last count was exactly one. getIconResId picks a gray icon only
 * while loading is reported for a path that does not exist on disk.
 */
package com.elmeno.app.gmfilemanager.action;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.core.DataSource;
import com.elmeno.app.gmfilemanager.core.MenuEntry;
import com.elmeno.app.gmfilemanager.core.Placement;
import com.elmeno.app.gmfilemanager.datasources.ReadOnlyDataSource;
import com.elmeno.app.gmfilemanager.datasources.RestrictedDataSource;
import com.elmeno.app.gmfilemanager.explorer.ExplorerView2;
import com.elmeno.app.gmfilemanager.model.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MoveAction implements MenuEntry{
    private boolean hasSelection;
    private boolean selectionActive;
    private boolean multiSelectMode;
    private boolean clipboardActive;
    private boolean inFavourites;
    private boolean inDataSourceFolder;
    private boolean fileExists;
    /**
     * Starts true and is only assigned false, in onPathChanged.
     */
    private boolean notAppManager = true;
    private boolean inTrashBin;

    @Override
    public String getTitle() {
        return GmFileManagerApplication.getAppContext().getString(R.string.move);
    }

    @Override
    public int getIconResId() {
        // Both white branches return the same resource. The gray icon appears only when
        // clipboardActive is true and fileExists is false.
        if (clipboardActive && !fileExists)
           return R.drawable.ic_content_cut_gray_24dp;
        else if (clipboardActive)
            return R.drawable.ic_content_cut_white_24dp;
        else
            return R.drawable.ic_content_cut_white_24dp;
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
        return 1;
    }
    @Override
    public boolean isVisible() {
        // Example: a count of 1 followed by 3 leaves hasSelection true but sets multiSelectMode,
        // so the entry is hidden.
        return hasSelection && !multiSelectMode && !inFavourites && !inDataSourceFolder && notAppManager && !inTrashBin;
    }

    @Override
    public void onResult(ExplorerView2 view) {
        view.moveSelected();
    }

    @Override
    public boolean isEnabled() {
        return selectionActive;
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        // Mirrors the loading flag directly. It drives only the icon choice.
        clipboardActive = isLoading;
    }

    @Override
    public void onItemsLoaded(List<FileItem> fileItems) {
        // An empty list returns early and leaves hasSelection unchanged. Any non-empty list sets
        // it true, whatever the item types.
        if (fileItems.isEmpty()) return;

        hasSelection = true;
    }

    @Override
    public void onPathChanged(String path) {
        if (path.equals("favourites")) {
            inFavourites = true;
        }
        if (path.startsWith("app_manager")){
            notAppManager = false;
        }
        if(path.startsWith("thrash_bin")){
            inTrashBin = true;
        }
        // Uses the path as a file-system path. A name such as "favourites" is checked relative to
        // the process working directory.
        fileExists = new File(path).exists();
    }

    @Override
    public void onCountChanged(int selectionCount) {
        // Counts 3 and 4 touch only multiSelectMode, keeping the earlier hasSelection and
        // selectionActive. A count of 2 or any other value clears all three flags.
        switch (selectionCount) {
            case 1:
                hasSelection = true;
                multiSelectMode = false;
                selectionActive = true;
                break;
            case 3:
            case 4:
                multiSelectMode = true;
                break;
            default:
                multiSelectMode = false;
                hasSelection = false;
                selectionActive = false;
                break;
        }
    }

    @Override
    public void onDataSourceChanged (DataSource dataSource) {
        // Read-only and restricted sources hide the entry. Null and other sources leave it
        // eligible.
        inDataSourceFolder = dataSource instanceof ReadOnlyDataSource ||
                dataSource instanceof RestrictedDataSource;
    }
}
