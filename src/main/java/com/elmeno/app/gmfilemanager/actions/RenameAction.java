/*
 * Rename action that gives the explorer its label, icon, placement and order. It is available only
 * for a single selection, with no mode block, outside favourites, app_manager and thrash_bin
 * paths, and when the data source is neither Facebook-backed nor a zip. Mode events and selection
 * events both write isEnabled, so whichever came last decides. Modes 3 and 4 set a separate block
 * flag instead. execute hands the work to the view's rename.
 */
package com.elmeno.app.gmfilemanager.actions;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.core.IAction;
import com.elmeno.app.gmfilemanager.core.IDataSource;
import com.elmeno.app.gmfilemanager.core.Location;
import com.elmeno.app.gmfilemanager.datasources.CloudDataSourceAdapter;
import com.elmeno.app.gmfilemanager.datasources.FacebookDataSource;
import com.elmeno.app.gmfilemanager.datasources.ZipDataSource;
import com.elmeno.app.gmfilemanager.explorer.IExplorerView;
import com.elmeno.app.gmfilemanager.models.FileItem;

import java.util.ArrayList;
import java.util.List;

public class RenameAction implements IAction {
    private boolean isModeDisabled;
    private boolean isEnabled;
    private boolean isFavorite;
    private boolean isDataSourceCant;
    private boolean isAppManager=true;
    private boolean isTrashBin;
    @Override
    public String getId() {
        return "actRename";
    }

    @Override
    public String getText() {
        return GmFileManagerApplication.getAppContext().getString(R.string.rename);
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_mode_edit_black_24dp;
    }

    @Override
    public List<Location> getLocation() {
        List<Location> locationList = new ArrayList<>();
        locationList.add(Location.CENTER);
        locationList.add(Location.TOP);
        return locationList;
    }

    @Override
    public boolean getEnabled() {
        // All six conditions must hold; isModeDisabled can veto even when isEnabled is true.
        return isEnabled && !isModeDisabled && !isFavorite &&!isDataSourceCant && isAppManager && !isTrashBin;
    }

    @Override
    public int getOrder() {
        return 12;
    }

    @Override
    public void execute(IExplorerView activity) {
        activity.rename();
    }

    @Override
    public boolean showAsAction() {
        return false;
    }

    @Override
    public void onDataSourceChange(IDataSource dataSource) {
        // The Facebook check runs on the adapted source, and the zip check on the argument itself.
        isDataSourceCant =CloudDataSourceAdapter.of(dataSource) instanceof FacebookDataSource ||dataSource instanceof ZipDataSource;
    }

    @Override
    public void onFileChange(FileItem source, FileItem target) {

    }

    @Override
    public void onNavigationChange(String path) {
        // An exact match only; subpaths of favourites do not set the flag.
        if (path.equals("favourites"))
            isFavorite = true;
        if (path.startsWith("app_manager"))
            isAppManager=false;
        if (path.startsWith("thrash_bin")) {
            isTrashBin = true;
        }

    }

    @Override
    public void onModeChange(int mode) {
        switch (mode) {
            // Mode 1 enables the action whatever the current selection size, until the next
            // selection event works isEnabled out again.
            case 1:
                isEnabled = true;
                isModeDisabled = false;
                break;
            // These modes block the action but leave isEnabled as it was.
            case 3:
            case 4:
                isModeDisabled = true;
                break;
            // Any other mode disables it and lifts the mode block; no break is needed since this
            // is the last branch.
            default:
                isEnabled = false;
                isModeDisabled = false;
        }
    }

    @Override
    public void onSelectedFileChange(List<FileItem> filePaths) {
        boolean result = false;
        // Example: one selected item gives true; zero or two give false.
        if (filePaths.size() == 1)
            result = true;
        isEnabled = result;
    }

    @Override
    public void onCategoryOpen(boolean isCategory) {

    }
}
