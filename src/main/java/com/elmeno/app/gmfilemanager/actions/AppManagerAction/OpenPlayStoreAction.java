/*
 * Play Store entry for the app manager. It supplies a label, icon 0, a CENTER-only placement and
 * order 32, and on execute calls the explorer view's openAppPlayStore. Whether it is enabled
 * depends only on whether a path starting with "app_manager" has been navigated to. Mode and
 * selection changes are ignored, and showAsAction is always false.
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

public class OpenPlayStoreAction implements IAction {

    /**
     * Starts false and becomes true on the first matching navigation; no callback in this class
     * clears it, so getEnabled stays true from then on.
     */
    private boolean isAppManager;

    @Override
    public String getId() {
        return null;
    }

    @Override
    public String getText() {
        return GmFileManagerApplication.getAppContext().getString(R.string.open_play_store);
    }

    @Override
    public int getIcon() {
        return 0;
    }

    @Override
    public List<Location> getLocation() {
        List<Location> locationList = new ArrayList<>();
        // Only CENTER is listed, which matches showAsAction always returning false.
        locationList.add(Location.CENTER);
        return locationList;
    }

    @Override
    public boolean getEnabled() {
        return isAppManager;
    }

    @Override
    public int getOrder() {
        return 32;
    }

    @Override
    public void execute(IExplorerView activity) {
        activity.openAppPlayStore();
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
        // Prefix check on the raw path: "app_manager" itself and anything that begins with it
        // match.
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
