/*
 * Decides whether the add-to-favourites menu entry is shown, and calls
 * ExplorerView2.addToFavorites when it is chosen. The data source, path, count and item callbacks
 * each store boolean fields. isVisible combines those fields at the moment it is called, so its
 * answer depends on which callbacks ran before it. The entry offers the TOP and CENTER placements
 * and sorts at order 10.
 */
package com.elmeno.app.gmfilemanager.action;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.core.CloudDataSource;
import com.elmeno.app.gmfilemanager.core.DataSource;
import com.elmeno.app.gmfilemanager.core.MenuEntry;
import com.elmeno.app.gmfilemanager.core.Placement;
import com.elmeno.app.gmfilemanager.model.FileItem;
import com.elmeno.app.gmfilemanager.datasources.StorageDataSource;
import com.elmeno.app.gmfilemanager.datasources.ZipRarDataSource;
import com.elmeno.app.gmfilemanager.explorer.ExplorerView2;

import java.util.ArrayList;
import java.util.List;

public class AddFavoriteAction implements MenuEntry {

    private boolean hasSelection;
    private boolean compactLayout;
    private boolean inSpecialSource;
    private boolean inFavourites;

    private boolean inThrashBin;
    private boolean appManagerAllowed = true;

    @Override
    public String getTitle() {
        return GmFileManagerApplication.getAppContext().getString(R.string.addfavorite);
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
    public boolean isVisible() {
        // All five conditions must hold. For example, a selection inside a ZipRarDataSource sets
        // inSpecialSource, which hides the entry even while hasSelection is true.
        return hasSelection && !inSpecialSource && !inFavourites && appManagerAllowed && !inThrashBin;
    }

    @Override
    public int getOrder() {
        return 10;
    }

    @Override
    public void onResult(ExplorerView2 explorerView) {
        explorerView.addToFavorites();
    }

    @Override
    public boolean isEnabled() {
        return compactLayout;
    }

    @Override
    public void onDataSourceChanged(DataSource dataSource) {
        // Recomputed for each data source: any of the three types sets the flag and any other
        // source clears it.
        inSpecialSource = dataSource instanceof CloudDataSource
                || dataSource instanceof ZipRarDataSource
                || dataSource instanceof StorageDataSource;
    }

    @Override
    public void onPathChanged(String path) {
        // "favourites" must match exactly, while "app_manager" and "thrash_bin" match as prefixes,
        // so "app_manager/x" also clears appManagerAllowed; none of these branches sets a flag
        // back.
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
        // This only clears the flag. A count of 1 leaves hasSelection as it was, so it can turn
        // true only through onItemsLoaded.
        if (newCount != 1) {
            hasSelection = false;
        }
    }

    @Override
    public void onItemsLoaded(List<FileItem> list) {
        // only the first item decides
        for (FileItem item : list) {
            // A non-empty uri on the first item clears the flag, and a null or empty uri sets it.
            // An empty list skips the loop and keeps the previous value.
            if (item.getUri() != null && !item.getUri().isEmpty()) {
                hasSelection = false;
            } else {
                hasSelection = true;
            }
            break;
        }
    }

    @Override
    public void onLoadingChanged(boolean isRefreshing) {

    }
}
