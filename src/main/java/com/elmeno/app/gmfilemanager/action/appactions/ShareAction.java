/*
 * Offers a share entry, placed only at CENTER, whose onResult calls shareApp on the explorer. It
 * becomes visible after onPathChanged reports a path beginning with "app_manager" and stays
 * visible from then on, since nothing resets the flag. All other callbacks are empty, and
 * isEnabled returns false.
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

public class ShareAction implements MenuEntry {
    /**
     * Written only in onPathChanged. It starts false, so the entry stays hidden until the first
     * matching path arrives.
     */
    private boolean inAppManager;
    @Override
    public String getTitle() {
        return GmFileManagerApplication.getAppContext().getString(R.string.share);
    }

    @Override
    public List<Placement> getPlacements() {
        List<Placement>result=new ArrayList<>();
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
        explorer2.shareApp();
    }

    @Override
    public int getOrder() {
        return 33;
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
        // A prefix test on a non-null path: "app_manager" and "app_manager/a" both match, while
        // "files" does not and leaves the flag unchanged.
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
