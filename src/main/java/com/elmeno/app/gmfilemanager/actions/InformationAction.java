/*
 * Info action that gives the explorer its id, label, icon, placement and order, and decides
 * whether it may run from the events it receives. Each event handler only updates a private flag,
 * and getEnabled combines those flags, so the answer depends on which events came earlier. execute
 * forwards to the view's information call with a null argument.
 */
package com.elmeno.app.gmfilemanager.actions;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.core.IAction;
import com.elmeno.app.gmfilemanager.core.IDataSource;
import com.elmeno.app.gmfilemanager.core.Location;
import com.elmeno.app.gmfilemanager.datasources.CloudDataSourceAdapter;
import com.elmeno.app.gmfilemanager.datasources.FacebookDataSource;
import com.elmeno.app.gmfilemanager.datasources.ZipDataSource;
import com.elmeno.app.gmfilemanager.explorer.IExplorerView;
import com.elmeno.app.gmfilemanager.models.FileItem;

import java.util.ArrayList;
import java.util.List;

public class InformationAction implements IAction {
    /**
     * Set only by onSelectedFileChange, and cleared by onModeChange for modes 0, 2, 3 and 4.
     */
    private boolean isEnabled;
    private boolean showAsAction;
    private boolean isDataSourceCant;
    /**
     * Starts true, so the action is allowed until a navigation path beginning with "app_manager"
     * arrives.
     */
    private boolean isAppManager=true;

    @Override
    public String getId() {
        return "actInfo";
    }

    @Override
    public String getText() {
        return GmFileManagerApplication.getAppContext().getString(R.string.info);
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_info_white_24dp;
    }

    @Override
    public List<Location> getLocation() {
        List<Location> locationList=new ArrayList<>();
        locationList.add(Location.TOP);
        locationList.add(Location.CENTER);
        return locationList;
    }

    @Override
    public boolean getEnabled() {
        // All three must hold: exactly one item selected, a source that is neither Facebook-backed
        // nor a zip, and no app_manager path seen.
        return isEnabled && !isDataSourceCant && isAppManager;
    }

    @Override
    public int getOrder() {
        return 13;
    }

    @Override
    public void execute(IExplorerView activity) {
        activity.information(null);
    }

    @Override
    public boolean showAsAction() {
        return showAsAction;
    }

    @Override
    public void onDataSourceChange(IDataSource dataSource) {
        // The Facebook test runs on the value returned by CloudDataSourceAdapter.of, while the zip
        // test runs on the raw argument.
        isDataSourceCant = CloudDataSourceAdapter.of(dataSource) instanceof FacebookDataSource || dataSource instanceof ZipDataSource;
    }
    @Override
    public void onFileChange(FileItem source, FileItem target) {

    }

    @Override
    public void onNavigationChange(String path) {
        if (path.startsWith("app_manager"))
            isAppManager=false;
    }

    @Override
    public void onModeChange(int mode) {
        // Mode 1 and any unlisted value leave both flags as they were; no break is needed because
        // this group ends the switch.
        switch (mode) {
            case 0:
            case 2:
            case 3:
            case 4:
                isEnabled = false;
                showAsAction=false;
        }
    }

    @Override
    public void onSelectedFileChange(List<FileItem>filePaths) {
        boolean result=false;
        // Example: two selected files give size 2, so isEnabled becomes false even if an earlier
        // event set it true.
        if(filePaths.size()==1) result=true;
        isEnabled=result;
    }

    @Override
    public void onCategoryOpen(boolean isCategory) {

    }
}
