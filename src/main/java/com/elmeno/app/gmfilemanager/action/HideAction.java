/*
 * Decides whether a hide entry in the TOP and CENTER placements, order 5, is shown, and calls
 * ExplorerView2.hideSelected when it is chosen. canHide is computed off the calling thread. Each
 * onItemsLoaded call takes a new generation number under the object lock and starts a thread that
 * scans the list. applyCanHide stores that thread's result only if no later load has begun. The
 * other callbacks set path, source, count and loading flags directly, and isVisible combines them
 * with whatever canHide holds at that moment.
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

public class HideAction implements MenuEntry {
    /**
     * volatile because the scan thread writes it while isVisible reads it from the caller's
     * thread.
     */
    private volatile boolean canHide;
    /**
     * Guarded by the object lock and raised once per onItemsLoaded call, so the highest value
     * marks the latest list.
     */
    private int loadGeneration;
    private boolean compactLayout;
    /**
     * Copies the isRefreshing argument of onLoadingChanged; the entry is hidden while it is true.
     */
    private boolean hideFlag;
    private boolean inSpecialSource;
    private boolean inFavourites;
    private boolean inThrashBin;
    private boolean appManagerAllowed = true;

    @Override
    public String getTitle() {
        return GmFileManagerApplication.getAppContext().getString(R.string.hide);
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_visibility_off_white_24dp;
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
        return canHide && !inSpecialSource && !inFavourites && appManagerAllowed && !inThrashBin && !hideFlag;
    }

    @Override
    public int getOrder() {
        return 5;
    }

    @Override
    public void onResult(ExplorerView2 explorerView) {
        explorerView.hideSelected();
    }

    @Override
    public boolean isEnabled() {
        return compactLayout;
    }

    @Override
    public void onDataSourceChanged(DataSource dataSource) {
        inSpecialSource = dataSource instanceof CloudDataSource
                || dataSource instanceof ZipRarDataSource
                || dataSource instanceof StorageDataSource;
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
        // Counts 0, 2, 3 and 4 clear both flags, while 1 and any other count change nothing here.
        switch (newCount) {
            case 0:
            case 2:
            case 3:
            case 4:
                canHide = false;
                compactLayout = false;
                break;
        }
    }

    @Override
    public void onItemsLoaded(final List<FileItem> list) {
        // The scan runs on a new thread, so canHide is updated some time after this method
        // returns, and isVisible may see the old value in between; only the result for the
        // latest list is applied.
        final int generation;
        // The lock keeps this increment ordered with the comparison in applyCanHide, so two quick
        // calls get distinct numbers.
        synchronized (this) {
            generation = ++loadGeneration;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The scan iterates a copy taken on the worker thread rather than the caller's
                // list itself.
                List<FileItem> clone = new ArrayList<>(list);
                // An empty list gives false.
                if (clone.isEmpty()) {
                    applyCanHide(generation, false);
                    return;
                }
                for (FileItem item : clone) {
                    // Any selected item, or any item with a non-empty uri, makes the answer false
                    // and ends the scan early. Only a list where every item passes gives true.
                    if (item.isSelected() || (item.getUri() != null && !item.getUri().isEmpty())) {
                        applyCanHide(generation, false);
                        return;
                    }
                }
                applyCanHide(generation, true);
            }
        }).start();

    }

    private synchronized void applyCanHide(int generation, boolean value) {
        // Stale results are dropped. For example, if loads 1 and 2 start scans and scan 1 finishes
        // last, loadGeneration is already 2, so scan 1's value is ignored.
        if (generation == loadGeneration) {
            canHide = value;
        }
    }

    @Override
    public void onLoadingChanged(boolean isRefreshing) {

        hideFlag = isRefreshing;

    }
}
