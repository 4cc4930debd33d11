/*
 * Notification-sound action that gives the explorer its label, icon, placement and order.
 * onSelectedFileChange enables it only for one selected file whose MIME type mentions audio or
 * ogg. Navigation events for app_manager and thrash_bin, and a ZipDataSource, each block it, and
 * getEnabled requires all conditions together. execute hands the work to the view's
 * makeNotificationSound.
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
import com.elmeno.app.gmfilemanager.utils.MimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MakeNotificationSoundAction implements IAction {
    private boolean isEnabled;
    private boolean isTrashBin;
    private boolean isDataSourceCant;
    private boolean isAppManager=true;
    @Override
    public String getId() {
        return "actNotificationSound";
    }

    @Override
    public String getText() {
        return GmFileManagerApplication.getAppContext().getString(R.string.make_not_sound);
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_queue_music_black_24dp;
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
        // True only when the MIME check passed, neither blocked path prefix has been seen, and the
        // source is not a zip.
        return isEnabled && isAppManager && !isDataSourceCant && !isTrashBin;
    }

    @Override
    public int getOrder() {
        return 22;
    }

    @Override
    public void execute(IExplorerView activity) {
        activity.makeNotificationSound();
    }

    @Override
    public boolean showAsAction() {
        // Never offered as a shown action, whatever the mode.
        return false;
    }

    @Override
    public void onDataSourceChange(IDataSource dataSource) {
        // A zip source alone blocks it; other data source types are allowed.
        isDataSourceCant = dataSource instanceof ZipDataSource;
    }

    @Override
    public void onFileChange(FileItem source, FileItem target) {
    }

    @Override
    public void onNavigationChange(String path) {
        if (path.startsWith("app_manager"))
            isAppManager = false;
        // The prefix test means any path under thrash_bin sets this flag.
        if (path.startsWith("thrash_bin")) {
            isTrashBin = true;
        }
    }

    @Override
    public void onModeChange(int mode) {

    }

    @Override
    public void onSelectedFileChange(List<FileItem> filePaths) {
        // Any selection size other than one disables the action before a MIME type is looked up.
        if (filePaths.size() != 1) isEnabled = false;
        else {
            String mimeType = MimeUtils.getMimeType(new File(filePaths.get(0).getPath()));
            // Example: "audio/ogg" matches on "audio", and "application/ogg" matches only on
            // "ogg"; a null type gives false.
            isEnabled = mimeType != null && (mimeType.contains("audio") || mimeType.contains("ogg"));
        }
    }

    @Override
    public void onCategoryOpen(boolean isCategory) {

    }
}
