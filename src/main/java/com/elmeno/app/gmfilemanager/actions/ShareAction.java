/*
 * Share action offered only when every selected item is a regular file and the current mode keeps
 * the selection result. onSelectedFileChange recomputes isEnabled from the selection, and
 * onModeChange clears it in modes 0, 2, 3 and 4. The navigation and data source callbacks add the
 * app manager, trash bin and zip archive exclusions that getEnabled checks together. execute
 * passes the work to the view's share method.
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

public class ShareAction implements IAction {
    private boolean isEnabled;
    /**
     * No method here assigns true, so showAsAction() reports false.
     */
    private boolean showAsAction;
    private boolean isDataSourceCant;
    private boolean isAppManager;
    private boolean isTrashBin;

    public ShareAction() {
        isAppManager = true;
    }

    @Override
    public String getId() {
        return "actShare";
    }

    @Override
    public String getText() {
        return GmFileManagerApplication.getAppContext().getString(R.string.share);
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_share_white_24dp;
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
        // isEnabled starts false, so the action stays off until a selection callback turns it on.
        return isEnabled && isAppManager && !isDataSourceCant && !isTrashBin;
    }

    @Override
    public int getOrder() {
        return 4;
    }

    @Override
    public void execute(IExplorerView view) {
        view.share();
    }

    @Override
    public boolean showAsAction() {
        return showAsAction;
    }

    @Override
    public void onDataSourceChange(IDataSource dataSource) {
        // Only zip sources are excluded here; cloud sources remain allowed.
        isDataSourceCant = dataSource instanceof ZipDataSource;

    }

    @Override
    public void onFileChange(FileItem source, FileItem target) {

    }

    @Override
    public void onNavigationChange(String path) {
        // Both checks are prefix matches that only ever set their flag; nothing in this class
        // restores it.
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
            // Mode 1 keeps the state left by the last selection callback. The listed modes force
            // the action off, and unlisted modes change nothing.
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
        // Iterates over a copy of the passed list rather than the list itself.
        List<FileItem> newList = new ArrayList<>();
        newList.addAll(file);

        // For example, [a.txt, b.jpg] gives true, [a.txt, photos/] stops at the directory and
        // gives false, and an empty list gives false.
        if (!newList.isEmpty()) {
            for (FileItem fileItem : newList) {
                if (fileItem.isDirectory()) {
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
