/*
 * Shows an unzip entry when every loaded item passes an archive-name test, nothing is loading, the
 * source is not a cloud, zip/rar or storage one, and no path under "app_manager" or "thrash_bin"
 * has been seen. The callbacks keep these flags current, and onResult calls unzipSelected on the
 * explorer.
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

public class UnzipAction implements MenuEntry {
    private boolean allArchives;
    private boolean checked;
    private boolean inCustomSource;
    /**
     * Mirrors the last onLoadingChanged value, so the entry hides during loading and can reappear
     * once loading ends.
     */
    private boolean busy;
    private boolean notInAppManager=true;
    private boolean inThrashBin;

    @Override
    public String getTitle() {
        return GmFileManagerApplication.getAppContext().getString(R.string.unzip);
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
        return R.drawable.ic_archive_white_24dp;
    }

    @Override
    public boolean isVisible() {
        // For example, allArchives true with busy true gives false until onLoadingChanged(false)
        // arrives.
        return allArchives && !inCustomSource && !busy && notInAppManager && !inThrashBin;
    }

    @Override
    public void onResult(ExplorerView2 explorer2) {
        explorer2.unzipSelected();
    }

    @Override
    public int getOrder() {
        return 9;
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
        if(newPath.startsWith("app_manager")){
            notInAppManager=false;
        }
        if(newPath.startsWith("thrash_bin")){
            inThrashBin=true;
        }
    }

    @Override
    public void onCountChanged(int newItemsCount) {
        // Counts 0, 2, 3 and 4 clear both flags, while 1 and counts of 5 or more keep the last
        // values.
        if(newItemsCount==0 || newItemsCount==2 || newItemsCount==3 || newItemsCount==4){
            allArchives=false;
            checked=false;
        }
    }

    @Override
    public void onItemsLoaded(List<FileItem> list) {
        List<FileItem> list1=new ArrayList<FileItem>(list);
        if(list1.isEmpty()){
            allArchives=false;
            return;
        }
        for(FileItem item:list1){
            // An item passes only if it is not a directory, has a non-null display name, and that
            // name equals "zip" or "rar" ignoring case. The first item that fails clears
            // allArchives and ends the scan.
            if(!item.isDirectory()&&item.getDisplayName()!=null&&("zip".equalsIgnoreCase(item.getDisplayName())||"rar".equalsIgnoreCase(item.getDisplayName()))){
                // zip or rar file, keep checking
            }
            else{
                allArchives=false;
                return;
            }
        }
        // This is reached only when every item passed, and the list was not empty.
        allArchives=true;
        return;
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        this.busy=isLoading;
    }
}
