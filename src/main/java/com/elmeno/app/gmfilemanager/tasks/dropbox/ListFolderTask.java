/*
 * Lists every entry of one Dropbox folder on a background thread and hands them to a
 * ListFolderListener as FileItems, with folders first. doInBackground gathers all pages into the
 * entries list, following listFolderContinue until getHasMore is false. onPostExecute converts
 * each entry, sorts folders and files separately with SortUtils by sortOrder, and joins them. The
 * requested path is passed back with the list so the listener knows which folder it belongs to.
 */
package com.elmeno.app.gmfilemanager.tasks.dropbox;

import android.os.AsyncTask;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;
import com.elmeno.app.gmfilemanager.model.FileItem;
import com.elmeno.app.gmfilemanager.utils.FileUtils;
import com.elmeno.app.gmfilemanager.utils.SortUtils;

import java.util.ArrayList;
import java.util.List;

public class ListFolderTask extends AsyncTask<String, Void, ListFolderResult> {
    private com.dropbox.core.v2.DbxClientV2 client;
    private ListFolderListener listener;
    private Exception error;
    private int sortOrder;
    private String path;
    /**
     * Filled only in doInBackground and read in onPostExecute, so it holds every page of the
     * listing.
     */
    private final List<Metadata> entries = new ArrayList<>();

    public ListFolderTask(com.dropbox.core.v2.DbxClientV2 client, ListFolderListener listener,int sortOrder) {
        this.client = client;
        this.listener = listener;
        this.sortOrder =sortOrder;
    }

    @Override
    public ListFolderResult doInBackground(String... params) {
        try {
            path = params[0];
            ListFolderResult result = client.files().listFolder(params[0]);
            entries.addAll(result.getEntries());
            while (result.getHasMore()) {
                result = client.files().listFolderContinue(result.getCursor());
                entries.addAll(result.getEntries());
            }
            // The returned result is the last page, whose getHasMore is false. onPostExecute's
            // paging branch therefore breaks after one pass over entries.
            return result;
        } catch (DbxException ex) {
            ex.printStackTrace();
            error = ex;
            return null;
        }

    }

    @Override
    public void onPostExecute(ListFolderResult result) {
        super.onPostExecute(result);
        List<FileItem> files = new ArrayList<>();
        List<FileItem> folders = new ArrayList<>();
        // A non-null result and a null error together mean the listing succeeded. Otherwise
        // onError gets the stored DbxException.
        if (result != null && error == null) {
            while (true) {
                for (Metadata entry : entries) {
                    FileItem item = new FileItem();
                    // Name and display path both take the lower-cased full path, while path takes
                    // the bare entry name. The extension comes from the entry name.
                    item.setName(entry.getPathLower());
                    item.setDisplayPath(entry.getPathLower());
                    item.setExtension(FileUtils.getFileExtension(entry.getName()));
                    item.setPath(entry.getName());
                    item.setStorageType(5);
                    // FileMetadata entries become files with size, revision and client-modified
                    // date. Any other entry is marked as a directory and goes to the folder list.
                    if (entry instanceof FileMetadata) {        // if entry is a file
                        FileMetadata fileMeta = (FileMetadata) entry;
                        item.setModifiedDate(fileMeta.getClientModified());
                        item.setRevision(fileMeta.getRev());
                        item.setSize(fileMeta.getSize());
                        item.setModifiedDate(fileMeta.getClientModified());
                        files.add(item);
                    } else {
                        item.setDirectory(true);
                        folders.add(item);
                        // this entry is a folder (not a file)
                    }
                }
                // fetch the next page while the listing has more entries
                if (result.getHasMore()) {
                    try {
                        result = client.files().listFolderContinue(result.getCursor());
                    } catch (DbxException e) {
                        timber.log.Timber.e(e);
                    }
                } else break;
            }
            List<FileItem> sortedItems = SortUtils.sort(files, sortOrder);
            List<FileItem> sortedFolders = SortUtils.sort(folders, sortOrder);
            sortedFolders.addAll(sortedItems);
            listener.onFilesReceived(sortedFolders, path);
        } else
            listener.onError(error);
    }

    public interface ListFolderListener {
        void onFilesReceived(List<FileItem> entries, String path);
        void onError(Exception e);
    }

}
