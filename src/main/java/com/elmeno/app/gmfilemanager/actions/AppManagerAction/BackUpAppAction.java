/*
 * Backup entry for the app manager: it gives its label, icon, placement and order to whatever
 * lists actions, and passes a tap on to the explorer view's backupApp. Three flags, set by
 * callbacks, decide whether it shows. Navigating to a path that begins with "app_manager" sets the
 * app-manager flag. A mode change sets or clears both the action-bar flag and the enabled flag,
 * and a non-empty selection sets the enabled flag again. getEnabled needs both the app-manager
 * flag and the enabled flag to be true.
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

public class BackUpAppAction implements IAction {

    /**
     * Only onNavigationChange writes this, and it only ever writes true, so once an app_manager
     * path has been seen it stays true for the life of the object.
     */
    private boolean isAppManager;
    private boolean showAsAction;
    private boolean isEnabled;

    @Override
    public String getId() {
        return null;
    }

    @Override
    public String getText() {
        return GmFileManagerApplication.getAppContext().getString(R.string.backup);
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_backup_white_24dp;
    }

    @Override
    public List<Location> getLocation() {
        // Builds a new list on each call, with TOP before CENTER.
        List<Location> locationList = new ArrayList<>();
        locationList.add(Location.TOP);
        locationList.add(Location.CENTER);
        return locationList;
    }

    @Override
    public boolean getEnabled() {
        return isAppManager && isEnabled;
    }

    @Override
    public int getOrder() {
        // Order 30 comes just before the 31–34 used by the other app-manager actions in this
        // package.
        return 30;
    }

    @Override
    public void execute(IExplorerView activity) {
        activity.backupApp();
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
        // Mode 1 turns both flags on, and any other value turns both off. Leaving selection mode
        // therefore disables the action until mode 1 or a non-empty selection arrives.
        switch (mode) {
            // item selecting mode
            case 1:
                showAsAction = true;
                isEnabled = true;
                break;
            default:
                showAsAction = false;
                isEnabled = false;
                break;
        }
    }

    @Override
    public void onSelectedFileChange(List<FileItem> file) {
        // An empty list leaves isEnabled as it was, so only a mode change ever clears it.
        if (!file.isEmpty()) {
            isEnabled = true;
        }
    }

    @Override
    public void onCategoryOpen(boolean isCategory) {

    }
}
