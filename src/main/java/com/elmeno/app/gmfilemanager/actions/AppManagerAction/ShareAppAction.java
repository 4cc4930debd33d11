/*
 * Share entry for the app manager. It supplies a label, icon 0, a CENTER-only placement and order
 * 33, and execute hands the work to the explorer view's shareApp. Its single flag is set when
 * navigation reaches a path starting with "app_manager", and getEnabled returns that flag as is.
 * Selection and mode callbacks are left empty, so the action does not depend on what is selected.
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

public class ShareAppAction implements IAction {

    /**
     * Only ever assigned true, by onNavigationChange, so after the first matching path the action
     * stays enabled.
     */
    private boolean isAppManager;

    @Override
    public String getId() {
        return null;
    }

    @Override
    public String getText() {
        return GmFileManagerApplication.getAppContext().getString(R.string.share);
    }

    @Override
    public int getIcon() {
        return 0;
    }

    @Override
    public List<Location> getLocation() {
        // Builds a new list on each call, holding only CENTER.
        List<Location> locationList = new ArrayList<>();
        locationList.add(Location.CENTER);
        return locationList;
    }

    @Override
    public boolean getEnabled() {
        return isAppManager;
    }

    @Override
    public int getOrder() {
        return 33;
    }

    @Override
    public void execute(IExplorerView activity) {
        activity.shareApp();
    }

    @Override
    public boolean showAsAction() {
        return false;
    }

    @Override
    public void onDataSourceChange(IDataSource dataSource) {

    }

    @Override
    public void onFileChange(FileItem source, FileItem target) {

    }

    @Override
    public void onNavigationChange(String path) {
        // Paths that do not start with the prefix leave the flag unchanged rather than clearing
        // it.
        if (path.startsWith("app_manager")) {
            isAppManager = true;
        }
    }

    @Override
    public void onModeChange(int mode) {

    }

    @Override
    public void onSelectedFileChange(List<FileItem> file) {

    }

    @Override
    public void onCategoryOpen(boolean isCategory) {

    }
}
