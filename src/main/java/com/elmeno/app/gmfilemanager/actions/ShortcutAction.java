/*
 * Create-shortcut action gated on the selection rather than on isEnabled. getEnabled reads
 * showAsAction, which onSelectedFileChange sets from the selected items and onModeChange clears
 * outside mode 1. Cloud and zip data sources, app manager paths and trash bin paths also block it.
 * Its own showAsAction() always returns false, so the field of that name serves only as the
 * selection gate, and execute delegates to the view's shortcut method.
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

public class ShortcutAction implements IAction {

    private boolean isEnabled;
    private boolean showAsAction;
    private boolean isDataSourceCant;
    private boolean isAppManager;
    private boolean isTrashBin;

    public ShortcutAction() {
        isAppManager = true;
    }

    @Override
    public String getId() {
        return "actShortcut";
    }

    @Override
    public String getText() {
        return GmFileManagerApplication.getAppContext().getString(R.string.create_shortcut);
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
        // isEnabled is not part of this result: mode 1 sets it, but only the selection result and
        // the exclusion flags count.
        return showAsAction && !isDataSourceCant && isAppManager && !isTrashBin;
    }

    @Override
    public int getOrder() {
        return 7;
    }

    @Override
    public void execute(IExplorerView view) {
        view.shortcut();
    }

    @Override
    public boolean showAsAction() {
        return false;
    }

    @Override
    public void onDataSourceChange(IDataSource dataSource) {
        // Any ICloudDataSource or zip source blocks the action; the flag is recomputed on each
        // call.
        isDataSourceCant = dataSource instanceof ICloudDataSource
                || dataSource instanceof ZipDataSource;

    }

    @Override
    public void onFileChange(FileItem source, FileItem target) {

    }

    @Override
    public void onNavigationChange(String path) {
        // Prefix matches that only set their flags; no method here clears them.
        if(path.startsWith("app_manager")){
            isAppManager = false;
        }
        if(path.startsWith("thrash_bin")){
            isTrashBin = true;
        }
    }

    @Override
    public void onModeChange(int mode) {

        // Any mode other than 1, including unknown values, clears both fields. After returning to
        // mode 1 the action stays off until onSelectedFileChange sets showAsAction again.
        switch (mode) {
            case 1:
                isEnabled = true;
                break;
            default:
                showAsAction = false;
                isEnabled = false;
                break;

        }
    }

    @Override
    public void onSelectedFileChange(List<FileItem> file) {
        List<FileItem> newList = new ArrayList<>();
        newList.addAll(file);

        // Traced: an empty list skips the loop and gives true, one directory gives true, one
        // regular file gives false, and two or more items give false whatever their type.
        if (newList.size() <= 1 || newList.isEmpty()) {
            // only directories qualify for a shortcut
            for (FileItem fileItem : newList) {
                if (!fileItem.isDirectory()) {
                    showAsAction = false;
                    return;
                }
            }
            showAsAction = true;
        } else {
            showAsAction = false;
        }
    }

    @Override
    public void onCategoryOpen( boolean isCategory ) {

    }
}
