/*
 * Offers a "share" menu entry that calls ExplorerView2.share. It is visible when the loaded items
 * are non-empty and contain no directories, the source is neither restricted nor cloud, and the
 * path passes the app-manager and thrash_bin checks. onItemsLoaded is the only place that sets
 * hasSelection to true. onCountChanged only clears it. selectionActive is never set true here, so
 * isEnabled stays false.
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

public class ShareAction implements MenuEntry{

    private boolean hasSelection;
    private boolean selectionActive;
    private boolean inDataSourceFolder;
    private boolean inTrashBin;
    /**
     * Starts true and is only ever assigned false.
     */
    private boolean notAppManager = true;

    @Override
    public String getTitle() {
        return GmFileManagerApplication.getAppContext().getString(R.string.share);
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_share_white_24dp;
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
        return 4;
    }

    @Override
    public boolean isVisible() {
        return hasSelection && notAppManager && !inDataSourceFolder && !inTrashBin;
    }

    @Override
    public void onResult(ExplorerView2 view) {
        view.share();
    }

    @Override
    public boolean isEnabled() {
        // selectionActive is only ever assigned false in this class.
        return selectionActive;
    }

    @Override
    public void onDataSourceChanged (DataSource dataSource) {
        // Restricted and cloud sources hide the entry. Null and other sources do not.
        inDataSourceFolder = dataSource instanceof RestrictedDataSource ||
                dataSource instanceof CloudDataSource;
    }

    @Override
    public void onItemsLoaded(List<FileItem> fileItems) {
        // Copies the list so iteration sees the items as they were at the call. A null argument
        // makes the copy throw NullPointerException.
        List<FileItem> items = new ArrayList<>(fileItems);
        // Example: an empty list gives false. Three files give true. A single folder gives false
        // at the first directory found.
        if (items.isEmpty()){
            hasSelection = false;
            return;
        }
        for (FileItem item : items){
            if (item.isDirectory()) {
                hasSelection = false;
                return;
            }
        }
        hasSelection = true;
    }

    @Override
    public void onPathChanged(String path) {
        // The path must be non-null. Both checks match prefixes, and no later path clears the
        // flags.
        if(path.startsWith("app_manager")){
            notAppManager = false;
        }
        if(path.startsWith("thrash_bin")){
            inTrashBin = true;
        }
    }

    @Override
    public void onCountChanged(int selectionCount) {
        // A count of 1, or any count outside 0–4, leaves both flags as they were. The listed
        // counts clear them.
        switch (selectionCount){
            case 0:
            case 2:
            case 3:
            case 4:
                hasSelection = false;
                selectionActive = false;
                break;
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }
}
