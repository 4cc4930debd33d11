/*
 * Offers an uninstall entry, at CENTER and TOP, that is visible once both an "app_manager" path
 * and a non-empty item list have been reported, and enabled only while the latest count is exactly
 * 1. onPathChanged, onItemsLoaded and onCountChanged set the flags in whatever order they arrive,
 * and onResult calls uninstallApp on the explorer.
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

public class UninstallAction implements MenuEntry {
    /**
     * Tracks only the newest count, unlike the other two flags, which are only ever set to true.
     */
    private boolean uninstallMode;
    private boolean inAppManager;
    private boolean hasSelection;

    @Override
    public String getTitle() {
        return GmFileManagerApplication.getAppContext().getString(R.string.uninstall);
    }

    @Override
    public List<Placement> getPlacements() {
        List<Placement> result=new ArrayList<>();
        result.add(Placement.CENTER);
        result.add(Placement.TOP);
        return result;
    }
    @Override
    public int getIconResId() {
        return R.drawable.ic_delete_white_24dp;
    }
    @Override
    public boolean isVisible() {
        return inAppManager && hasSelection;
    }
    @Override
    public void onResult(ExplorerView2 explorer2) {
        explorer2.uninstallApp();
    }
    @Override
    public int getOrder() {
        return 34;
    }
    @Override
    public boolean isEnabled() {
        return uninstallMode;
    }
    @Override
    public void onDataSourceChanged(DataSource newDataSource) {
    }
    @Override
    public void onPathChanged(String newPath) {
        if(newPath.startsWith("app_manager")){
            inAppManager=true;
        }
    }
    @Override
    public void onCountChanged(int newItemsCount) {
        // For example, counts of 1 then 3 leave uninstallMode false, and a count of 0 or 2 also
        // disables the entry.
        if(newItemsCount==1){
            uninstallMode=true;
        }
        else{
            uninstallMode=false;
        }
    }
    @Override
    public void onItemsLoaded(List<FileItem> list) {
        // An empty list leaves hasSelection as it was, so a single earlier non-empty list keeps
        // the entry visible.
        if(!list.isEmpty()){
            hasSelection=true;
        }
    }
    @Override
    public void onLoadingChanged(boolean isLoading) {
    }
}
