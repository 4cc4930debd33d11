/*
 * Move (cut) action. It gives the explorer its label, icon, placement and order, and keeps several
 * flags fed by mode, selection, navigation, data-source and category events, which getEnabled ANDs
 * together. Mode 1 turns the action on and asks for it to be shown as an action. Modes 3 and 4
 * block it without touching the other flags, and any other mode resets it. While a category is
 * open, getIcon shows a gray icon unless the last navigated path exists as a file or folder.
 * execute hands the work to the view's move call.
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MoveAction implements IAction {
    private boolean isEnabled;
    private boolean isModeDisabled;
    private boolean isFavorite;
    private boolean showAsAction;
    private boolean isDataSourceCant;
    private boolean isAppManager = true;
    private boolean isCategory;
    private boolean categoryFolder;
    private boolean isTrashBin;

    @Override
    public String getId() {
        return "actMove";
    }

    @Override
    public String getText() {
        return GmFileManagerApplication.getAppContext().getString(R.string.move);
    }

    @Override
    public int getIcon() {
        // White is the default for the non-category case. Example: a category is open and the path
        // is missing, so the icon is gray; a category is open and the path exists, so it is white.
        int icon = R.drawable.ic_content_cut_white_24dp;
        if (isCategory && !categoryFolder)
            icon = R.drawable.ic_content_cut_gray_24dp;
        else if (isCategory)
            icon = R.drawable.ic_content_cut_white_24dp;
        return icon;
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
        // All six conditions must hold. isModeDisabled stays true after mode 3 or 4 until mode 1
        // or an unlisted mode clears it.
        return isEnabled && !isModeDisabled && !isFavorite && !isDataSourceCant && isAppManager && !isTrashBin;
    }

    @Override
    public int getOrder() {
        return 1;
    }

    @Override
    public void execute(IExplorerView activity) {
        activity.move();
    }

    @Override
    public boolean showAsAction() {
        return showAsAction;
    }

    @Override
    public void onDataSourceChange(IDataSource dataSource) {
        isDataSourceCant = CloudDataSourceAdapter.of(dataSource) instanceof FacebookDataSource || dataSource instanceof ZipDataSource;
    }

    @Override
    public void onFileChange(FileItem source, FileItem target) {

    }

    @Override
    public void onNavigationChange(String path) {
        if (path.equals("favourites"))
            isFavorite = true;
        if (path.startsWith("app_manager"))
            isAppManager = false;
        if (path.startsWith("thrash_bin")) {
            isTrashBin = true;
        }
        // Recomputed on every navigation; a path with no matching file or folder makes it false.
        categoryFolder = new File(path).exists();
    }

    @Override
    public void onModeChange(int mode) {
        switch (mode) {
            // Mode 1 both enables the action and clears the mode block, so it becomes usable once
            // the other conditions hold.
            case 1:
                isEnabled = true;
                isModeDisabled = false;
                showAsAction = true;
                break;
            // Only the block is set here; isEnabled and showAsAction keep their previous values.
            case 3:
            case 4:
                isModeDisabled = true;
                break;
            default:
                isModeDisabled = false;
                isEnabled = false;
                showAsAction = false;
                break;
        }
    }

    @Override
    public void onSelectedFileChange(List<FileItem> filePaths) {
        // This can only set isEnabled. An empty selection leaves it unchanged, so clearing is left
        // to the default branch of onModeChange.
        if (!filePaths.isEmpty()) isEnabled = true;
    }

    @Override
    public void onCategoryOpen(boolean isCategory) {
        // Read only by getIcon; getEnabled does not use it.
        this.isCategory = isCategory;
    }
}
