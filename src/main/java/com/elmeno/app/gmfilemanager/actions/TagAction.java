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

/**
 * Tag action for one selected item: it opens the tag screen for it. The action/ TagAction's rules
 * in this set's form.
 */
public class TagAction implements IAction {
    private boolean isEnabled;
    private boolean isMultiSelect;
    private boolean isFavorites;
    private boolean isDataSourceCant;
    private boolean isAppManager;
    private boolean isTrashBin;

    public TagAction() {
        isAppManager = true;
    }

    @Override
    public String getId() {
        return "actTag";
    }

    @Override
    public String getText() {
        return GmFileManagerApplication.getAppContext().getString(R.string.Tag);
    }

    @Override
    public int getIcon() {
        // Uses the same icon as RenameAction.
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
        // Hidden in copy/move pending modes even if one item is still selected, since modes 3 and
        // 4 do not clear isEnabled.
        return isEnabled && !isMultiSelect && !isFavorites && !isDataSourceCant && isAppManager && !isTrashBin;
    }

    @Override
    public int getOrder() {
        return 666;
    }

    @Override
    public void execute(IExplorerView view) {
        view.tagSelected();
    }

    @Override
    public boolean showAsAction() {
        return false;
    }

    @Override
    public void onDataSourceChange(IDataSource dataSource) {
        // Cloud sources and zip archives hold no tags.
        isDataSourceCant = dataSource instanceof ICloudDataSource
                || dataSource instanceof ZipDataSource;
    }

    @Override
    public void onFileChange(FileItem source, FileItem target) {

    }

    @Override
    public void onNavigationChange(String path) {
        // These flags latch and are never reset by a later path.
        if (path.equals("favourites")) {
            isFavorites = true;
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
        // Mode 1 enables, modes 3 and 4 (paste pending) hide it, and every other mode clears both
        // flags.
        switch (mode) {
            case 1:
                isEnabled = true;
                isMultiSelect = false;
                break;
            case 3:
            case 4:
                isMultiSelect = true;
                break;
            default:
                isEnabled = false;
                isMultiSelect = false;
                break;
        }
    }

    @Override
    public void onSelectedFileChange(List<FileItem> file) {
        // Exactly one selected item enables the action.
        isEnabled = file.size() == 1;
    }

    @Override
    public void onCategoryOpen(boolean isCategory) {

    }
}
