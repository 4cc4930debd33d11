/*
 * Provides the hide entry for TOP and CENTER. Selection changes are checked on a background
 * thread, and that thread writes isEnabled through applyEnabled. A generation counter makes sure
 * only the result for the most recent selection is kept. Modes 0, 2, 3 and 4 disable the action
 * right away. Source and path flags are combined in getEnabled, and execute calls the view's hide.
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

public class HideAction implements IAction {
    /**
     * volatile because worker threads write this field and getEnabled reads it without holding the
     * lock.
     */
    private volatile boolean isEnabled;
    /**
     * Guarded by this object's monitor. It is bumped once per selection, and a worker's result is
     * compared against it.
     */
    private int selectionGeneration;
    private boolean isDataSourceCant;
    private boolean isAppManager = true;
    private boolean isFavorite;
    private boolean isTrashBin;
    private boolean showAsAction;

    @Override
    public String getId() {
        return "actHide";
    }

    @Override
    public String getText() {
        return GmFileManagerApplication.getAppContext().getString(R.string.hide);
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_visibility_off_white_24dp;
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
        // Reads whatever the last applied result was, so just after a selection change it may
        // still reflect the previous selection.
        return isEnabled && !isDataSourceCant && !isFavorite && isAppManager && !isTrashBin;
    }

    @Override
    public int getOrder() {
        return 5;
    }

    @Override
    public void execute(IExplorerView activity) {
        activity.hide();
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
        // These modes clear isEnabled directly, without bumping selectionGeneration. A worker
        // still running for the current selection can therefore set it back afterwards. Other
        // modes leave both flags untouched.
        switch (mode) {
            case 0:
            case 2:
            case 3:
            case 4: {
                showAsAction = false;
                isEnabled = false;
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onSelectedFileChange(final List<FileItem> file) {
        // The check runs on a new thread, so getEnabled may read the old value until it finishes;
        // only the result for the latest selection is applied.
        final int generation;
        synchronized (this) {
            // For example, two quick selections get generations 1 and 2. If the first worker
            // finishes last, its result is dropped because 1 does not equal 2.
            generation = ++selectionGeneration;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<FileItem> newList = new ArrayList<>();
                // The worker iterates over its own copy rather than over the list it was given.
                newList.addAll(file);
                if (!newList.isEmpty()) {
                    for (FileItem fileItem : newList) {
                        // already hidden files and app entries can't be hidden
                        if (fileItem.isHidden() || (fileItem.getPackageName() != null && !fileItem.getPackageName().isEmpty())) {
                            applyEnabled(generation, false);
                            return;
                        }
                    }
                    applyEnabled(generation, true);
                } else {
                    applyEnabled(generation, false);
                }
            }
        }).start();
    }

    /**
     * Synchronized with the increment in onSelectedFileChange, so a stale generation is never
     * accepted between the compare and the write.
     */
    private synchronized void applyEnabled(int generation, boolean enabled) {
        if (generation == selectionGeneration) {
            isEnabled = enabled;
        }
    }

    @Override
    public void onDataSourceChange(IDataSource dataSource) {
        // Cloud and zip sources block hiding; this is recomputed on every source change.
        isDataSourceCant = dataSource instanceof ICloudDataSource || dataSource instanceof ZipDataSource;
    }

    @Override
    public void onCategoryOpen(boolean isCategory) {

    }
}
