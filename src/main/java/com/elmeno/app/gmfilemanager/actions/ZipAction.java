/*
 * Zip action that is available for any non-empty selection, files and directories alike, as long
 * as mode, category, data source and location allow it. onSelectedFileChange sets isEnabled from
 * the item count, onModeChange clears it in modes 0, 2, 3 and 4, and onCategoryOpen mirrors the
 * category flag. getEnabled joins these with the cloud, zip, app manager and trash bin exclusions,
 * and execute calls the view's zip.
 */
package com.elmeno.app.gmfilemanager.actions;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.core.IAction;
import com.elmeno.app.gmfilemanager.core.ICloudDataSource;
import com.elmeno.app.gmfilemanager.core.IDataSource;
import com.elmeno.app.gmfilemanager.core.Location;
import com.elmeno.app.gmfilemanager.datasources.ZipDataSource;
import com.elmeno.app.gmfilemanager.explorer.IExplorerView;
import com.elmeno.app.gmfilemanager.models.FileItem;

import java.util.ArrayList;
import java.util.List;

public class ZipAction implements IAction {

    private boolean isEnabled;
    /**
     * Only ever set false here, so showAsAction() reports false.
     */
    private boolean showAsAction;
    private boolean isDataSourceCant;
    private boolean isAppManager;
    private boolean isTrashBin;
    private boolean isCategory;

    public ZipAction() {
        isAppManager = true;
    }

    @Override
    public String getId() {
        return "actZip";
    }

    @Override
    public String getText() {
        return GmFileManagerApplication.getAppContext().getString(R.string.zip);
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_archive_white_24dp;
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
        // For example, a two-item selection in mode 1 on local storage outside a category gives
        // true, while the same selection inside a zip source gives false.
        return isEnabled && !isDataSourceCant && !isCategory && isAppManager && !isTrashBin;
    }

    @Override
    public int getOrder() {
        return 8;
    }

    @Override
    public void execute(IExplorerView view) {
        view.zip();
    }

    @Override
    public boolean showAsAction() {
        return showAsAction;
    }

    @Override
    public void onDataSourceChange(IDataSource dataSource) {
        isDataSourceCant = dataSource instanceof ICloudDataSource
                || dataSource instanceof ZipDataSource;
    }

    @Override
    public void onFileChange(FileItem source, FileItem target) {

    }

    @Override
    public void onNavigationChange(String path) {
        // Both flags are only set, never cleared, by this class.
        if(path.startsWith("app_manager")){
            isAppManager = false;
        }
        if(path.startsWith("thrash_bin")){
            isTrashBin = true;
        }
    }

    @Override
    public void onModeChange(int mode) {
        // Mode 1 keeps the selection result; unlisted modes change nothing.
        switch (mode) {
            case 1:
                break;
            case 0:
            case 2:
            case 3:
            case 4:
                isEnabled = false;
                showAsAction = false;
                break;
        }
    }

    @Override
    public void onSelectedFileChange(List<FileItem> file) {
        // Items are not checked by type: one file or one directory is enough, and zero items
        // disables the action.
        int size = file.size();
        isEnabled = size > 0;
    }

    @Override
    public void onCategoryOpen( boolean isCategory ) {
        // Follows each call, so closing a category re-enables the action if the other conditions
        // hold.
        this.isCategory = isCategory;
    }
}
