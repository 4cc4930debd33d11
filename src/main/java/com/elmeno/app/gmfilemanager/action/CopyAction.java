/*
 * Controls a copy entry in the TOP and CENTER placements that calls ExplorerView2.copySelected,
 * sorted first with order 0. Visibility needs a single, not multi, selection and no favourites,
 * app_manager, trash bin or ZipRar state. isEnabled reports pasteAllowed, which only
 * onCountChanged sets. onDataSourceChanged stores the source type that onItemsLoaded later tests,
 * so that test reads the type from the most recent source callback.
 */
package com.elmeno.app.gmfilemanager.action;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.core.DataSource;
import com.elmeno.app.gmfilemanager.core.MenuEntry;
import com.elmeno.app.gmfilemanager.core.Placement;
import com.elmeno.app.gmfilemanager.model.FileItem;
import com.elmeno.app.gmfilemanager.datasources.ZipRarDataSource;
import com.elmeno.app.gmfilemanager.explorer.ExplorerView2;

import java.util.ArrayList;
import java.util.List;

public class CopyAction implements MenuEntry {
    private boolean hasSelection;
    private boolean pasteAllowed;
    private boolean multiSelected;
    private boolean inFavourites;
    /**
     * Cached from the data source so that onItemsLoaded can compare it without a reference to the
     * source.
     */
    private int dataSourceType;
    private boolean fromSpecialSource;
    private boolean inThrashBin;
    private boolean appManagerAllowed = true;


    @Override
    public String getTitle() {
        return GmFileManagerApplication.getAppContext().getString(R.string.copy);
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_content_white_black_24dp;
    }

    @Override
    public List<Placement> getPlacements() {
        List<Placement> placements = new ArrayList<>();
        placements.add(Placement.TOP);
        placements.add(Placement.CENTER);
        return placements;
    }

    @Override
    public boolean isVisible() {
        return hasSelection && !multiSelected && !inFavourites && !fromSpecialSource && appManagerAllowed && !inThrashBin;
    }

    @Override
    public int getOrder() {
        return 0;
    }

    @Override
    public void onResult(ExplorerView2 explorerView) {
        explorerView.copySelected();
    }

    @Override
    public boolean isEnabled() {
        return pasteAllowed;
    }

    @Override
    public void onDataSourceChanged(DataSource dataSource) {
        this.dataSourceType = dataSource.getDataSourceType();
        // Reset for each source; a later onItemsLoaded call may overwrite it when the stored type
        // is 7.
        fromSpecialSource = dataSource instanceof ZipRarDataSource;
    }

    @Override
    public void onPathChanged(String path) {
        if (path.equals("favourites")) {
            inFavourites = true;
        }
        if (path.startsWith("app_manager")) {
            appManagerAllowed = false;
        }

        if (path.startsWith("thrash_bin")) {
            inThrashBin = true;
        }
    }

    @Override
    public void onCountChanged(int newCount) {
        // A count of 1 sets hasSelection and pasteAllowed and clears multiSelected. A count of 3
        // or 4 sets only multiSelected and leaves the other two as they were. Any other count,
        // such as 0 or 2, clears all three.
        switch (newCount) {
            case 1: {
                hasSelection = true;
                pasteAllowed = true;
                multiSelected = false;
                break;
            }
            case 3:
            case 4:
                multiSelected = true;
                break;

            default:
                hasSelection = false;
                pasteAllowed = false;
                multiSelected = false;
        }
    }

    @Override
    public void onItemsLoaded(List<FileItem> list) {
        // A non-empty list always sets hasSelection, and an empty list changes nothing.
        if (!list.isEmpty()) {
            hasSelection = true;
            // With type 7, the first item's directory flag replaces the value onDataSourceChanged
            // gave. A leading directory hides the entry, and a leading file allows it.
            if (dataSourceType == 7) {
                fromSpecialSource = list.get(0).isDirectory();
            }
        }
    }

    @Override
    public void onLoadingChanged(boolean isRefreshing) {

    }
}
