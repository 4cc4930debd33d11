/*
 * Unfavorite action that is available when each selected item is already a favorite.
 * onSelectedFileChange sets isEnabled from FileItem.isFavorite, and onModeChange clears it in any
 * mode but 1. The data source and navigation callbacks exclude cloud and zip sources, app manager
 * paths and trash bin paths. getEnabled joins these when it is queried, and execute calls the
 * view's unFavorite.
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

public class UnFavoriteAction implements IAction {
    private boolean isEnabled;
    /**
     * No method assigns this field, so showAsAction() returns the default false.
     */
    private boolean showAsAction;
    private boolean isDataSourceCant;
    private boolean isAppManager;
    private boolean isTrashBin;

    public UnFavoriteAction() {
        isAppManager = true;
    }

    @Override
    public String getId() {
        return "actUnFavorite";
    }

    @Override
    public String getText() {
        return GmFileManagerApplication.getAppContext().getString(R.string.unfavorite);
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_favorite_border_white_24dp;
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
        // Unlike the search and unhide actions, a favourites path does not block this one.
        return isEnabled && !isDataSourceCant && isAppManager && !isTrashBin;
    }

    @Override
    public int getOrder() {
        return 11;
    }

    @Override
    public void execute(IExplorerView view) {
        view.unFavorite();
    }

    @Override
    public boolean showAsAction( ) {
        return showAsAction;
    }

    @Override
    public void onDataSourceChange(IDataSource dataSource) {
        // Recomputed on each call, so switching back to a local source clears it.
        isDataSourceCant = dataSource instanceof ICloudDataSource
                || dataSource instanceof ZipDataSource;
    }

    @Override
    public void onFileChange(FileItem source, FileItem target) {

    }

    @Override
    public void onNavigationChange(String path) {
        // Both flags are only ever set, never cleared, by this class.
        if(path.startsWith("app_manager")){
            isAppManager = false;
        }
        if(path.startsWith("thrash_bin")){
            isTrashBin = true;
        }
    }

    @Override
    public void onModeChange(int mode) {
        // Mode 1 keeps the selection result; every other value, known or not, turns the action
        // off.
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
        List<FileItem> newList = new ArrayList<>();
        newList.addAll(file);

        // There is no emptiness check: an empty list skips the loop and sets isEnabled to true. A
        // single non-favorite anywhere, as in [fav, plain, fav], stops at the second item and
        // gives false.
        for (FileItem fileItem : newList) {
            if (!fileItem.isFavorite()) {
                isEnabled = false;
                return;
            }
        }
        isEnabled = true;
    }

    @Override
    public void onCategoryOpen( boolean isCategory ) {

    }
}
