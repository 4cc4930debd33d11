package com.elmeno.app.gmfilemanager.action;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.core.DataSource;
import com.elmeno.app.gmfilemanager.core.MenuEntry;
import com.elmeno.app.gmfilemanager.core.Placement;
import com.elmeno.app.gmfilemanager.datasources.ReadOnlyDataSource;
import com.elmeno.app.gmfilemanager.datasources.RestrictedDataSource;
import com.elmeno.app.gmfilemanager.explorer.ExplorerView2;
import com.elmeno.app.gmfilemanager.model.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Offers a "paste" menu entry that calls ExplorerView2.paste. Its state comes from the selection
 * count, loading flag, path and data source. Only counts 3 and 4 set hasClipboard, selectionActive
 * and multiSelectMode. Counts 0–2 clear them. The loading flag and whether the path exists on disk
 * decide both the icon and part of the visibility test.
 */
public class PasteAction implements MenuEntry{

    private boolean hasClipboard;
    private boolean selectionActive;
    private boolean multiSelectMode;
    private boolean inFavourites;
    private boolean inDataSourceFolder;
    private boolean clipboardActive;
    private boolean fileExists;
    /**
     * Starts true and is only ever assigned false.
     */
    private boolean notAppManager = true;
    private boolean inTrashBin;

    @Override
    public String getTitle() {
        return GmFileManagerApplication.getAppContext().getString(R.string.paste);
    }

    @Override
    public int getIconResId() {
        // Gray only when loading is reported and the path is missing on disk. Every other case
        // uses the white icon.
        if (clipboardActive && !fileExists)
            return R.drawable.ic_content_paste_gray_24dp;
        else if (clipboardActive)
            return R.drawable.ic_content_paste_white_24dp;
        else
            return R.drawable.ic_content_paste_white_24dp;
    }

    @Override
    public List<Placement> getPlacements() {
        List<Placement> placements = new ArrayList<>();
        placements.add(Placement.TOP);
        return placements;
    }

    @Override
    public int getOrder() {
        return 3;
    }

    @Override
    public boolean isVisible() {
        // Example: after a count of 3, hasClipboard and multiSelectMode are true, so the middle
        // term holds even while loading for a missing path. After a count of 1, hasClipboard is
        // false and the entry is hidden.
        return hasClipboard && (!clipboardActive || fileExists || multiSelectMode) && !inFavourites && !inDataSourceFolder && notAppManager && !inTrashBin;
    }

    @Override
    public void onResult(ExplorerView2 view) {
        view.paste();
    }

    @Override
    public boolean isEnabled() {
        return selectionActive;
    }

    @Override
    public void onDataSourceChanged (DataSource dataSource) {
        inDataSourceFolder = dataSource instanceof ReadOnlyDataSource ||
                dataSource instanceof RestrictedDataSource;
    }

    /**
     * Loaded items do not affect this entry.
     */
    @Override
    public void onItemsLoaded(List<FileItem> fileItems) {

    }

    @Override
    public void onPathChanged(String path) {
        if(path.equals("favourites")){
            inFavourites = true;
        }
        if(path.startsWith("app_manager")){
            notAppManager = false;
        }
        if(path.startsWith("thrash_bin")){
            inTrashBin = true;
        }
        // The path must be non-null. Existence is re-checked on every path change and resolved
        // against the working directory for relative names.
        fileExists = new File(path).exists();
    }

    @Override
    public void onCountChanged(int selectionCount) {
        // Counts outside 0–4 match no case and leave all three flags unchanged.
        switch (selectionCount) {
            case 0:
            case 1:
            case 2:
                hasClipboard = false;
                selectionActive = false;
                multiSelectMode = false;
                break;
            case 3:
            case 4:
                hasClipboard = true;
                selectionActive = true;
                multiSelectMode = true;
                break;
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        // Mirrors the loading flag and feeds both getIconResId and isVisible.
        clipboardActive = isLoading;
    }
}
