/*
 * Offers a set-as-alarm-sound entry in the TOP and CENTER placements, order 21, which calls
 * ExplorerView2.setAsAlarmSound. It appears only when the last loaded list held exactly one item
 * whose name maps to an audio-like MIME type. It also needs a source that is not ZipRar and a path
 * outside app_manager and the trash bin. The count and loading callbacks are empty, and isEnabled
 * is constant false.
 */
package com.elmeno.app.gmfilemanager.action;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.core.DataSource;
import com.elmeno.app.gmfilemanager.core.MenuEntry;
import com.elmeno.app.gmfilemanager.core.Placement;
import com.elmeno.app.gmfilemanager.model.FileItem;
import com.elmeno.app.gmfilemanager.datasources.ZipRarDataSource;
import com.elmeno.app.gmfilemanager.explorer.ExplorerView2;
import com.elmeno.app.gmfilemanager.utils.MimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MakeAlarmSoundAction implements MenuEntry {
    /**
     * Recomputed on every onItemsLoaded call, and only there.
     */
    private boolean isAudioFile;


    private boolean inSpecialSource;
    private boolean inThrashBin;
    private boolean appManagerAllowed = true;

    @Override
    public String getTitle() {
        return GmFileManagerApplication.getAppContext().getString(R.string.make_alarm_sound);
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_queue_music_black_24dp;
    }

    @Override
    public List<Placement> getPlacements() {
        List<Placement> placements = new ArrayList<>();
        placements.add(Placement.TOP);
        placements.add(Placement.CENTER);
        return placements;
    }

    @Override
    public boolean isVisible() {
        return isAudioFile && appManagerAllowed && !inSpecialSource && !inThrashBin;
    }

    @Override
    public int getOrder() {
        return 21;
    }

    @Override
    public void onResult(ExplorerView2 explorerView) {
        explorerView.setAsAlarmSound();
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void onDataSourceChanged(DataSource dataSource) {
        // The flag is recomputed for each source; only a ZipRarDataSource sets it.
        inSpecialSource = dataSource instanceof ZipRarDataSource;
    }

    @Override
    public void onPathChanged(String path) {
        // Both path flags only move one way here, and nothing resets them on a later path.
        if (path.startsWith("app_manager")) {
            appManagerAllowed = false;
        }
        if (path.startsWith("thrash_bin")) {
            inThrashBin = true;
        }
    }

    @Override
    public void onCountChanged(int newCount) {

    }

    @Override
    public void onItemsLoaded(List<FileItem> list) {
        // Zero items or several items clear the flag, so only a single loaded item can pass.
        if (list.size() != 1) {
            isAudioFile = false;
            return;
        }

        // Only the item's name is given to the MIME lookup, wrapped in a File.
        String mime = MimeUtils.getMimeType(new File(list.get(0).getName()));
        // A null MIME type gives false. Otherwise any type containing "audio" or "ogg" passes, for
        // example "audio/mpeg" and also "application/ogg".
        isAudioFile = mime != null && (mime.contains("audio") || mime.contains("ogg"));
    }

    @Override
    public void onLoadingChanged(boolean isRefreshing) {

    }
}
