/*
 * "Open with" action that gives the explorer its label, icon, placement and order. It becomes
 * available only when exactly one non-directory item is selected, the data source is not a
 * ZipDataSource, and no thrash_bin path has been seen. Mode and category events are ignored, so
 * availability depends on selection, navigation and source alone. execute hands the work to the
 * view's openWith.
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

public class OpenWithAction implements IAction {
    private boolean isEnabled;
    private boolean isModeDisabled;
    private boolean isDataSourceCant;
    private boolean isFavorite;
    private boolean isTrashBin;

    @Override
    public String getId() {
        return "actOpenWith";
    }

    @Override
    public String getText() {
        return GmFileManagerApplication.getAppContext().getString(R.string.open_with_action);
    }

    @Override
    public int getIcon() {
        return R.drawable.common_full_open_on_phone;
    }

    @Override
    public List<Location> getLocation() {
        List<Location> locationList = new ArrayList<>();
        // CENTER is added before TOP here.
        locationList.add(Location.CENTER);
        locationList.add(Location.TOP);
        return locationList;
    }

    @Override
    public boolean getEnabled() {
        // No app_manager or favourites check applies, unlike several other actions.
        return isEnabled && !isDataSourceCant && !isTrashBin;
    }

    @Override
    public int getOrder() {
        // The order value is much higher than that of the other actions in this package.
        return 126;
    }

    @Override
    public void execute(IExplorerView activity) {
        activity.openWith();
    }

    @Override
    public boolean showAsAction() {
        return false;
    }

    @Override
    public void onDataSourceChange(IDataSource dataSource) {
        // Only a zip source blocks it; Facebook-backed sources are allowed.
        isDataSourceCant = dataSource instanceof ZipDataSource;
    }

    @Override
    public void onFileChange(FileItem source, FileItem target) {

    }

    @Override
    public void onNavigationChange(String path) {
        // A prefix match, so any path under thrash_bin disables the action.
        if (path.startsWith("thrash_bin")) {
            isTrashBin = true;
        }
    }

    @Override
    public void onModeChange(int mode) {

    }

    @Override
    public void onSelectedFileChange(List<FileItem> filePaths) {
        boolean result = false;
        // Example: a single folder gives size 1 but isDirectory true, so the result stays false; a
        // single file gives true.
        if (filePaths.size() == 1&&!filePaths.get(0).isDirectory())
            result = true;
        isEnabled = result;
    }

    @Override
    public void onCategoryOpen(boolean isCategory) {

    }
}
