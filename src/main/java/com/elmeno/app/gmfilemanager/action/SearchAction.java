/*
 * Offers a "search" menu entry that calls ExplorerView2.search and is always enabled. Visibility
 * depends on three things: a flag driven by the selection count, whether the path is exactly
 * "favourites" or starts with "app_manager", and whether the data source is one of five listed
 * types. Unlike the other path handlers shown, onPathChanged here returns early on null. The entry
 * starts visible until a callback says otherwise.
 */
package com.elmeno.app.gmfilemanager.action;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.core.DataSource;
import com.elmeno.app.gmfilemanager.core.MenuEntry;
import com.elmeno.app.gmfilemanager.core.Placement;
import com.elmeno.app.gmfilemanager.datasources.IndexedDataSource;
import com.elmeno.app.gmfilemanager.datasources.LimitedDataSource;
import com.elmeno.app.gmfilemanager.datasources.ReadOnlyDataSource;
import com.elmeno.app.gmfilemanager.datasources.RestrictedDataSource;
import com.elmeno.app.gmfilemanager.datasources.StaticDataSource;
import com.elmeno.app.gmfilemanager.explorer.ExplorerView2;
import com.elmeno.app.gmfilemanager.model.FileItem;

import java.util.ArrayList;
import java.util.List;

public class SearchAction implements MenuEntry{
    /**
     * Starts true, so the entry can show before any count arrives.
     */
    private boolean enabledFlag = true;
    private boolean inFavourites;
    private boolean inDataSourceFolder;
    /**
     * Starts true and is only ever assigned false.
     */
    private boolean notAppManager = true;


    @Override
    public String getTitle() {
        return GmFileManagerApplication.getAppContext().getString(R.string.search);
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_search_black_24dp;
    }

    @Override
    public List<Placement> getPlacements() {
        List<Placement> placements = new ArrayList<>();
        placements.add(Placement.TOP);
        return placements;
    }

    @Override
    public int getOrder() {
        return 1905;
    }

    @Override
    public boolean isVisible() {
        return enabledFlag && !inFavourites && !inDataSourceFolder && notAppManager;
    }

    @Override
    public void onResult(ExplorerView2 view) {
        view.search();
    }

    @Override
    public boolean isEnabled() {
        // Constant true, so only isVisible gates this entry.
        return true;
    }

    @Override
    public void onItemsLoaded(List<FileItem> fileItems) {

    }

    @Override
    public void onPathChanged(String path) {
        // A null path is ignored, so both flags keep their values.
        if (path == null) return;
        if(path.equals("favourites")){
            inFavourites = true;
        }
        if(path.startsWith("app_manager")){
            notAppManager = false;
        }
    }

    @Override
    public void onCountChanged(int selectionCount) {
        // Example: a count of 0 or 2 shows the entry, while 1, 3 or 4 hides it. Any other count,
        // such as 5, leaves the previous value.
        switch (selectionCount){
            case 0:
            case 2:
                enabledFlag = true;
                break;
            case 1:
            case 3:
            case 4:
                enabledFlag = false;
                break;

        }
    }

    @Override
    public void onDataSourceChanged (DataSource dataSource) {
        // Any of these five source types hides search. Null and any other source leave it
        // eligible.
        inDataSourceFolder = dataSource instanceof ReadOnlyDataSource ||
                dataSource instanceof StaticDataSource ||
                dataSource instanceof RestrictedDataSource ||
                dataSource instanceof LimitedDataSource ||
                dataSource instanceof IndexedDataSource;
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }
}
