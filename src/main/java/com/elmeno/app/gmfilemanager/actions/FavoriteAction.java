/*
 * Provides the add-to-favourites entry for TOP and CENTER. The first selected item enables it
 * unless that item has a package name. Any mode other than 1 disables it again. The flags from
 * navigation and source are combined in getEnabled. Cloud and zip sources block the action. So do
 * the favourites, app manager and trash views. execute calls the view's favorite.
 */
package com.elmeno.app.gmfilemanager.actions;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.core.IAction;
import com.elmeno.app.gmfilemanager.core.ICloudDataSource;
import com.elmeno.app.gmfilemanager.core.IDataSource;
import com.elmeno.app.gmfilemanager.core.Location;
import com.elmeno.app.gmfilemanager.datasources.ZipDataSource;
import com.elmeno.app.gmfilemanager.explorer.IExplorerView;
import com.elmeno.app.gmfilemanager.models.FileItem;

import java.util.ArrayList;
import java.util.List;

public class FavoriteAction implements IAction {
    private boolean isEnabled;
    private boolean showAsAction;
    private boolean isDataSourceCant;
    private boolean isAppManager = true;
    private boolean isTrashBin;
    private boolean isFavorite;

    @Override
    public String getId() {
        return "actFavorite";
    }

    @Override
    public String getText() {
        return GmFileManagerApplication.getAppContext().getString(R.string.addfavorite);
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_favorite_border_white_24dp;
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
        // isFavorite is set by an exact "favourites" path match and is never cleared here.
        return isEnabled && !isDataSourceCant && !isFavorite && isAppManager && !isTrashBin;
    }

    @Override
    public int getOrder() {
        return 10;
    }

    @Override
    public void execute(IExplorerView activity) {
        activity.favorite();
    }

    @Override
    public boolean showAsAction() {
        return showAsAction;
    }

    @Override
    public void onFileChange(FileItem source, FileItem target) {

    }

    @Override
    public void onNavigationChange(String path) {
        if (path.equals("favourites")) {
            isFavorite = true;
        }
        if (path.startsWith("app_manager")) {
            isAppManager = false;
        }
        if (path.startsWith("thrash_bin")) {
            isTrashBin = true;
        }
    }

    @Override
    public void onModeChange(int mode) {
        // Mode 1 keeps the current value; only a new selection can turn isEnabled back on.
        switch (mode) {
            case 1:
                break;
            default:
                isEnabled = false;
        }
    }

    @Override
    public void onSelectedFileChange(List<FileItem> file) {
        // The loop breaks after the first element, so only it decides. For example, [plain file,
        // app] enables the action, and an empty list leaves isEnabled unchanged.
        for (FileItem fileItem : file) {
            if (fileItem.getPackageName() != null && !fileItem.getPackageName().isEmpty()) {
                //uygulamaları favorilere ekletmek istemiyoruz
                isEnabled = false;
            } else {
                isEnabled = true;
            }
            break;
        }
    }

    @Override
    public void onDataSourceChange(IDataSource dataSource) {
        // Recomputed on each source change, so leaving a cloud or zip source clears the block.
        isDataSourceCant = dataSource instanceof ICloudDataSource || dataSource instanceof ZipDataSource;
    }

    @Override
    public void onCategoryOpen(boolean isCategory) {

    }
}
