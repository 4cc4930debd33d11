/*
 * Offers a sign-out entry in the top placement only, with order 1903, which calls
 * ExplorerView2.signOut. It is visible for a CloudDataSource that is not a FacebookDataSource,
 * unless the path starts with app_manager or thrash_bin. The count, item and loading callbacks are
 * empty, so selection and loading never affect it, and isEnabled is constant false.
 */
package com.elmeno.app.gmfilemanager.action;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.core.CloudDataSource;
import com.elmeno.app.gmfilemanager.core.DataSource;
import com.elmeno.app.gmfilemanager.core.MenuEntry;
import com.elmeno.app.gmfilemanager.core.Placement;
import com.elmeno.app.gmfilemanager.model.FileItem;
import com.elmeno.app.gmfilemanager.datasources.FacebookDataSource;
import com.elmeno.app.gmfilemanager.explorer.ExplorerView2;

import java.util.ArrayList;
import java.util.List;

public class SignOutAction implements MenuEntry {

    /**
     * Set only by onDataSourceChanged and recomputed for each source.
     */
    private boolean canSignOut;

    private boolean appManagerAllowed = true;
    private boolean inThrashBin;

    @Override
    public String getTitle() {
        return GmFileManagerApplication.getAppContext().getString(R.string.signout);
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_exit_to_app_black_24dp;
    }

    @Override
    public List<Placement> getPlacements() {
        List<Placement> placements = new ArrayList<>();
        placements.add(Placement.TOP);
        return placements;
    }

    @Override
    public boolean isVisible() {
        return canSignOut && appManagerAllowed && !inThrashBin;
    }

    @Override
    public int getOrder() {
        return 1903;
    }

    @Override
    public void onResult(ExplorerView2 explorerView) {
        explorerView.signOut();
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void onDataSourceChanged(DataSource dataSource) {
        // A FacebookDataSource gives false even if it is also a CloudDataSource. Any source that
        // is not a CloudDataSource also gives false.
        canSignOut = dataSource instanceof CloudDataSource && !(dataSource instanceof FacebookDataSource);
    }

    @Override
    public void onPathChanged(String path) {
        // Prefix matches that only ever set these flags, so once a matching path is seen the entry
        // stays hidden for this object.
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

    }

    @Override
    public void onLoadingChanged(boolean isRefreshing) {

    }
}
