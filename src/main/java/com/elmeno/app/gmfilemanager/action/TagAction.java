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

/**
 * Offers a "tag" menu entry that calls ExplorerView2.tagSelected. singleFileSelected is written by
 * both onItemsLoaded and onCountChanged, so whichever runs last decides it. isVisible also needs
 * multi-select mode off and passing checks for favourites, cloud, restricted and limited sources,
 * app-manager and thrash_bin paths. isEnabled is constant false.
 */
public class TagAction implements MenuEntry{
    private boolean singleFileSelected;
    private boolean multiSelectMode;
    private boolean inFavourites;
    private boolean inDataSourceFolder;
    /**
     * Starts true and is only ever assigned false.
     */
    private boolean notAppManager = true;
    private boolean inTrashBin;

    @Override
    public String getTitle() {
        return GmFileManagerApplication.getAppContext().getString(R.string.Tag);
    }

    @Override
    public int getIconResId() {
        // Same drawable as the rename entry.
        return R.drawable.ic_mode_edit_black_24dp;
    }

    @Override
    public List<Placement> getPlacements() {
        List<Placement> placements = new ArrayList<>();
        placements.add(Placement.CENTER);
        placements.add(Placement.TOP);
        return placements;
    }

    @Override
    public int getOrder() {
        return 666;
    }

    @Override
    public boolean isVisible() {
        return singleFileSelected && !multiSelectMode && !inFavourites && !inDataSourceFolder && notAppManager && !inTrashBin;
    }

    @Override
    public void onResult(ExplorerView2 view) {
       view.tagSelected();
    }

    @Override
    public boolean isEnabled() {
        // Constant false, whatever the state fields hold.
        return false;
    }

    @Override
    public void onItemsLoaded(List<FileItem> fileItems) {
        // True only when exactly one item is loaded, directory or not. This overrides the last
        // count-based value.
        singleFileSelected = fileItems.size() == 1;
    }

    @Override
    public void onPathChanged(String path) {
        // The path must be non-null. The favourites test needs an exact match, the others a
        // prefix, and none of the flags is cleared afterwards.
        if(path.equals("favourites")){
            inFavourites = true;
        }
        if(path.startsWith("app_manager")){
            notAppManager = false;
        }
        if(path.startsWith("thrash_bin")){
            inTrashBin = true;
        }
    }

    @Override
    public void onCountChanged(int selectionCount) {
        // Example: counts 1 then 4 keep singleFileSelected true and set multiSelectMode, so
        // isVisible is false. A later count of 0 clears both.
        switch (selectionCount) {
            case 1:
                singleFileSelected = true;
                multiSelectMode = false;
                break;
            case 3:
            case 4:
                multiSelectMode = true;
                break;
            default:
                singleFileSelected = false;
                multiSelectMode = false;
                break;
        }
    }

    @Override
    public void onDataSourceChanged (DataSource dataSource) {
        // Cloud, restricted and limited sources hide the entry. Null and other sources leave it
        // eligible.
        inDataSourceFolder = dataSource instanceof CloudDataSource ||
                dataSource instanceof RestrictedDataSource ||
                dataSource instanceof LimitedDataSource;
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }
}
