/*
 * Offers an open entry, placed only at CENTER, that becomes visible once any path starting with
 * "app_manager" has been reported. Its onResult calls openApp on the explorer. Only onPathChanged
 * changes state, the other callbacks ignore their input, and isEnabled always returns false.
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

public class OpenAction implements MenuEntry{
    /**
     * This is set only to true, and no callback here resets it, so the entry stays visible for the
     * life of this object.
     */
    private boolean inAppManager;
    @Override
    public String getTitle() {
        return GmFileManagerApplication.getAppContext().getString(R.string.open);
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
        explorer2.openApp();
    }
    @Override
    public int getOrder() {
        return 31;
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
        // Expects a non-null path. The match is on the prefix, so "app_manager/x" also counts.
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
