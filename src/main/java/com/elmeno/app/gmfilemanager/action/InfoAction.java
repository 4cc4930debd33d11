/*
 * Shows an info entry in the TOP and CENTER placements, order 13. It appears when exactly one item
 * was last loaded, the source is neither Facebook nor ZipRar, and the path does not start with
 * app_manager. Choosing it calls ExplorerView2.showInfo. The list size from onItemsLoaded sets the
 * single-item flag, and onCountChanged can clear it again.
 */
package com.elmeno.app.gmfilemanager.action;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.core.DataSource;
import com.elmeno.app.gmfilemanager.core.MenuEntry;
import com.elmeno.app.gmfilemanager.core.Placement;
import com.elmeno.app.gmfilemanager.model.FileItem;
import com.elmeno.app.gmfilemanager.datasources.FacebookDataSource;
import com.elmeno.app.gmfilemanager.datasources.ZipRarDataSource;
import com.elmeno.app.gmfilemanager.explorer.ExplorerView2;

import java.util.ArrayList;
import java.util.List;

public class InfoAction implements MenuEntry {

    /**
     * Set from the loaded list size and cleared by counts 0, 2, 3 and 4.
     */
    private boolean singleSelected;
    private boolean compactLayout;
    private boolean inSpecialSource;

    private boolean appManagerAllowed = true;

    @Override
    public String getTitle() {
        return GmFileManagerApplication.getAppContext().getString(R.string.info);
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_info_white_24dp;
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
        return singleSelected && !inSpecialSource && appManagerAllowed;
    }

    @Override
    public int getOrder() {
        return 13;
    }

    @Override
    public void onResult(ExplorerView2 explorerView) {
        // The cast gives the null argument the static type FileItem.
        explorerView.showInfo((FileItem) null);
    }

    @Override
    public boolean isEnabled() {
        return compactLayout;
    }

    @Override
    public void onDataSourceChanged(DataSource dataSource) {
        inSpecialSource = dataSource instanceof FacebookDataSource || dataSource instanceof ZipRarDataSource;
    }

    @Override
    public void onPathChanged(String path) {
        if (path.startsWith("app_manager")) {
            appManagerAllowed = false;
        }
    }

    @Override
    public void onCountChanged(int newCount) {
        // default is written first but still catches only counts that are not listed. Counts 0, 2,
        // 3 and 4 clear both flags, while 1 or any other count returns with them unchanged.
        switch (newCount) {
            default:
                return;

            case 0:
            case 2:
            case 3:
            case 4:
                singleSelected = false;
                compactLayout = false;
        }
    }

    @Override
    public void onItemsLoaded(List<FileItem> list) {
        // Recomputed on each load: a list of one item sets it, and an empty or longer list clears
        // it.
        singleSelected = list.size() == 1;
    }

    @Override
    public void onLoadingChanged(boolean isRefreshing) {

    }
}
