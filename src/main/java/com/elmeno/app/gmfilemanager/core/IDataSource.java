/*
 * Common contract for every file store: it reports its type and info, lists roots and folders, and
 * looks up, creates, deletes, renames, copies, moves, shares and searches items. Copy and move
 * take a CopyFile describing the source plus a target path, and return the resulting items.
 */
package com.elmeno.app.gmfilemanager.core;

import com.elmeno.app.gmfilemanager.db.CopyFile;
import com.elmeno.app.gmfilemanager.models.DataSourceInfo;
import com.elmeno.app.gmfilemanager.models.FileItem;
import com.elmeno.app.gmfilemanager.models.FileOpenResult;
import com.elmeno.app.gmfilemanager.models.Permission;

import java.util.List;

public interface IDataSource {
    int getDataSourceType();
    FileItem getFile(String filePath);
    List<FileItem> getRoots();
    /**
     * Listing returns a FileOpenResult wrapper, whereas search returns a bare list.
     */
    FileOpenResult getFiles(String filePath, int sortType);
    FileItem create(String path, String name);
    void delete(FileItem item);
    List<FileItem> rename(FileItem item, String newName);
    void refresh();
    List<FileItem> copy(CopyFile copyfile,String target);
    List<FileItem> move(CopyFile copyfile,String target);
    void share(List<FileItem> items);
    Permission getPermission(FileItem fileItem);
    List<FileItem> search(String query ,int sortType);
    /**
     * ExplorerImpl reads the source name from this info when it logs a data source change.
     */
    DataSourceInfo getInfo();
    boolean isExist(String filePath);

}
