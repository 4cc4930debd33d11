/*
 * Paste action that gives the explorer its label, icon, order and a TOP-only placement, and works
 * out availability from mode, navigation, data-source and category events. Modes 3 and 4 enable
 * it, ask for it to be shown and set isCopyMode. Modes 0 to 2 clear all three, and other modes
 * leave them as they were. Inside an open category, getEnabled also requires that the navigated
 * path exists or that copy mode is on. Selection changes are ignored.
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

public class PasteAction implements IAction {
    private boolean isEnabled;
    private boolean showAsAction;
    private boolean isFavorite;
    private boolean isDataSourceCant;
    private boolean isCopyMode;
    private boolean isCategory;
    private boolean categoryFolder;
    private boolean isAppManager = true;
    private boolean isTrashBin;

    @Override
    public String getId() {
        return "actPaste";
    }

    @Override
    public String getText() {
        return GmFileManagerApplication.getAppContext().getString(R.string.paste);
    }

    @Override
    public int getIcon() {
        int icon = R.drawable.ic_content_paste_white_24dp;
        // The icon does not look at isCopyMode, so it reflects only the category and path state.
        if (isCategory && !categoryFolder)
            icon = R.drawable.ic_content_paste_gray_24dp;
        else if (isCategory)
            icon = R.drawable.ic_content_paste_white_24dp;
        return icon;
    }

    @Override
    public List<Location> getLocation() {
        List<Location> locationList = new ArrayList<>();
        locationList.add(Location.TOP);
        return locationList;
    }

    @Override
    public boolean getEnabled() {
        // In an open category whose path does not exist, the middle clause can pass only through
        // isCopyMode, which modes 3 and 4 set together with isEnabled.
        return isEnabled && (!isCategory || categoryFolder || isCopyMode) && !isFavorite && !isDataSourceCant && isAppManager && !isTrashBin;
    }

    @Override
    public int getOrder() {
        return 3;
    }

    @Override
    public void execute(IExplorerView activity) {
        activity.paste();
    }

    @Override
    public boolean showAsAction() {
        return showAsAction;
    }

    @Override
    public void onDataSourceChange(IDataSource dataSource) {
        // The Facebook test uses CloudDataSourceAdapter.of(dataSource), while the zip test uses
        // the raw source.
        isDataSourceCant = CloudDataSourceAdapter.of(dataSource) instanceof FacebookDataSource || dataSource instanceof ZipDataSource;
    }

    @Override
    public void onFileChange(FileItem source, FileItem target) {

    }

    @Override
    public void onNavigationChange(String path) {
        // An exact match, so a path such as "favourites/x" does not set the flag.
        if (path.equals("favourites"))
            isFavorite = true;
        if (path.startsWith("app_manager")) isAppManager = false;
        if (path.startsWith("thrash_bin")) {
            isTrashBin = true;
        } categoryFolder = new File(path).exists();
    }

    @Override
    public void onModeChange(int mode) {
        // isEnabled and isCopyMode are always written together here, so within this class they
        // hold the same value.
        switch (mode) {
            case 0:
            case 1:
            case 2:
                isEnabled = false;
                showAsAction = false;
                isCopyMode = false;
                break;
            // Modes 3 and 4 are the only way this action becomes enabled.
            case 3:
            case 4:
                isEnabled = true;
                showAsAction = true;
                isCopyMode = true;
                break;
            // Unlisted modes keep the previous state.
            default:
                break;
        }
    }

    @Override
    public void onSelectedFileChange(List<FileItem> filePaths) {

    }

    @Override
    public void onCategoryOpen(boolean isCategory) {
        // Feeds both getIcon and the category clause in getEnabled.
        this.isCategory = isCategory;

    }
}
