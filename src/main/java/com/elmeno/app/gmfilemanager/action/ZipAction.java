/*
 * Shows a zip entry when at least one item is loaded, nothing is loading, the source is not a
 * cloud, zip/rar or storage one, and no path under "app_manager" or "thrash_bin" has been seen.
 * The callbacks set the flags that isVisible and isEnabled read, and onResult calls zipSelected on
 * the explorer.
 */
package com.elmeno.app.gmfilemanager.action;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.core.CloudDataSource;
import com.elmeno.app.gmfilemanager.core.DataSource;
import com.elmeno.app.gmfilemanager.core.MenuEntry;
import com.elmeno.app.gmfilemanager.core.Placement;
import com.elmeno.app.gmfilemanager.datasources.StorageDataSource;
import com.elmeno.app.gmfilemanager.datasources.ZipRarDataSource;
import com.elmeno.app.gmfilemanager.explorer.ExplorerView2;
import com.elmeno.app.gmfilemanager.model.FileItem;

import java.util.ArrayList;
import java.util.List;

public class ZipAction implements MenuEntry {
    /**
     * Unlike the archive test in UnzipAction, any non-empty list sets this, whatever the items
     * are.
     */
    private boolean hasSelection;
    private boolean checked;
    private boolean inCustomSource;
    private boolean busy;
    private boolean notInAppManager = true;
    private boolean inThrashBin;

    @Override
    public String getTitle() {
        return GmFileManagerApplication.getAppContext().getString(R.string.zip);
    }

    @Override
    public List<Placement> getPlacements() {
        List<Placement> result = new ArrayList<>();
        result.add(Placement.TOP);
        result.add(Placement.CENTER);
        return result;
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_archive_white_24dp;
    }

    @Override
    public boolean isVisible() {
        // For example, two loaded items on a source of none of those types, with busy false and
        // neither path prefix seen, give true.
        return hasSelection && !inCustomSource && !busy && notInAppManager && !inThrashBin;
    }

    @Override
    public void onResult(ExplorerView2 explorer2) {
        explorer2.zipSelected();
    }

    @Override
    public int getOrder() {
        return 8;
    }

    @Override
    public boolean isEnabled() {
        return checked;
    }

    @Override
    public void onDataSourceChanged(DataSource newDataSource) {
        inCustomSource = newDataSource instanceof CloudDataSource || newDataSource instanceof ZipRarDataSource || newDataSource instanceof StorageDataSource;
    }

    @Override
    public void onPathChanged(String newPath) {
        if (newPath.startsWith("app_manager")) {
            notInAppManager = false;
        }
        if (newPath.startsWith("thrash_bin")) {
            inThrashBin = true;
        }
    }

    @Override
    public void onCountChanged(int newItemsCount) {
        // Counts 0, 2, 3 and 4 clear both flags until the next onItemsLoaded, and other counts
        // leave them alone.
        if (newItemsCount == 0 || newItemsCount == 2 || newItemsCount == 3 || newItemsCount == 4) {
            hasSelection = false;
            checked = false;
            return;
        }
    }

    @Override
    public void onItemsLoaded(List<FileItem> list) {
        // A later empty list clears the flag again, so the value always follows the newest list.
        hasSelection = !list.isEmpty();
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        this.busy = isLoading;
    }
}
