/*
 * Provides the copy entry for the TOP and CENTER locations. Several callbacks feed private flags:
 * onModeChange, onSelectedFileChange, onNavigationChange and onDataSourceChange. getEnabled
 * requires all of those flags to allow copying. execute hands off to the view's copy. The source
 * type saved by onDataSourceChange is read later by onSelectedFileChange, so the source should be
 * reported before the selection.
 */
package com.elmeno.app.gmfilemanager.actions;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.core.IAction;
import com.elmeno.app.gmfilemanager.core.IDataSource;
import com.elmeno.app.gmfilemanager.core.Location;
import com.elmeno.app.gmfilemanager.datasources.ZipDataSource;
import com.elmeno.app.gmfilemanager.explorer.IExplorerView;
import com.elmeno.app.gmfilemanager.models.FileItem;

import java.util.ArrayList;
import java.util.List;

public class CopyAction implements IAction {
    private boolean isEnabled;
    private boolean showAsAction;

    private boolean isFavorite;
    private boolean isModeDisabled;
    private boolean isAppManager = true;
    private boolean isTrashBin;
    private boolean isDataSourceCant;
    /**
     * Holds the type number from the last onDataSourceChange; onSelectedFileChange reads it.
     */
    private int dataSource;

    @Override
    public String getId() {
        return "actCopy";
    }

    @Override
    public String getText() {
        return GmFileManagerApplication.getAppContext().getString(R.string.copy);
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_content_white_black_24dp;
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
        // Mode 3 or 4 sets isModeDisabled, which disables the action even when isEnabled is still
        // true from mode 1.
        return isEnabled && !isModeDisabled && !isFavorite && !isDataSourceCant && isAppManager && !isTrashBin;
    }

    @Override
    public int getOrder() {
        return 0;
    }

    @Override
    public void execute(IExplorerView activity) {
        activity.copy();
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
        if (path.equals("favourites")) {
            isFavorite = true;
        }
        if (path.startsWith("app_manager")) {
            isAppManager = false;
        }
        if (path.startsWith("thrash_bin")) {
            isTrashBin = true;
        }
    }

    @Override
    public void onSelectedFileChange(List<FileItem> file) {
        // An empty selection changes nothing, so an earlier isEnabled value stays as it was.
        if (!file.isEmpty()) {
            isEnabled = true;
            switch (dataSource){
                // in data source type 7 a selected folder can't be copied
                case 7:{
                    // Only the first selected item is checked. For example, selecting [folder,
                    // file] disables copy, but [file, folder] does not. Both onDataSourceChange
                    // and this line write isDataSourceCant, so whichever runs last decides its
                    // value.
                    isDataSourceCant = file.get(0).isDirectory();
                }
            }
        }
    }

    @Override
    public void onDataSourceChange(IDataSource dataSource) {
        this.dataSource = dataSource.getDataSourceType();
        // Overwrites any value set by the selection check above, so a later source change resets
        // the folder restriction.
        isDataSourceCant = dataSource instanceof ZipDataSource;
    }

    @Override
    public void onCategoryOpen(boolean isCategory) {

    }

    /**
     * @param mode yeni mode
     */
    @Override
    public void onModeChange(int mode) {
        // Mode 1 enables and shows the action. Modes 3 and 4 only set isModeDisabled, leaving
        // isEnabled and showAsAction as they were. Any other mode clears all three flags.
        switch (mode) {
            case 1:{
                isEnabled = true;
                showAsAction = true;
                isModeDisabled = false;
                break;
            }
            case 3:
            case 4:
            {
                isModeDisabled = true;
                break;
            }
            default:{
                isEnabled = false;
                showAsAction = false;
                isModeDisabled = false;
            }
        }
    }
}
