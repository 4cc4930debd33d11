/*
 * Controls a delete entry in the TOP and CENTER placements, order 2, that calls
 * ExplorerView2.deleteSelected. The flag passed is true while in the trash bin or in a cloud or
 * storage source. The path, count, item and source callbacks update boolean fields, and isVisible
 * and onResult read them later. The delete argument therefore follows the most recent path and
 * source callbacks. isEnabled returns compactLayout, and only onCountChanged sets that field.
 */
package com.elmeno.app.gmfilemanager.action;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.core.CloudDataSource;
import com.elmeno.app.gmfilemanager.core.DataSource;
import com.elmeno.app.gmfilemanager.core.MenuEntry;
import com.elmeno.app.gmfilemanager.core.Placement;
import com.elmeno.app.gmfilemanager.model.FileItem;
import com.elmeno.app.gmfilemanager.datasources.FacebookDataSource;
import com.elmeno.app.gmfilemanager.datasources.StorageDataSource;
import com.elmeno.app.gmfilemanager.datasources.ZipRarDataSource;
import com.elmeno.app.gmfilemanager.explorer.ExplorerView2;

import java.util.ArrayList;
import java.util.List;

public class DeleteAction implements MenuEntry {

    /**
     * Set by a count of 1 or a non-empty item list. Only counts other than 1, 3 and 4 clear it.
     */
    private boolean hasItems;
    private boolean compactLayout;
    private boolean inThrashBin;
    private boolean inSpecialSource;
    private boolean multiSelected;
    private boolean inFavourites;
    private boolean inDataSourceR;
    private boolean appManagerAllowed = true;

    @Override
    public String getTitle() {
        return GmFileManagerApplication.getAppContext().getString(R.string.delete);
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_delete_white_24dp;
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
        // inThrashBin and inSpecialSource do not hide the entry; they only change the argument
        // passed in onResult.
        return hasItems && !multiSelected && !inFavourites && !inDataSourceR && appManagerAllowed;
    }

    @Override
    public int getOrder() {
        return 2;
    }

    @Override
    public void onResult(ExplorerView2 explorerView) {
        // On path "thrash_bin" the argument is true for any source. On other paths it is true only
        // for a CloudDataSource or a StorageDataSource.
        explorerView.deleteSelected(inThrashBin || inSpecialSource);
    }

    @Override
    public boolean isEnabled() {
        return compactLayout;
    }

    @Override
    public void onDataSourceChanged(DataSource dataSource) {
        // Both flags are recomputed for each source. FacebookDataSource and ZipRarDataSource hide
        // the entry, while cloud and storage sources only change the delete argument.
        inSpecialSource = dataSource instanceof CloudDataSource || dataSource instanceof StorageDataSource;
        inDataSourceR = dataSource instanceof FacebookDataSource || dataSource instanceof ZipRarDataSource;
    }

    @Override
    public void onPathChanged(String path) {
        // Unlike the favourites and app manager flags below, this is recomputed on every path, and
        // it matches the trash bin and its subfolders; "thrash_bin/x" gives true.
        inThrashBin = "thrash_bin".equals(path) || path.startsWith("thrash_bin/");
        if (path.equals("favourites")) {
            inFavourites = true;
        }
        if (path.startsWith("app_manager")) {
            appManagerAllowed = false;
        }
    }

    @Override
    public void onCountChanged(int newCount) {
        // Count 1 sets hasItems and compactLayout and clears multiSelected. Counts 3 and 4 set
        // only multiSelected. Any other count clears all three. The returns keep 1, 3 and 4 from
        // reaching default.
        switch (newCount) {
            case 1:
                hasItems = true;
                compactLayout = true;
                multiSelected = false;
                return;

            case 3:
            case 4:
                multiSelected = true;
                return;

            default:
                multiSelected = false;
                hasItems = false;
                compactLayout = false;
        }
    }

    @Override
    public void onItemsLoaded(List<FileItem> list) {
        // This only sets the flag. An empty list leaves it unchanged, and clearing happens through
        // onCountChanged.
        if (!list.isEmpty())
            hasItems = true;
    }

    @Override
    public void onLoadingChanged(boolean isRefreshing) {

    }
}
