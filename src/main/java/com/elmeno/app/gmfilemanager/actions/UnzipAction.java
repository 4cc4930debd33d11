/*
 * Unzip action offered when each item in a non-empty selection is a file whose extension is zip or
 * rar, ignoring case. onSelectedFileChange sets isEnabled, onModeChange clears it in modes 0, 2, 3
 * and 4, and onCategoryOpen copies the category flag. The navigation and data source callbacks add
 * app manager, trash bin, cloud and zip exclusions. getEnabled checks all of these, and execute
 * calls the view's unzip.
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

public class UnzipAction implements IAction {

    private boolean isEnabled;
    private boolean showAsAction;
    private boolean isDataSourceCant;
    private boolean isAppManager;
    private boolean isTrashBin;
    private boolean isCategory;

    public UnzipAction() {
        isAppManager = true;
    }

    @Override
    public String getId() {
        return "actZip";
    }

    @Override
    public String getText() {
        return GmFileManagerApplication.getAppContext().getString(R.string.unzip);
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
        // The category flag makes this false while a category is open, whatever the selection.
        return isEnabled && !isDataSourceCant && !isCategory && isAppManager && !isTrashBin;
    }

    @Override
    public int getOrder() {
        return 9;
    }

    @Override
    public void execute(IExplorerView view) {
        view.unzip();
    }

    @Override
    public boolean showAsAction() {
        return showAsAction;
    }

    @Override
    public void onDataSourceChange(IDataSource dataSource) {
        // Browsing inside a zip source also blocks unzipping; the flag is recomputed on each call.
        isDataSourceCant = dataSource instanceof ICloudDataSource || dataSource instanceof ZipDataSource;
    }

    @Override
    public void onFileChange(FileItem source, FileItem target) {

    }

    @Override
    public void onNavigationChange(String path) {
        // Prefix checks that only ever set their flags.
        if (path.startsWith("app_manager")) {
            isAppManager = false;
        }
        if (path.startsWith("thrash_bin")) {
            isTrashBin = true;
        }
    }

    @Override
    public void onModeChange(int mode) {
        // Mode 1 keeps the selection result; unlisted modes leave both fields alone.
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
        List<FileItem> newList = new ArrayList<>();
        newList.addAll(file);

        if (!newList.isEmpty()) {
            for (FileItem fileItem : newList) {
                // Traced: backup.ZIP passes, notes.rar passes, data.tar fails on its extension, a
                // file with a null extension fails, and any directory fails. One failing item
                // turns the whole selection off.
                if (fileItem.isDirectory() || fileItem.getExtension() == null
                        || (!"zip".equalsIgnoreCase(fileItem.getExtension()) && !"rar".equalsIgnoreCase(fileItem.getExtension()))) {
                    isEnabled = false;
                    return;
                }
            }
            isEnabled = true;
        } else {
            // An empty selection disables the action.
            isEnabled = false;
        }
    }

    @Override
    public void onCategoryOpen( boolean isCategory ) {
        // Unlike the navigation flags, this one follows each call and can be cleared again.
        this.isCategory = isCategory;
    }
}
