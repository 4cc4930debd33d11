/*
 * Lists a Dropbox folder on a background thread and follows every pagination cursor until all
 * entries are gathered. Then, on the UI thread, it turns each entry into a FileItem, splits the
 * items into folders and files, sorts each group by sortType, and gives the delegate the folders
 * followed by the files, together with the requested path. A DbxException is stored in error and
 * reported through onError instead. path is written in doInBackground and read in onPostExecute,
 * so both calls rely on AsyncTask running them in that order on the same instance.
 */
package com.elmeno.app.gmfilemanager.tasks.dropbox;

import android.os.AsyncTask;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;
import com.elmeno.app.gmfilemanager.models.FileItem;
import com.elmeno.app.gmfilemanager.utils.FileUtils;
import com.elmeno.app.gmfilemanager.utils.SortUtils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class GetFilesTask extends AsyncTask<String, Void, ListFolderResult> {

    private DbxClientV2 dbxClient;
    private TaskDelegate delegate;
    private Exception error;
    private String path;
    private int sortType;

    public interface TaskDelegate {
        void onFilesReceived(List<FileItem> result, String path);

        void onError(Exception error);
    }

    public GetFilesTask(DbxClientV2 dbxClient, TaskDelegate delegate, int sortType) {
        this.dbxClient = dbxClient;
        this.delegate = delegate;
        this.sortType = sortType;

    }

    @Override
    public ListFolderResult doInBackground(String... params) {
        try {
            // The first argument is the folder to list, and it is kept for the callback. Calling
            // execute with no arguments throws here, and that exception is not caught below.
            path = params[0];
            ListFolderResult result = dbxClient.files().listFolder(params[0]);
            // Gather every page here so onPostExecute receives the complete listing.
            List<Metadata> entries = new ArrayList<>(result.getEntries());
            while (result.getHasMore()) {
                result = dbxClient.files().listFolderContinue(result.getCursor());
                entries.addAll(result.getEntries());
            }
            // Rebuilds a single result that holds every entry, the last cursor and hasMore set to
            // false, so the caller sees the listing as one page. For example, pages of 2000 and
            // 500 entries become one result of 2500.
            return new ListFolderResult(entries, result.getCursor(), false);
        } catch (DbxException e) {
            e.printStackTrace();
            error = e;
        }
        // Reached only after a DbxException. The null tells onPostExecute to take the error
        // branch.
        return null;
    }

    @Override
    public void onPostExecute(ListFolderResult result) {
        super.onPostExecute(result);

        List<FileItem> files = new ArrayList<>();
        List<FileItem> folders = new ArrayList<>();
        // Both checks must pass, so a failed listing sends the stored exception to onError.
        if (result != null && error == null) {
            // Make sure we get all list folder results
            do {
                for (Metadata metadata : result.getEntries()) {
                    FileItem item = new FileItem();
                    item.setName(metadata.getName());
                    // path and pathLower both get the lowercased Dropbox path, so the original
                    // letter case of the path is not kept.
                    item.setPath(metadata.getPathLower());
                    item.setExtension(FileUtils.getFileExtension(metadata.getName()));
                    item.setPathLower(metadata.getPathLower());

                    // data source 5 marks Dropbox items
                    item.setDataSource(5);
                    // Only FileMetadata carries a revision, a size and a client-modified date.
                    // Every other Metadata subtype is treated as a directory.
                    if (metadata instanceof FileMetadata) {
                        item.setDate(((FileMetadata) metadata).getClientModified());
                        // ShareTask later uses this revision to download exactly the version that
                        // was listed.
                        item.setRev(((FileMetadata) metadata).getRev());
                        item.setSize(((FileMetadata) metadata).getSize());
                        item.setDate(((FileMetadata) metadata).getClientModified());
                        files.add(item);
                    } else {
                        item.setDirectory(true);
                        folders.add(item);
                    }
                }
                // doInBackground has already followed every cursor, so result reports no more
                // pages and no continue call is made here.
                if (result.getHasMore()) {
                    try {
                        result = dbxClient.files().listFolderContinue(result.getCursor());
                    } catch (DbxException e) {
                        Timber.e(e);
                    }
                }
            } while (result.getHasMore());

            // Folders and files are sorted separately and the files are appended after the
            // folders, so every folder comes before every file whatever sortType is.
            files = SortUtils.sortFiles(files, sortType);
            folders = SortUtils.sortFiles(folders, sortType);
            folders.addAll(files);
            delegate.onFilesReceived(folders, path);
        } else {
            delegate.onError(error);
        }
    }
}
