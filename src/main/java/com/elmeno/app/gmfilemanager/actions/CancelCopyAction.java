/*
 * Provides the cancel-copy toolbar entry, placed only at the TOP location and always reported as
 * an action button. Three callbacks update its flags: onModeChange, onNavigationChange and
 * onDataSourceChange. getEnabled combines those flags, and execute forwards to the view's
 * cancelCopy. onNavigationChange only ever sets isFavorite to true and isAppManager to false, and
 * no method here reverses either one.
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

public class CancelCopyAction implements IAction {
    /**
     * Set only by onModeChange, from the current mode.
     */
    boolean isEnabled;
    private boolean isFavorite;
    /**
     * Starts true and turns false the first time a path starting with "app_manager" is seen.
     */
    private boolean isAppManager = true;
    private boolean isDataSourceCant;

    @Override
    public String getId() {
        return "actCancelCopy";
    }

    @Override
    public String getText() {
        return GmFileManagerApplication.getAppContext().getString(R.string.cancel);
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_close_white_24dp;
    }

    @Override
    public List<Location> getLocation() {
        List<Location> locationList = new ArrayList<>();
        locationList.add(Location.TOP);
        return locationList;
    }

    @Override
    public boolean getEnabled() {
        // Every condition must hold. For example, in mode 3 on a ZipDataSource, isDataSourceCant
        // is true, so the action is disabled.
        return isEnabled && !isFavorite && isAppManager && !isDataSourceCant;
    }

    @Override
    public int getOrder() {
        return 16;
    }

    @Override
    public void execute(IExplorerView activity) {
        activity.cancelCopy();
    }

    @Override
    public boolean showAsAction() {
        return true;
    }

    @Override
    public void onFileChange(FileItem source, FileItem target) {

    }

    @Override
    public void onNavigationChange(String path) {
        // Uses an exact match, so a path such as "favourites/sub" does not set the flag.
        if (path.equals("favourites")) {
            isFavorite = true;
        }
        if (path.startsWith("app_manager")) {
            isAppManager = false;
        }
    }

    @Override
    public void onSelectedFileChange(List<FileItem> file) {

    }

    @Override
    public void onDataSourceChange(IDataSource dataSource) {
        // Recomputed on every source change, so switching from a zip source to another source
        // clears the flag.
        isDataSourceCant = dataSource instanceof ZipDataSource;
    }

    @Override
    public void onCategoryOpen(boolean isCategory) {

    }

    @Override
    public void onModeChange(int mode) {
        // Modes 3 and 4 share one branch and enable the action; any other mode, for example 1,
        // disables it.
        switch (mode) {
            case 3:
            case 4: {
                isEnabled = true;
                break;
            }
            default: {
                isEnabled = false;
            }
        }
    }

}
