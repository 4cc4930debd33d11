/*
 * Provides the delete entry for the TOP and CENTER locations. onModeChange, onSelectedFileChange,
 * onNavigationChange and onDataSourceChange update its flags, and getEnabled combines them.
 * execute calls the view's delete and passes whether removal is permanent. That value comes from
 * the last navigated path and the source kind: cloud sources always delete permanently.
 */
package com.elmeno.app.gmfilemanager.actions;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.core.IAction;
import com.elmeno.app.gmfilemanager.core.ICloudDataSource;
import com.elmeno.app.gmfilemanager.core.IDataSource;
import com.elmeno.app.gmfilemanager.core.Location;
import com.elmeno.app.gmfilemanager.datasources.CloudDataSourceAdapter;
import com.elmeno.app.gmfilemanager.datasources.FacebookDataSource;
import com.elmeno.app.gmfilemanager.datasources.ZipDataSource;
import com.elmeno.app.gmfilemanager.explorer.IExplorerView;
import com.elmeno.app.gmfilemanager.models.FileItem;

import java.util.ArrayList;
import java.util.List;

public class DeleteAction implements IAction {
    private boolean isFavorite;
    private boolean isCopy;
    private boolean isEnabled;
    /**
     * Recomputed on every navigation from the path itself, unlike isFavorite and isAppManager,
     * which only ever change in one direction.
     */
    private boolean permanentDelete;
    private boolean isCloud;
    private boolean isAppManager = true;
    private boolean isDataSourceCant;
    private boolean showAsAction;

    @Override
    public String getId() {
        return "actDelete";
    }

    @Override
    public String getText() {
        return GmFileManagerApplication.getAppContext().getString(R.string.delete);
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_delete_white_24dp;
    }

    @Override
    public List<Location> getLocation() {
        List<Location> locationList = new ArrayList<>();
        locationList.add(Location.TOP);
        locationList.add(Location.CENTER);
        return locationList;
    }

    @Override
    public boolean getEnabled() {
        // isCopy, set in modes 3 and 4, disables delete while a copy is in progress even if a
        // selection enabled it.
        return isEnabled && !isCopy && !isFavorite && !isDataSourceCant && isAppManager;
    }

    @Override
    public int getOrder() {
        return 2;
    }

    @Override
    public void execute(IExplorerView activity) {
        // For example, a cloud source on an ordinary path gives true, while a local source outside
        // the trash gives false.
        boolean isPermanentDelete = permanentDelete || isCloud;
        activity.delete(isPermanentDelete);
    }

    @Override
    public boolean showAsAction() {
        return showAsAction;
    }

    @Override
    public void onFileChange(FileItem source, FileItem target) {

    }

    @Override
    public void onNavigationChange(String path) {
        // The trash bin and the trashed folders opened from it (under ".trash") delete for good.
        permanentDelete = "thrash_bin".equals(path) || path.contains("/.trash/");
        if (path.equals("favourites")) {
            isFavorite = true;
        }
        if (path.startsWith("app_manager")) {
            isAppManager = false;
        }
    }

    @Override
    public void onSelectedFileChange(List<FileItem> file) {
        // An empty selection leaves isEnabled unchanged, so only onModeChange turns it off.
        if (!file.isEmpty()) {
            isEnabled = true;
        }
    }

    @Override
    public void onDataSourceChange(IDataSource dataSource) {
        isCloud = dataSource instanceof ICloudDataSource;
        // Facebook sources are detected through CloudDataSourceAdapter.of, and zip sources
        // directly; either one blocks deletion.
        isDataSourceCant = CloudDataSourceAdapter.of(dataSource) instanceof FacebookDataSource || dataSource instanceof ZipDataSource;
    }

    @Override
    public void onCategoryOpen(boolean isCategory) {

    }

    @Override
    public void onModeChange(int mode) {
        // Mode 1 enables and shows the action and clears isCopy. Modes 3 and 4 only set isCopy.
        // Any other mode clears all three flags.
        switch (mode) {
            case 1:{
                isEnabled = true;
                showAsAction = true;
                isCopy = false;
                break;
            }
            case 3:
            case 4:{
                isCopy = true;
                break;
            }
            default:{
                isCopy = false;
                isEnabled = false;
                showAsAction = false;
            }
        }
    }
}
