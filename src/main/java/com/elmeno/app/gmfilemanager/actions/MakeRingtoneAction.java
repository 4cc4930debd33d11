/*
 * Ringtone action that gives the explorer its label, icon, placement and order, and tracks whether
 * it can run. The single selected file must have a MIME type containing audio or ogg. Paths
 * starting with app_manager or thrash_bin, and a ZipDataSource, block it through separate flags
 * that getEnabled combines. execute hands the work to the view's makeRingtone.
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

public class MakeRingtoneAction implements IAction {
    private boolean isEnabled;
    private boolean isTrashBin;
    private boolean isDataSourceCant;
    private boolean isAppManager=true;

    @Override
    public String getId() {
        return "actRingtone";
    }

    @Override
    public String getText() {
        return GmFileManagerApplication.getAppContext().getString(R.string.make_ringtone);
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
        // Every condition must hold at once; a blocking flag keeps the action off even with a
        // valid audio selection.
        return isEnabled && isAppManager && !isDataSourceCant && !isTrashBin;
    }

    @Override
    public int getOrder() {
        return 20;
    }

    @Override
    public void execute(IExplorerView activity) {
        activity.makeRingtone();
    }

    @Override
    public boolean showAsAction() {
        // Constant false, so mode events have no say in how the action is shown.
        return false;
    }

    @Override
    public void onDataSourceChange(IDataSource dataSource) {
        // Recomputed on each source change; only a ZipDataSource blocks.
        isDataSourceCant = dataSource instanceof ZipDataSource;
    }

    @Override
    public void onFileChange(FileItem source, FileItem target) {
    }

    @Override
    public void onNavigationChange(String path) {
        if (path.startsWith("app_manager"))
            isAppManager = false;
        // A startsWith test, so nested paths under thrash_bin count as well.
        if (path.startsWith("thrash_bin")) {
            isTrashBin = true;
        }
    }

    @Override
    public void onModeChange(int mode) {

    }

    @Override
    public void onSelectedFileChange(List<FileItem> filePaths) {
        // An empty or multi-item selection turns the action off without touching the file.
        if (filePaths.size() != 1) isEnabled = false;
        else {
            String mimeType = MimeUtils.getMimeType(new File(filePaths.get(0).getPath()));
            // The MIME type is matched by substring; e.g. "audio/wav" passes, "video/mp4" fails,
            // and null fails.
            isEnabled = mimeType != null && (mimeType.contains("audio") || mimeType.contains("ogg"));
        }
    }

    @Override
    public void onCategoryOpen(boolean isCategory) {

    }
}
