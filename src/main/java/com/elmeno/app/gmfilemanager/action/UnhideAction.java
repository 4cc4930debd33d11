/*
 * Shows an unhide entry only when every loaded item is selected and the context is ordinary: not a
 * cloud, zip/rar or storage source, not the "favourites" path, and no path under "app_manager" or
 * "thrash_bin" seen so far. The MenuEntry callbacks set the flags that isVisible and isEnabled
 * read, and onResult calls unhideSelected on the explorer.
 */
package com.elmeno.app.gmfilemanager.action;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.core.CloudDataSource;
import com.elmeno.app.gmfilemanager.core.DataSource;
import com.elmeno.app.gmfilemanager.core.MenuEntry;
import com.elmeno.app.gmfilemanager.core.Placement;
import com.elmeno.app.gmfilemanager.datasources.StorageDataSource;
import com.elmeno.app.gmfilemanager.datasources.ZipRarDataSource;
import com.elmeno.app.gmfilemanager.explorer.ExplorerView2;
import com.elmeno.app.gmfilemanager.model.FileItem;

import java.util.ArrayList;
import java.util.List;

public class UnhideAction implements MenuEntry {
    private boolean inFavourites;
    private boolean allHidden;
    private boolean checked;
    private boolean inCustomSource;
    private boolean inThrashBin;
    /**
     * Starts true and is only ever switched to false, once a path under "app_manager" has been
     * reported.
     */
    private boolean notInAppManager=true;

    @Override
    public String getTitle() {
        return GmFileManagerApplication.getAppContext().getString(R.string.unhide);
    }

    @Override
    public List<Placement> getPlacements() {
        List<Placement> result=new ArrayList<>();
        result.add(Placement.TOP);
        result.add(Placement.CENTER);
        return result;
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_visibility_white_24dp;
    }

    @Override
    public boolean isVisible() {
        // Every flag must line up. For example, one fully selected item on a source of none of the
        // three types at path "docs" gives true.
        return allHidden && !inCustomSource && !inFavourites && notInAppManager && !inThrashBin;
    }

    @Override
    public void onResult(ExplorerView2 explorer2) {
        explorer2.unhideSelected();
    }

    @Override
    public int getOrder() {
        return 6;
    }

    @Override
    public boolean isEnabled() {
        return checked;
    }


    @Override
    public void onDataSourceChanged(DataSource newDataSource) {
        inCustomSource=newDataSource instanceof CloudDataSource || newDataSource instanceof ZipRarDataSource || newDataSource instanceof StorageDataSource;
    }

    @Override
    public void onPathChanged(String newPath) {
        // "favourites" must match exactly while the other two checks match prefixes, so
        // "favourites/a" does not set inFavourites.
        if(newPath.equals("favourites")){
            inFavourites=true;
        }
        if(newPath.startsWith("app_manager")){
            notInAppManager=false;
        }
        if(newPath.startsWith("thrash_bin")){
            inThrashBin=true;
        }
    }

    @Override
    public void onCountChanged(int newItemsCount) {
        // Counts 0, 2, 3 and 4 clear both flags. A count of 1, or of 5 and more, leaves them as
        // they were.
        if(newItemsCount==0 || newItemsCount==2 || newItemsCount==3 || newItemsCount==4){
            allHidden=false;
            checked=false;
        }
    }

    @Override
    public void onItemsLoaded(List<FileItem> list) {
        List<FileItem> list1=new ArrayList<FileItem>(list);
        if(list1.isEmpty()){
            allHidden=false;
            return;
        }
        for(FileItem item:list1){
            // One unselected item is enough to clear allHidden, and an empty list also clears it,
            // so true needs at least one item with all items selected.
            if(!item.isSelected()){
                allHidden=false;
                return;
            }
        }
        allHidden=true;
        return;
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }
}
