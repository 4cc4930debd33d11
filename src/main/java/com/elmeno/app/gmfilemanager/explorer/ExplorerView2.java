package com.elmeno.app.gmfilemanager.explorer;

import com.elmeno.app.gmfilemanager.model.FileItem;

/**
 * The explorer screen as the menu entries (MenuEntry.onResult) see it: one call per entry.
 */
public interface ExplorerView2 {

    void addToFavorites();

    void unfavorite();

    void cancelSelection();

    void copySelected();

    void moveSelected();

    void paste();

    /**
     * permanently skips the trash bin.
     */
    void deleteSelected(boolean permanently);

    void undoDelete();

    void renameSelected();

    void hideSelected();

    void unhideSelected();

    void createShortcut();

    void openWith();

    void share();

    void sendAnywhere();

    void search();

    /**
     * A null item means the current selection.
     */
    void showInfo(FileItem fileItem);

    void tagSelected();

    void setAsRingtone();

    void setAsAlarmSound();

    void setAsNotificationSound();

    void zipSelected();

    void unzipSelected();

    void signOut();

    void openApp();

    void openInPlayStore();

    void shareApp();

    void uninstallApp();
}
