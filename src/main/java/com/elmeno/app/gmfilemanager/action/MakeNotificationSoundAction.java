/*
 * Offers a set-as-notification-sound entry in the TOP and CENTER placements, order 22, which calls
 * ExplorerView2.setAsNotificationSound. It appears when the last loaded list was a single item
 * whose name maps to an audio-like MIME type, outside ZipRar sources, app_manager paths and the
 * trash bin. Only onItemsLoaded feeds the audio flag, since the count and loading callbacks do
 * nothing. isEnabled always returns false.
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

public class MakeNotificationSoundAction implements MenuEntry {

    /**
     * Written only in onItemsLoaded, and replaced on every call.
     */
    private boolean isAudioFile;


    private boolean inSpecialSource;
    private boolean inThrashBin;
    private boolean appManagerAllowed = true;


    @Override
    public String getTitle() {
        return GmFileManagerApplication.getAppContext().getString(R.string.make_not_sound);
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
        return 22;
    }

    @Override
    public void onResult(ExplorerView2 explorerView) {
        explorerView.setAsNotificationSound();
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void onDataSourceChanged(DataSource dataSource) {
        // Recomputed on each data source change, so leaving a ZipRarDataSource allows the entry
        // again.
        inSpecialSource = dataSource instanceof ZipRarDataSource;
    }

    @Override
    public void onPathChanged(String path) {
        // Prefix matches, so "thrash_bin/x" also sets inThrashBin; neither flag is cleared by a
        // later path.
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
        // Any list that does not hold exactly one item, including an empty one, clears the flag
        // before the lookup.
        if (list.size() != 1) {
            isAudioFile = false;
            return;
        }

        // The MIME type is derived from the item name only, wrapped in a File for MimeUtils.
        String mime = MimeUtils.getMimeType(new File(list.get(0).getName()));
        // A null result gives false. A type such as "audio/wav" or "application/ogg" gives true,
        // because either substring is enough.
        isAudioFile = mime != null && (mime.contains("audio") || mime.contains("ogg"));
    }

    @Override
    public void onLoadingChanged(boolean isRefreshing) {

    }
}
