/*
 * Search toolbar action whose availability combines four flags, each set by a different callback.
 * onModeChange sets isEnabled, onNavigationChange clears isAppManager or sets isFavorite, and
 * onDataSourceChange sets isDataSourceCant. getEnabled combines them when it is queried, and
 * execute hands off to the explorer view's startSearch. The selection, file and category callbacks
 * are empty, so the selection never affects this action.
 */
package com.elmeno.app.gmfilemanager.actions;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.core.IAction;
import com.elmeno.app.gmfilemanager.core.IDataSource;
import com.elmeno.app.gmfilemanager.core.Location;
import com.elmeno.app.gmfilemanager.datasources.CloudDataSourceAdapter;
import com.elmeno.app.gmfilemanager.datasources.FacebookDataSource;
import com.elmeno.app.gmfilemanager.datasources.YandexDataSource;
import com.elmeno.app.gmfilemanager.datasources.ZipDataSource;
import com.elmeno.app.gmfilemanager.explorer.IExplorerView;
import com.elmeno.app.gmfilemanager.models.FileItem;

import java.util.ArrayList;
import java.util.List;

public class SearchAction implements IAction{

    private boolean isEnabled;
    private boolean isFavorite;
    private boolean isDataSourceCant;
    private boolean isAppManager;

    /**
     * Starts enabled, unlike the other actions, so search is available before any mode callback
     * arrives; isFavorite and isDataSourceCant start false.
     */
    public SearchAction(){
        isEnabled = true;
        isAppManager = true;
    }

    @Override
    public String getId() {
        return "actSearch";
    }

    @Override
    public String getText() {
        return GmFileManagerApplication.getAppContext().getString(R.string.search);
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_search_black_24dp;
    }

    @Override
    public List<Location> getLocation() {
        List<Location> locationList = new ArrayList<>();
        locationList.add(Location.TOP);
        return locationList;
    }

    @Override
    public boolean getEnabled() {
        // All four conditions must hold. For example, once a favourites path has been seen,
        // isFavorite makes this false in every mode.
        return isEnabled && !isFavorite && !isDataSourceCant && isAppManager;
    }

    @Override
    public int getOrder() {
        return 1905;
    }

    @Override
    public void execute(IExplorerView activity) {
        activity.startSearch();
    }

    @Override
    public boolean showAsAction( ) {
        return true;
    }

    @Override
    public void onDataSourceChange(IDataSource dataSource) {
        // Facebook is detected after unwrapping through CloudDataSourceAdapter.of, while Yandex
        // and zip sources are tested on the given instance directly. The flag is recomputed on
        // each call, so switching to another source clears it.
        isDataSourceCant = CloudDataSourceAdapter.of(dataSource) instanceof FacebookDataSource
                || dataSource instanceof YandexDataSource || dataSource instanceof ZipDataSource;
    }

    @Override
    public void onFileChange(FileItem source, FileItem target) {

    }

    @Override
    public void onNavigationChange(String path) {
        // An exact match is required here, while app_manager is a prefix match. Neither flag is
        // cleared by any method of this class, so once set it stays set for this instance.
        if(path.equals("favourites")){
            isFavorite = true;
        }
        if(path.startsWith("app_manager")){
            isAppManager = false;
        }
    }

    @Override
    public void onModeChange(int mode) {
        // Modes outside 0 to 4 match no case and leave isEnabled as it was.
        switch (mode){
            case 0:
            case 2:
                isEnabled = true;
                break;
            case 1:
            case 3:
            case 4:
                isEnabled = false;
                break;
        }
    }

    @Override
    public void onSelectedFileChange(List<FileItem> file) {

    }

    @Override
    public void onCategoryOpen( boolean isCategory ) {

    }
}
