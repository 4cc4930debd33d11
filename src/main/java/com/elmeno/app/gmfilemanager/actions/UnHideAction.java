/*
 * Unhide action that becomes available when each item in a non-empty selection is hidden.
 * onSelectedFileChange derives isEnabled from FileItem.isHidden, and onModeChange clears it in
 * modes 0, 2, 3 and 4. The navigation and data source callbacks set exclusions for favourites, app
 * manager, trash bin, cloud and zip locations. getEnabled requires all of them to allow it, and
 * execute calls the view's unHide.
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

public class UnHideAction implements IAction {
    private boolean isEnabled;
    /**
     * Only ever assigned false, so showAsAction() reports false.
     */
    private boolean showAsAction;
    private boolean isFavorite;
    private boolean isDataSourceCant;
    private boolean isAppManager;
    private boolean isTrashBin;

    public UnHideAction() {
        isAppManager = true;
    }

    @Override
    public String getId() {
        return "actUnHide";
    }

    @Override
    public String getText() {
        return GmFileManagerApplication.getAppContext().getString(R.string.unhide);
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_visibility_white_24dp;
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
        // Five conditions must hold; any single exclusion, such as a cloud source, makes this
        // false regardless of the selection.
        return isEnabled && !isDataSourceCant && !isFavorite && isAppManager && !isTrashBin;
    }

    @Override
    public int getOrder() {
        return 6;
    }

    @Override
    public void execute(IExplorerView view) {
        view.unHide();
    }

    @Override
    public boolean showAsAction() {
        return showAsAction;
    }

    @Override
    public void onDataSourceChange(IDataSource dataSource) {
        isDataSourceCant = dataSource instanceof ICloudDataSource || dataSource instanceof ZipDataSource;
    }

    @Override
    public void onFileChange(FileItem source, FileItem target) {

    }

    @Override
    public void onNavigationChange(String path) {
        // favourites must match exactly, while app_manager and thrash_bin are prefixes. None of
        // the three flags is cleared by this class.
        if(path.equals("favourites")){
            isFavorite = true;
        }
        if(path.startsWith("app_manager")){
            isAppManager = false;
        }
        if(path.startsWith("thrash_bin")){
            isTrashBin = true;
        }
    }

    @Override
    public void onModeChange(int mode) {
        switch (mode) {
            // Mode 1 leaves the selection result standing; values outside 0 to 4 change nothing.
            case 1:
                break;
            case 0:
            case 2:
            case 3:
            case 4:
                isEnabled = false;
                showAsAction = false;
                break;
        }
    }

    @Override
    public void onSelectedFileChange(List<FileItem> file) {
        List<FileItem> newList = new ArrayList<>();
        newList.addAll(file);

        // For example, [.a, .b] with both hidden gives true, [.a, b.txt] returns false at b.txt,
        // and an empty selection gives false.
        if (!newList.isEmpty()) {
            for (FileItem fileItem : newList) {
                if (!fileItem.isHidden()) {
                    isEnabled = false;
                    return;
                }
            }
            isEnabled = true;
        } else {
            isEnabled = false;
        }
    }

    @Override
    public void onCategoryOpen( boolean isCategory ) {

    }
}
