/*
 * Searches the whole drive from its root for the query given as the first execute argument and
 * hands the delegate a sorted list. Each hit becomes a FileItem keyed by its item id. Folders are
 * sorted as one group and files as another, each through SortUtils with sortType, and the folder
 * group comes first.
 */
package com.elmeno.app.gmfilemanager.tasks.onedrive;

import android.os.AsyncTask;

import com.elmeno.app.gmfilemanager.models.FileItem;
import com.elmeno.app.gmfilemanager.utils.FileUtils;
import com.elmeno.app.gmfilemanager.utils.SortUtils;
import com.onedrive.sdk.core.ClientException;
import com.onedrive.sdk.extensions.IOneDriveClient;
import com.onedrive.sdk.extensions.ISearchCollectionPage;
import com.onedrive.sdk.extensions.Item;

import java.util.ArrayList;
import java.util.List;

public class SearchTask extends AsyncTask<String, Void, List<FileItem>> {

    IOneDriveClient client;
    TaskDelegate delegate;
    int sortType;

    public SearchTask(IOneDriveClient client, int sortType, TaskDelegate delegate) {
        this.client = client;
        this.delegate = delegate;
        this.sortType = sortType;
    }

    @Override
    protected List<FileItem> doInBackground(String... params) {
        ISearchCollectionPage searchCollectionPage;
        try {
            searchCollectionPage = client.getDrive().getRoot().getSearch(params[0]).buildRequest().get();
        } catch (ClientException e) {
            // A failed search gives an empty list, so the delegate is still called.
            return new ArrayList<>();
        }
        // Only the first page of search results is read.
        List<Item> items = searchCollectionPage.getCurrentPage();
        List<FileItem> folderList = new ArrayList<>();
        List<FileItem> fileList = new ArrayList<>();
        for (Item item : items) {
            FileItem fileItem = new FileItem();
            fileItem.setName(item.name);
            fileItem.setPath(item.id);
            fileItem.setSize(item.size);
            fileItem.setExtension(FileUtils.getFileExtension(item.name));
            fileItem.setDate(item.lastModifiedDateTime.getTime());
            // Folder or file is decided by the name's extension, not by item.folder: a name such
            // as notes goes with the folders and report.pdf with the files.
            if (fileItem.getExtension().isEmpty()) {
                fileItem.setDirectory(true);
                folderList.add(fileItem);
            } else {
                fileList.add(fileItem);
            }
        }

        folderList = SortUtils.sortFiles(folderList, sortType);
        fileList = SortUtils.sortFiles(fileList, sortType);

        // Appending the files after the folders puts every folder ahead of every file in the
        // result.
        folderList.addAll(fileList);
        return folderList;
    }

    @Override
    protected void onPostExecute(List<FileItem> result) {
        super.onPostExecute(result);
        // result is never null here, since both paths through doInBackground return a list.
        delegate.onSearchSuccess(result);
    }

    public interface TaskDelegate {
        void onSearchSuccess(List<FileItem> path);
    }
}
