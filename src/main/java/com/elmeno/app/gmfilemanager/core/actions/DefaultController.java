/*
 * Keeps the explorer's current data source and path and fans state changes out to the menu
 * actions. getMenuItems builds one fixed list of actions on first use, and setDataSource copies
 * that list into components and tells each entry about the new source. setPath, setViewMode,
 * setSelection and setMultiSelect then forward to components, to menuItems if setDataSource has
 * never run, or to nobody if neither list exists yet. switchDataSource can replace the source
 * without notifying the actions again.
 */
package com.elmeno.app.gmfilemanager.core.actions;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.action.AddFavoriteAction;
import com.elmeno.app.gmfilemanager.action.CancelAction;
import com.elmeno.app.gmfilemanager.action.CopyAction;
import com.elmeno.app.gmfilemanager.action.CreateShortcutAction;
import com.elmeno.app.gmfilemanager.action.DeleteAction;
import com.elmeno.app.gmfilemanager.action.HideAction;
import com.elmeno.app.gmfilemanager.action.InfoAction;
import com.elmeno.app.gmfilemanager.action.MakeAlarmSoundAction;
import com.elmeno.app.gmfilemanager.action.MakeNotificationSoundAction;
import com.elmeno.app.gmfilemanager.action.MakeRingtoneAction;
import com.elmeno.app.gmfilemanager.action.MoveAction;
import com.elmeno.app.gmfilemanager.action.OpenWithAction;
import com.elmeno.app.gmfilemanager.action.PasteAction;
import com.elmeno.app.gmfilemanager.action.RenameAction;
import com.elmeno.app.gmfilemanager.action.SearchAction;
import com.elmeno.app.gmfilemanager.action.SendAnywhereAction;
import com.elmeno.app.gmfilemanager.action.ShareAction;
import com.elmeno.app.gmfilemanager.action.SignOutAction;
import com.elmeno.app.gmfilemanager.action.TagAction;
import com.elmeno.app.gmfilemanager.action.UndoAction;
import com.elmeno.app.gmfilemanager.action.UnfavoriteAction;
import com.elmeno.app.gmfilemanager.action.UnhideAction;
import com.elmeno.app.gmfilemanager.action.UnzipAction;
import com.elmeno.app.gmfilemanager.action.ZipAction;
import com.elmeno.app.gmfilemanager.action.appactions.OpenAction;
import com.elmeno.app.gmfilemanager.action.appactions.OpenPlayStoreAction;
import com.elmeno.app.gmfilemanager.action.appactions.UninstallAction;
import com.elmeno.app.gmfilemanager.core.Controller;
import com.elmeno.app.gmfilemanager.core.DataSource;
import com.elmeno.app.gmfilemanager.core.MenuEntry;
import com.elmeno.app.gmfilemanager.model.FileItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DefaultController implements Controller {

    /**
     * Built once on the first getMenuItems call; every later call returns these same action
     * objects.
     */
    private List<MenuEntry> menuItems;
    private DataSource dataSource;
    /**
     * Slash-separated path last given to setPath; null until then.
     */
    private String path;
    /**
     * Copy of the menu list taken by setDataSource; once non-null, every notification goes here
     * instead of to menuItems.
     */
    private List<com.elmeno.app.gmfilemanager.core.callbacks.ControllerListener> components;

    @Override
    public List<MenuEntry> getMenuItems() {
        // The order of the adds is the order callers see and the order in which each action is
        // notified.
        if (menuItems == null) {
            menuItems = new ArrayList<>();
            menuItems.add(new UndoAction());
            menuItems.add(new SearchAction());
            menuItems.add(new CopyAction());
            menuItems.add(new MoveAction());
            menuItems.add(new PasteAction());
            menuItems.add(new DeleteAction());
            menuItems.add(new OpenWithAction());
            menuItems.add(new MakeRingtoneAction());
            menuItems.add(new MakeAlarmSoundAction());
            menuItems.add(new MakeNotificationSoundAction());
            menuItems.add(new ShareAction());
            menuItems.add(new SendAnywhereAction());
            menuItems.add(new HideAction());
            menuItems.add(new UnhideAction());
            menuItems.add(new CreateShortcutAction());
            menuItems.add(new ZipAction());
            menuItems.add(new UnzipAction());
            menuItems.add(new AddFavoriteAction());
            menuItems.add(new UnfavoriteAction());
            menuItems.add(new TagAction());
            menuItems.add(new RenameAction());
            menuItems.add(new InfoAction());
            menuItems.add(new CancelAction());
            menuItems.add(new SignOutAction());
            menuItems.add(new OpenAction());
            menuItems.add(new OpenPlayStoreAction());
            menuItems.add(new UninstallAction());
            // Fully qualified because a different ShareAction is already imported from the action
            // package.
            menuItems.add(new com.elmeno.app.gmfilemanager.action.appactions.ShareAction());
        }
        return  menuItems;
    }

    @Override
    public List<String> getPathSegments() {
        // String.split keeps an empty leading segment but drops trailing empty ones:
        // '/sdcard/Music/' gives ['', 'sdcard', 'Music'], '' gives [''], and a null path gives an
        // empty list.
        List<String> pathSegments = new ArrayList<>();
        if (path != null) {
            pathSegments.addAll(Arrays.asList(path.split("/")));
        }
        return pathSegments;
    }

    @Override
    public DataSource getDataSource() {
        return dataSource;
    }

    @Override
    public DataSource setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
        // Each call rebuilds components from the cached menu list, so the same action objects are
        // notified again, not recreated.
        components = new ArrayList<>();
        components.addAll(getMenuItems());
        for (com.elmeno.app.gmfilemanager.core.callbacks.ControllerListener component : components) {
            // Every action receives onDataSourceChanged before the analytics event below is sent.
            component.onDataSourceChanged(this.dataSource);
        }
        // dataSource and its getInfo() must be non-null here, or this throws after the listeners
        // have already been told about the change.
        GmFileManagerApplication.getInstance().trackEvent("Screen Event", "DataSourceChange", "Yeni datasource " + dataSource.getInfo().getUrl());
        return this.dataSource;
    }

    /**
     * With updateMenu false only the field is replaced: actions keep the source they last received
     * from setDataSource, and components is left as it was.
     */
    public DataSource switchDataSource(DataSource dataSource, boolean updateMenu) {
        if (updateMenu) {
            setDataSource(dataSource);
        } else {
            this.dataSource = dataSource;
        }
        GmFileManagerApplication.getInstance().trackEvent("Screen Event", "DataSourceChange", "Yeni datasource " + dataSource.getInfo().getUrl());
        return this.dataSource;
    }

    @Override
    public void setViewMode(int selectedCount) {
        // components is used whenever setDataSource has run; menuItems is the fallback, and with
        // neither list nothing is notified.
        if (components != null) {
            for (com.elmeno.app.gmfilemanager.core.callbacks.ControllerListener component : components) {
                component.onCountChanged(selectedCount);
            }
    }
        else if (menuItems != null) {
            for (MenuEntry component : menuItems) {
                component.onCountChanged(selectedCount);
            }
        }
    }

    @Override
    public String setPath(String path) {
        // The path is stored before any listener is called, so a listener that calls getPath
        // already sees the new value.
        this.path = path;
        if (components != null) {
            for (com.elmeno.app.gmfilemanager.core.callbacks.ControllerListener component : components) {
                component.onPathChanged(path);
            }
        } else if (menuItems != null) {
            for (MenuEntry component : menuItems) {
                component.onPathChanged(path);
            }
        }
        return this.path;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public void setSelection(List<FileItem> fileItems) {
        if (components != null) {
            for (com.elmeno.app.gmfilemanager.core.callbacks.ControllerListener component : components) {
                component.onItemsLoaded(fileItems);
            }
        } else if (menuItems != null) {
            for (MenuEntry component : menuItems) {
                component.onItemsLoaded(fileItems);
            }
        }
    }

    @Override
    public void setMultiSelect(boolean isMultiSelect) {
        if (components != null) {
            for (com.elmeno.app.gmfilemanager.core.callbacks.ControllerListener component : components) {
                component.onLoadingChanged(isMultiSelect);
            }
        } else if (menuItems != null) {
            for (MenuEntry component : menuItems) {
                component.onLoadingChanged(isMultiSelect);
            }
        }
    }
}
