/*
 * Contract the explorer screen calls into. It covers the data source, mode and sort type; it
 * passes on selections, menu clicks and back presses; and it asks for file operations on lists of
 * FileItem. Some methods return a value: mode, sort type, current and relative paths, and search
 * results. Others return nothing and leave the presenter to report back through its view.
 */
package com.elmeno.app.gmfilemanager.explorer;

import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;

import com.elmeno.app.gmfilemanager.core.IDataSource;
import com.elmeno.app.gmfilemanager.models.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public interface IExplorerPresenter {
    void changeDataSource(IDataSource dataSource);

    void setMode(int mode);

    int getExplorerMode();

    void checkInternetConnection();

    void setHeader();

    void openProgress();

    void closeProgress();

    void setProgress(int progress);

    void openFile(FileItem fileItem);

    void viewFile(File file);

    void viewFiles(List<FileItem> fileItemList, FileItem fileItem);

    void selectedListChange(List<FileItem> fileItemList);

    boolean menuClicked(MenuItem item);

    void copyFiles(List<FileItem> selectedFileList);

    void moveFiles(List<FileItem> selectedFileList);

    /**
     * Takes no file list, so the files it acts on must come from state set by earlier calls on the
     * presenter.
     */
    void pasteFiles(boolean move, boolean rename);

    void rename(FileItem fileItem, String name);

    void getCorrectMode();

    void zipFiles(List<FileItem> fileItems, String zipName);

    void unZipFiles(List<FileItem> fileItems, boolean rename);

    void openFileActions(String path);

    void undoTrash(List<FileItem> fileItemList);

    /**
     * The flag is a boxed Boolean, so callers can pass null; how null is handled rests with the
     * implementation.
     */
    void deleteFiles(List<FileItem> fileItemList, Boolean move);

    void deleteAll();

    boolean backPressed();

    String getRelativePath(String parentPath);

    void openSingleMenu(Menu menu);

    boolean openMenuActions(Menu menu);

    void openSearchProgress();

    void closeSearchProgress();

    void onItemFound(FileItem fileItem);

    void hideFiles(FileItem fileItem);

    void unHideFiles(FileItem fileItem);

    void share(List<FileItem> selectedFileList);

    void chooseForShare(ArrayList<Uri> uris);

    void copyBackUpApp(List<FileItem> fileItemList);

    void unFavoriteFiles(List<FileItem> fileItemList);

    void favoriteFiles(List<FileItem> fileItemList);

    void createShortcut(FileItem fileItem);

    void changeMode(int mode);

    void changeSortType(int sortType);

    void setCurrentPosition(int position);

    int getSortType();

    boolean getFabVisibility();

    String getCurrentPath();

    void cloudImageView(FileItem imageFileItem, File folder);

    void openCategory(String path, String name);

    /**
     * Returns matches directly, unlike showSearchResult, which returns nothing.
     */
    List<FileItem> searchFiles(String query);

    void showSearchResult(String query);

    void refresh();

    void createFolder(String name);

    void cleandCopy();

    void exit();

}
