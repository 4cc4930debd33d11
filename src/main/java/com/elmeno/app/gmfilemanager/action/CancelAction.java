/*
 * Shows a cancel entry, in the top placement only, that calls ExplorerView2.cancelSelection. It is
 * visible only while the last count passed to onCountChanged was 3 or 4 and the favourites,
 * app_manager and ZipRar checks allow it. isEnabled is constant true, and the item and loading
 * callbacks are empty, so visibility rests only on count, path and source.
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

public class CancelAction implements MenuEntry {

    /**
     * Package-private, unlike the other fields; only onCountChanged writes it.
     */
    boolean multiSelect;
    private boolean inFavourites;
    private boolean appManagerAllowed = true;
    private boolean inSpecialSource;


    @Override
    public String getTitle() {
        return GmFileManagerApplication.getAppContext().getString(R.string.cancel);
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_close_white_24dp;
    }

    @Override
    public List<Placement> getPlacements() {
        List<Placement> placements = new ArrayList<>();
        placements.add(Placement.TOP);
        return placements;
    }

    @Override
    public boolean isVisible() {
        // The favourites and app_manager flags are only ever set by onPathChanged, never cleared,
        // so once either is set the entry stays hidden for this object.
        return multiSelect && !inFavourites && appManagerAllowed && !inSpecialSource;
    }

    @Override
    public int getOrder() {
        return 16;
    }

    @Override
    public void onResult(ExplorerView2 explorerView) {
        explorerView.cancelSelection();
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void onDataSourceChanged(DataSource dataSource) {
        // Only a ZipRarDataSource counts as special here; the flag is recomputed on every data
        // source change.
        inSpecialSource = dataSource instanceof ZipRarDataSource;
    }

    @Override
    public void onPathChanged(String path) {
        // "favourites" is an exact match, while any path starting with "app_manager" clears
        // appManagerAllowed.
        if (path.equals("favourites")) {
            inFavourites = true;
        }
        if (path.startsWith("app_manager")) {
            appManagerAllowed = false;
        }
    }

    @Override
    public void onCountChanged(int newCount) {
        // Counts 3 and 4 set multiSelect, and every other count, including 0, 1 and 2, clears it.
        // The return keeps the true case from falling through into default, which would clear the
        // flag again.
        switch (newCount) {
            case 3:
            case 4:
                multiSelect = true;
                return;
            default:
                multiSelect = false;
        }
    }

    @Override
    public void onItemsLoaded(List<FileItem> list) {

    }

    @Override
    public void onLoadingChanged(boolean isRefreshing) {

    }
}
