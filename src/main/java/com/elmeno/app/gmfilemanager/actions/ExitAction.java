/*
 * Provides the sign-out entry, placed only at TOP and never shown as an action button. It is
 * enabled only for a cloud data source that is neither Facebook nor USB. Navigating into the app
 * manager or the trash bin also disables it, and no method here re-enables it after that. execute
 * calls the view's exit. Mode, selection, file and category callbacks are ignored.
 */
package com.elmeno.app.gmfilemanager.actions;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.core.IAction;
import com.elmeno.app.gmfilemanager.core.ICloudDataSource;
import com.elmeno.app.gmfilemanager.core.IDataSource;
import com.elmeno.app.gmfilemanager.core.Location;
import com.elmeno.app.gmfilemanager.datasources.CloudDataSourceAdapter;
import com.elmeno.app.gmfilemanager.datasources.FacebookDataSource;
import com.elmeno.app.gmfilemanager.datasources.UsbDataSource;
import com.elmeno.app.gmfilemanager.explorer.IExplorerView;
import com.elmeno.app.gmfilemanager.models.FileItem;

import java.util.ArrayList;
import java.util.List;

public class ExitAction implements IAction {
    private boolean isEnabled;
    private boolean isAppManager = true;
    private boolean isTrashBin;

    @Override
    public String getId() {
        return "actExit";
    }

    @Override
    public String getText() {
        return GmFileManagerApplication.getAppContext().getString(R.string.signout);
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_exit_to_app_black_24dp;
    }

    @Override
    public List<Location> getLocation() {
        List<Location> locationList = new ArrayList<>();
        locationList.add(Location.TOP);
        return locationList;
    }

    @Override
    public boolean getEnabled() {
        // isEnabled depends on the source alone; the two path flags can only disable the action.
        return isEnabled && isAppManager && !isTrashBin;
    }

    @Override
    public int getOrder() {
        return 1903;
    }

    @Override
    public void execute(IExplorerView activity) {
        activity.exit();
    }

    @Override
    public boolean showAsAction() {
        return false;
    }

    @Override
    public void onDataSourceChange(IDataSource dataSource) {
        // Only cloud sources other than Facebook (and USB storage, which has no account) allow
        // sign-out; the value is recomputed on every source change.
        isEnabled = dataSource instanceof ICloudDataSource && !(CloudDataSourceAdapter.of(dataSource) instanceof FacebookDataSource)
                && !(dataSource instanceof UsbDataSource);
    }

    @Override
    public void onFileChange(FileItem source, FileItem target) {

    }

    @Override
    public void onNavigationChange(String path) {
        // Both checks are prefix matches, so any subpath such as "app_manager/x" also counts.
        if (path.startsWith("app_manager")) {
            isAppManager = false;
        }
        if (path.startsWith("thrash_bin")) {
            isTrashBin = true;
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
