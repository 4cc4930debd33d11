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

/**
 * Send action: hands the selection to the transfer SDK. Enabled only when every selected item is
 * a file. The action/ SendAnywhereAction's rules in this set's form.
 */
public class SendAnywhereAction implements IAction {
    private boolean isEnabled;
    private boolean showAsAction;
    private boolean isDataSourceCant;
    private boolean isAppManager;
    private boolean isTrashBin;

    public SendAnywhereAction() {
        isAppManager = true;
    }

    @Override
    public String getId() {
        return "actSendAnywhere";
    }

    @Override
    public String getText() {
        return GmFileManagerApplication.getAppContext().getString(R.string.send_anywhere);
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_share_anywhere;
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
        return isEnabled && isAppManager && !isDataSourceCant && !isTrashBin;
    }

    @Override
    public int getOrder() {
        return 2017;
    }

    @Override
    public void execute(IExplorerView view) {
        view.sendAnywhere();
    }

    @Override
    public boolean showAsAction() {
        return showAsAction;
    }

    @Override
    public void onDataSourceChange(IDataSource dataSource) {
        // Only zip archives hide this action; cloud sources do not.
        isDataSourceCant = dataSource instanceof ZipDataSource;
    }

    @Override
    public void onFileChange(FileItem source, FileItem target) {

    }

    @Override
    public void onNavigationChange(String path) {
        if (path.startsWith("app_manager")) {
            isAppManager = false;
        }
        if (path.startsWith("thrash_bin")) {
            isTrashBin = true;
        }
    }

    @Override
    public void onModeChange(int mode) {
        // Only modes 0, 2, 3 and 4 clear the flags; mode 1 and any other value leave them as they
        // were. showAsAction is never set true here.
        switch (mode) {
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
        // Iterates over a copy, so the caller's list is not walked directly.
        List<FileItem> newList = new ArrayList<>(file);
        // An empty selection disables the action.
        if (newList.isEmpty()) {
            isEnabled = false;
            return;
        }
        // A single directory in the selection disables it for the whole selection.
        for (FileItem fileItem : newList) {
            if (fileItem.isDirectory()) {
                isEnabled = false;
                return;
            }
        }
        isEnabled = true;
    }

    @Override
    public void onCategoryOpen(boolean isCategory) {

    }
}
