/*
 * Callbacks the explorer presenter uses to drive its screen. They cover the title and breadcrumbs,
 * list layout and column count, and single, double and delete progress dialogs. They also cover
 * search state, snackbars, file and image previews, and requests to start actions such as rename,
 * copy, zip, share, app backup or ringtone setup. Most action callbacks take no arguments, so the
 * view must already hold whatever they act on.
 */
package com.elmeno.app.gmfilemanager.explorer;

import android.net.Uri;

import com.elmeno.app.gmfilemanager.adapters.FileAdapterStaggered;
import com.elmeno.app.gmfilemanager.core.IAction;
import com.elmeno.app.gmfilemanager.models.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public interface IExplorerView {

    void setTitle(String title);

    void changeBreadcrumbTitleWithResult(String currentPath, int type);

    void initializeInnerRecyclerView(FileAdapterStaggered fileAdapterStaggered, int itemCount);

    void delete(boolean move);

    void openFileActions(List<IAction> actions);

    /**
     * Receives the column count alongside the mode, so the view is not told to derive columns from
     * the mode itself.
     */
    void updateMod(int mode, int columnCount);

    void searchItemFound(FileItem fileItem);

    /**
     * Takes no argument, like the other action callbacks below it, so the items involved are not
     * passed in by the caller.
     */
    void rename();

    void copy();

    void move();

    void share();

    void zip();

    void unzip();

    void favorite();

    void unFavorite();

    void hide();

    void unHide();

    void shortcut();

    void information(FileItem fileItem);

    void initViews();

    void openProgress();

    void closeProgress();

    void showFile(File file);

    void openShareActivity(ArrayList<Uri> uris);

    void getFileList(List<FileItem> fileItemList, int position);

    void updateProgress(int progress);

    /**
     * Opens a dialog given a total size and file count; doubleProgressDialogUpdate then sends a
     * current size with a total, and closeDoubleProggress closes it.
     */
    void openDoubleProgress(int actionNumber, long totalSize, String message, int count);

    void doubleProgressDialogUpdate(long size, long totalSize, String message);

    void startSearch();

    void closeDoubleProggress();

    void cancelCopy();

    void shareApp();

    /**
     * Opens the tag screen for the one selected item.
     */
    void tagSelected();

    /**
     * Hands the selected files to the transfer SDK's send screen.
     */
    void sendAnywhere();

    void updateBreadCrumb(String currentPath, String path);

    void setSearchFlag(boolean flag);

    void openDeleteProgress(int actionNumber, String message, long size);

    void exit();

    void makeSnackbar(String mesage);

    void openSearchProgress();

    void closeSearchProgress();

    void backupApp();

    void openApp();

    void uninstallApp();

    void openAppPlayStore();

    void openWith();

    void makeNotificationSound();

    void makeAlarmSound();

    void makeRingtone();

    void openZipImage(File file);

    void openCloudImage(FileItem imageFileItem, File folder);

    void paste();

    void undoTrash();

    void requestSdCardPermission(String sdCardPath);

    /**
     * Takes a single int value, unlike updateProgress only in name; both carry one progress
     * number.
     */
    void publishProgress(int values);

    void showLocalImage(String impagePath);

    void backDir();

    void showSearchImages(List<FileItem> searchData, String fileType);

    void showCategoryImage(String type, String name, String parent);
}
