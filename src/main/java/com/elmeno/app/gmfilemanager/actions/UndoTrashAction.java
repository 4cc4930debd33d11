/*
 * Undo action for the trash bin that stays off until both a thrash_bin path and a qualifying
 * selection have been seen. onNavigationChange sets isTrashBin, onDataSourceChange excludes cloud
 * and zip sources, and onModeChange clears isEnabled outside mode 1. onSelectedFileChange decides
 * isEnabled from the first selected item's package name, and execute delegates to the view's
 * undoTrash.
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

public class UndoTrashAction implements IAction {

    private boolean isEnabled;
    private boolean isDataSourceCant;
    private boolean isTrashBin;

    /**
     * All flags start false, so getEnabled is false until the navigation and selection callbacks
     * arrive.
     */
    public UndoTrashAction() {

    }

    @Override
    public String getId() {
        return "actUndoTrash";
    }

    @Override
    public String getText() {
        return GmFileManagerApplication.getAppContext().getString(R.string.undo);
    }

    @Override
    public int getIcon() {
        // Returns 0 rather than a drawable resource id.
        return 0;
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
        // All three must hold, so a qualifying selection outside a trash bin path still gives
        // false.
        return !isDataSourceCant && isTrashBin && isEnabled;
    }

    @Override
    public int getOrder() {
        return 35;
    }

    @Override
    public void execute(IExplorerView view) {
        view.undoTrash();
    }

    /**
     * Always false.
     */
    @Override
    public boolean showAsAction() {
        return false;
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
        // A null path is tolerated and leaves the flag unchanged; once set, the flag is never
        // cleared.
        if(path != null && path.startsWith("thrash_bin")) {
            isTrashBin = true;
        }
    }

    @Override
    public void onModeChange(int mode) {
        // Every mode other than 1 turns the action off; mode 1 keeps the last selection result.
        switch (mode) {
            case 1:
                break;
            default:
                isEnabled = false;
                break;

        }
    }

    @Override
    public void onSelectedFileChange(List<FileItem> file) {
        // only the first selected item decides
        for (FileItem fileItem : file) {
            // An item with a non-empty package name disables the action, and one with a null or
            // empty name enables it. An empty list skips the loop and leaves isEnabled as it was.
            if(fileItem.getPackageName() != null && !fileItem.getPackageName().isEmpty()) {
                isEnabled = false;
            } else {
                isEnabled = true;
            }

            return;
        }
    }

    @Override
    public void onCategoryOpen( boolean isCategory ) {

    }
}
