/*
 * Offers a CENTER-only entry whose onResult calls openInPlayStore on the explorer. It becomes
 * visible once a path starting with "app_manager" has been reported. No other callback changes its
 * state, and isEnabled always returns false.
 */
package com.elmeno.app.gmfilemanager.action.appactions;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.core.DataSource;
import com.elmeno.app.gmfilemanager.core.MenuEntry;
import com.elmeno.app.gmfilemanager.core.Placement;
import com.elmeno.app.gmfilemanager.explorer.ExplorerView2;
import com.elmeno.app.gmfilemanager.model.FileItem;

import java.util.ArrayList;
import java.util.List;

public class OpenPlayStoreAction implements MenuEntry{
    /**
     * Only onPathChanged writes this, and only ever to true, so a later path outside the app
     * manager does not hide the entry again.
     */
    private boolean inAppManager;
    @Override
    public String getTitle() {
        return GmFileManagerApplication.getAppContext().getString(R.string.open_play_store);
    }
    @Override
    public List<Placement> getPlacements() {
        List<Placement> result = new ArrayList<>();
        result.add(Placement.CENTER);
        return result;
    }
    @Override
    public int getIconResId() {
        return 0;
    }
    @Override
    public boolean isVisible() {
        return inAppManager;
    }
    @Override
    public void onResult(ExplorerView2 explorer2) {
        explorer2.openInPlayStore();
    }
    @Override
    public int getOrder() {
        return 32;
    }
    @Override
    public boolean isEnabled() {
        return false;
    }
    @Override
    public void onDataSourceChanged(DataSource newDataSource) {
    }
    @Override
    public void onPathChanged(String newPath) {
        // Requires newPath to be non-null. Any path with this prefix, such as "app_manager/list",
        // turns visibility on.
        if(newPath.startsWith("app_manager")){
            inAppManager=true;
        }
    }
    @Override
    public void onCountChanged(int newItemsCount) {
    }
    @Override
    public void onItemsLoaded(List<FileItem> list) {
    }
    @Override
    public void onLoadingChanged(boolean isLoading) {
    }
}
