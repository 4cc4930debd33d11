/*
 * Alarm-sound action that gives the explorer its label, icon, menu placement and order, and
 * decides from events whether it is available. onSelectedFileChange checks that the single
 * selected file has an audio or ogg MIME type. Navigation and data-source events set blocking
 * flags, and getEnabled combines all of them. execute hands the work to the view's makeAlarmSound.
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

public class MakeAlarmSoundAction implements IAction {
    private boolean isEnabled;
    private boolean isTrashBin;
    private boolean isDataSourceCant;
    private boolean isAppManager=true;
    @Override
    public String getId() {
        return "actAlarmSound";
    }

    @Override
    public String getText() {
        return GmFileManagerApplication.getAppContext().getString(R.string.make_alarm_sound);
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
        // Needs a qualifying audio selection, no app_manager or thrash_bin path seen, and a source
        // that is not a ZipDataSource.
        return isEnabled && isAppManager && !isDataSourceCant && !isTrashBin;
    }

    @Override
    public int getOrder() {
        return 21;
    }

    @Override
    public void execute(IExplorerView activity) {
        activity.makeAlarmSound();
    }

    @Override
    public boolean showAsAction() {
        // Always false; this class has no mode handling that could change it.
        return false;
    }

    @Override
    public void onDataSourceChange(IDataSource dataSource) {
        // Only zip sources block this action; unlike some other actions, there is no Facebook
        // check.
        isDataSourceCant = dataSource instanceof ZipDataSource;
    }

    @Override
    public void onFileChange(FileItem source, FileItem target) {
    }

    @Override
    public void onNavigationChange(String path) {
        if (path.startsWith("app_manager"))
            isAppManager = false;
        // This is a prefix test, so subfolders under thrash_bin also set the flag.
        if (path.startsWith("thrash_bin")) {
            isTrashBin = true;
        }
    }

    @Override
    public void onModeChange(int mode) {

    }

    @Override
    public void onSelectedFileChange(List<FileItem> filePaths) {
        // Zero or several selected files disable the action without any MIME lookup.
        if (filePaths.size() != 1) isEnabled = false;
        else {
            // The MIME type comes from a java.io.File built from the item's path.
            String mimeType = MimeUtils.getMimeType(new File(filePaths.get(0).getPath()));
            // A null type disables the action; otherwise a substring match decides, e.g.
            // "audio/mpeg" passes through "audio" and "application/ogg" passes through "ogg".
            isEnabled = mimeType != null && (mimeType.contains("audio") || mimeType.contains("ogg"));
        }
    }

    @Override
    public void onCategoryOpen(boolean isCategory) {

    }
}
