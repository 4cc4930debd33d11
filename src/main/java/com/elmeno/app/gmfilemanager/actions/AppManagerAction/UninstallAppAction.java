/*
 * Uninstall entry for the app manager, run through the explorer view's uninstallApp, with CENTER
 * and TOP placements and order 34. It keeps the same three flags as the backup action but updates
 * them differently. A mode change toggles only the action-bar flag. The enabled flag starts false
 * and is set only by a non-empty selection. getEnabled is true only after both an app_manager
 * navigation and a non-empty selection.
 */
package com.elmeno.app.gmfilemanager.actions.AppManagerAction;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.core.IAction;
import com.elmeno.app.gmfilemanager.core.IDataSource;
import com.elmeno.app.gmfilemanager.core.Location;
import com.elmeno.app.gmfilemanager.explorer.IExplorerView;
import com.elmeno.app.gmfilemanager.models.FileItem;

import java.util.ArrayList;
import java.util.List;

public class UninstallAppAction implements IAction {

    /**
     * Set by onNavigationChange on an "app_manager" prefix and never cleared here.
     */
    private boolean isAppManager;
    private boolean showAsAction;
    /**
     * Starts false and only onSelectedFileChange sets it. No mode change resets it, so after any
     * non-empty selection the action stays enabled for as long as isAppManager holds.
     */
    private boolean isEnabled;

    @Override
    public String getId() {
        return null;
    }

    @Override
    public String getText() {
        return GmFileManagerApplication.getAppContext().getString(R.string.uninstall);
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_delete_white_24dp;
    }

    @Override
    public List<Location> getLocation() {
        // A new list on each call, with CENTER listed before TOP.
        List<Location> locationList = new ArrayList<>();
        locationList.add(Location.CENTER);
        locationList.add(Location.TOP);
        return locationList;
    }

    @Override
    public boolean getEnabled() {
        return isAppManager && isEnabled;
    }

    @Override
    public int getOrder() {
        return 34;
    }

    @Override
    public void execute(IExplorerView activity) {
        activity.uninstallApp();
    }

    @Override
    public boolean showAsAction() {
        return showAsAction;
    }

    @Override
    public void onDataSourceChange(IDataSource dataSource) {

    }

    @Override
    public void onFileChange(FileItem source, FileItem target) {

    }

    @Override
    public void onNavigationChange(String path) {
        if (path.startsWith("app_manager")) {
            isAppManager = true;
        }
    }

    @Override
    public void onModeChange(int mode) {
        // Only the action-bar flag follows the mode here: 1 sets it, any other value clears it,
        // and isEnabled is left alone.
        switch (mode) {
            // item selecting mode
            case 1:
                showAsAction = true;
                break;
            default:
                showAsAction = false;
                break;
        }
    }

    @Override
    public void onSelectedFileChange(List<FileItem> file) {
        // An empty selection does not disable the action, because this branch only ever turns the
        // flag on.
        if (!file.isEmpty()) {
            isEnabled = true;
        }
    }

    @Override
    public void onCategoryOpen(boolean isCategory) {

    }
}
