/*
 * Offers an "open with" menu entry that calls ExplorerView2.openWith. It is visible only when the
 * loaded items are exactly one non-directory and the location passes the source and path checks.
 * The selection flag comes only from onItemsLoaded, and onCountChanged ignores the count.
 * isEnabled is constant false.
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

public class OpenWithAction implements MenuEntry{
    private boolean singleFileSelected;
    private boolean inDataSourceFolder;
    /**
     * Starts true and is only ever assigned false.
     */
    private boolean notAppManager = true;
    private boolean inTrashBin;

    @Override
    public String getTitle() {
        return GmFileManagerApplication.getAppContext().getString(R.string.open_with_action);
    }

    @Override
    public int getIconResId() {
        return R.drawable.common_full_open_on_phone;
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
        return 126;
    }

    @Override
    public boolean isVisible() {
        return singleFileSelected && !inDataSourceFolder && !inTrashBin && notAppManager;
    }

    @Override
    public void onResult(ExplorerView2 view) {
        view.openWith();
    }

    @Override
    public boolean isEnabled() {
        // Constant false, whatever the state fields hold.
        return false;
    }

    @Override
    public void onItemsLoaded(List<FileItem> fileItems) {
        // The size check runs first, so get(0) is never reached for an empty list. Example: one
        // file gives true, one folder gives false, and two files give false.
        singleFileSelected = fileItems.size() == 1 && !fileItems.get(0).isDirectory();
    }

    @Override
    public void onPathChanged(String path) {
        // The path must be non-null. Each flag is only set here, and a later non-matching path
        // leaves it as it was.
        if(path.startsWith("thrash_bin")){
            inTrashBin = true;
        }
        if(path.startsWith("app_manager")){
            notAppManager = false;
        }
    }

    @Override
    public void onCountChanged(int selectionCount) {
    }

    @Override
    public void onDataSourceChanged (DataSource dataSource) {
        // Restricted and cloud sources hide the entry. Null and other sources do not.
        inDataSourceFolder = dataSource instanceof RestrictedDataSource ||
                dataSource instanceof CloudDataSource;
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }
}
