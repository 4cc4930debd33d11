/*
 * Tracks the explorer's current data source, path and mode, and broadcasts each change to the
 * registered action objects. loadActions builds the action list once. setDataSource copies those
 * actions into the listener list and tells them about the new source. After that, setCurrentPath,
 * setMode, selectedListChange and isCategory notify that list. Before any data source is set,
 * these notifications fall back to the action list if it has been built, and otherwise reach
 * nobody.
 */
package com.elmeno.app.gmfilemanager.core.impl;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.actions.AppManagerAction.BackUpAppAction;
import com.elmeno.app.gmfilemanager.actions.AppManagerAction.OpenAppAction;
import com.elmeno.app.gmfilemanager.actions.AppManagerAction.OpenPlayStoreAction;
import com.elmeno.app.gmfilemanager.actions.AppManagerAction.ShareAppAction;
import com.elmeno.app.gmfilemanager.actions.AppManagerAction.UninstallAppAction;
import com.elmeno.app.gmfilemanager.actions.CancelCopyAction;
import com.elmeno.app.gmfilemanager.actions.CopyAction;
import com.elmeno.app.gmfilemanager.actions.DeleteAction;
import com.elmeno.app.gmfilemanager.actions.ExitAction;
import com.elmeno.app.gmfilemanager.actions.FavoriteAction;
import com.elmeno.app.gmfilemanager.actions.HideAction;
import com.elmeno.app.gmfilemanager.actions.InformationAction;
import com.elmeno.app.gmfilemanager.actions.MakeAlarmSoundAction;
import com.elmeno.app.gmfilemanager.actions.MakeNotificationSoundAction;
import com.elmeno.app.gmfilemanager.actions.MakeRingtoneAction;
import com.elmeno.app.gmfilemanager.actions.MoveAction;
import com.elmeno.app.gmfilemanager.actions.OpenWithAction;
import com.elmeno.app.gmfilemanager.actions.PasteAction;
import com.elmeno.app.gmfilemanager.actions.RenameAction;
import com.elmeno.app.gmfilemanager.actions.SearchAction;
import com.elmeno.app.gmfilemanager.actions.SendAnywhereAction;
import com.elmeno.app.gmfilemanager.actions.ShareAction;
import com.elmeno.app.gmfilemanager.actions.ShortcutAction;
import com.elmeno.app.gmfilemanager.actions.TagAction;
import com.elmeno.app.gmfilemanager.actions.UnFavoriteAction;
import com.elmeno.app.gmfilemanager.actions.UnHideAction;
import com.elmeno.app.gmfilemanager.actions.UndoTrashAction;
import com.elmeno.app.gmfilemanager.actions.UnzipAction;
import com.elmeno.app.gmfilemanager.actions.ZipAction;
import com.elmeno.app.gmfilemanager.core.AnalyticsConstants;
import com.elmeno.app.gmfilemanager.core.IAction;
import com.elmeno.app.gmfilemanager.core.IDataSource;
import com.elmeno.app.gmfilemanager.core.IExplorer;
import com.elmeno.app.gmfilemanager.core.listeners.ExplorerEventListener;
import com.elmeno.app.gmfilemanager.models.FileItem;
import com.elmeno.app.gmfilemanager.utils.FormatUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ExplorerImpl implements IExplorer {

    /**
     * Active data source; null until setDataSource is first called.
     */
    private IDataSource source;
    /**
     * Listeners notified of explorer changes; null until setDataSource, which rebuilds it on each
     * call from the same cached action objects.
     */
    private List<ExplorerEventListener> eventListener;
    /**
     * Path last passed to setCurrentPath; getCurrentFile and getBreadCrumbs read it.
     */
    private String currentPath;

    /**
     * Mode last passed to setMode; nothing in this class reads it back apart from the broadcast.
     */
    private int mode;
    /**
     * Built lazily by loadActions and reused afterwards, so every caller and every listener list
     * shares the same action instances.
     */
    private List<IAction> actionList;

    @Override
    public boolean isOpennable(FileItem item) {
        // Returns false for every item, whatever its type or path.
        return false;
    }

    @Override
    public List<IAction> loadActions() {
        // The list is built only on the first call. Later calls return the same list without
        // creating new actions, so any state an action holds persists between calls. The order of
        // insertion here is also the order in which the actions receive events.
        if (actionList == null) {
            actionList = new ArrayList<>();
            actionList.add(new UndoTrashAction());
            actionList.add(new SearchAction());
            actionList.add(new CopyAction());
            actionList.add(new MoveAction());
            actionList.add(new PasteAction());
            actionList.add(new DeleteAction());
            actionList.add(new OpenWithAction());
            actionList.add(new MakeRingtoneAction());
            actionList.add(new MakeAlarmSoundAction());
            actionList.add(new MakeNotificationSoundAction());
            actionList.add(new ShareAction());
            actionList.add(new SendAnywhereAction());
            actionList.add(new HideAction());
            actionList.add(new UnHideAction());
            actionList.add(new ShortcutAction());
            actionList.add(new ZipAction());
            actionList.add(new UnzipAction());
            actionList.add(new FavoriteAction());
            actionList.add(new UnFavoriteAction());
            actionList.add(new TagAction());
            actionList.add(new RenameAction());
            actionList.add(new InformationAction());
            actionList.add(new CancelCopyAction());
            actionList.add(new ExitAction());
            actionList.add(new OpenAppAction());
            actionList.add(new OpenPlayStoreAction());
            actionList.add(new UninstallAppAction());
            actionList.add(new ShareAppAction());
            actionList.add(new BackUpAppAction());
        }
        return actionList;

    }

    @Override
    public FileItem getCurrentFile() {
        FileItem item = new FileItem();
        // Describes the current path by reading the file system through java.io.File, so
        // currentPath must be set first: File rejects a null path with a NullPointerException. For
        // a path that does not exist, isDirectory is false and lastModified is 0.
        File file = new File(currentPath);
        item.setName(file.getName());
        item.setPath(currentPath);
        item.setDirectory(file.isDirectory());
        item.setDate(FormatUtils.toDate(file.lastModified()));
        // Size is the total capacity of the partition holding the path (File.getTotalSpace), not
        // the length of the file itself.
        item.setSize(file.getTotalSpace());
        return item;
    }

    @Override
    public String setCurrentPath(String path) {
        // The path is stored before anyone is notified, so a listener that calls getCurrentPath
        // inside onNavigationChange sees the new value. The same string is returned unchanged.
        currentPath = path;

        // Once setDataSource has run, eventListener holds the same actions as actionList, so
        // either branch reaches the same objects. If neither list exists yet, the change is stored
        // without notifying anyone.
        if (eventListener != null) {
            for (ExplorerEventListener listener : eventListener) {
                listener.onNavigationChange(path);
            }
        } else if (actionList != null) {
            for (ExplorerEventListener listener : actionList) {
                listener.onNavigationChange(path);
            }
        }

        return currentPath;
    }

    @Override
    public String getCurrentPath() {
        return currentPath;
    }

    @Override
    public void selectedListChange(List<FileItem> items) {

        // Every listener receives the same list reference, so a listener that changes it affects
        // the listeners notified after it.
        if (eventListener != null) {
            for (ExplorerEventListener listener : eventListener) {
                listener.onSelectedFileChange(items);
            }
        } else if (actionList != null) {
            for (ExplorerEventListener listener : actionList) {
                listener.onSelectedFileChange(items);
            }
        }
    }

    @Override
    public void isCategory(boolean param) {
        // Despite its getter-like name, this only broadcasts the flag through onCategoryOpen and
        // stores nothing.
        if (eventListener != null) {
            for (ExplorerEventListener listener : eventListener) {
                listener.onCategoryOpen(param);
            }
        } else if (actionList != null) {
            for (ExplorerEventListener listener : actionList) {
                listener.onCategoryOpen(param);
            }
        }
    }

    @Override
    public List<String> getBreadCrumbs() {
        List<String> breadCrumbs = new ArrayList<>();
        if (currentPath != null) {
            // String.split keeps a leading empty element and drops trailing ones:
            // "/storage/emulated/0/" gives ["", "storage", "emulated", "0"], and a doubled slash
            // yields an empty element in the middle. A null path gives an empty list.
            String[] route = currentPath.split("/");
            for (String r : route) {
                breadCrumbs.add(r);

            }
        }
        return breadCrumbs;
    }

    @Override
    public IDataSource getDataSource() {
        return source;
    }

    @Override
    public IDataSource setDataSource(IDataSource source) {
        this.source = source;
        // A fresh list is made on every call, so listeners from an earlier call are dropped and no
        // action is registered twice. Calling loadActions ensures the actions exist first.
        eventListener = new ArrayList<ExplorerEventListener>();
        eventListener.addAll(loadActions());

        // Each action learns of the new source before the analytics event is sent.
        for (ExplorerEventListener listener : eventListener) {
            listener.onDataSourceChange(this.source);
        }
        // Logs the source name under the screen-event category. Both source and its getInfo() must
        // be non-null, or this line throws after the listeners have already been notified.
        GmFileManagerApplication.getInstance().trackEvent(AnalyticsConstants.SCREEN_EVENT, "DataSourceChange",
                "Yeni datasource " + source.getInfo().getDataSourceName());

        return this.source;
    }

    @Override

    public void setMode(int mode) {
        // The stored mode is broadcast through the same fallback as in setCurrentPath.
        this.mode = mode;
        if (eventListener != null) {
            for (ExplorerEventListener listener : eventListener) {
                listener.onModeChange(this.mode);
            }
        } else if (actionList != null) {
            for (ExplorerEventListener listener : actionList) {
                listener.onModeChange(this.mode);
            }
        }
    }


}
