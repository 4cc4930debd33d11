/*
 * Open entry for the app manager. It supplies a label, icon 0, a CENTER-only placement and order
 * 31, and on execute asks the explorer view to openApp. Its only state is the app-manager flag,
 * which getEnabled returns directly. Mode, selection, file and data-source callbacks do nothing,
 * and showAsAction always returns false.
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

public class OpenAppAction implements IAction {

    /**
     * Set to true when onNavigationChange sees a path beginning with "app_manager"; nothing in
     * this class sets it back to false.
     */
    private boolean isAppManager;

    @Override
    public String getId() {
        return null;
    }

    @Override
    public String getText() {
        return GmFileManagerApplication.getAppContext().getString(R.string.open);
    }

    @Override
    public int getIcon() {
        return 0;
    }

    @Override
    public List<Location> getLocation() {
        // A new single-entry list on each call, so the action is offered only in the CENTER
        // placement.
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
        return 31;
    }

    @Override
    public void execute(IExplorerView activity) {
        activity.openApp();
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
        // This is a prefix test: "app_manager/x" enables the action, while "/app_manager" does
        // not.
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
