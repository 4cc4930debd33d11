/*
 * Queries Drive for items directly under the root folder whose name contains the keyword and which
 * are not trashed, reading a single page of up to 1000 results. Each result becomes a FileItem,
 * and items that look like folders are separated from files. Each group is sorted with
 * SortUtils.sortFiles in mode 0, and the groups are joined with folders first. The joined list
 * goes to the delegate on the main thread.
 */
package com.elmeno.app.gmfilemanager.tasks.googledrive;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elmeno.app.gmfilemanager.models.FileItem;
import com.elmeno.app.gmfilemanager.utils.FileUtils;
import com.elmeno.app.gmfilemanager.utils.SortUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class SearchGoogleTask extends AsyncTask<Void, Void, List<FileItem>>
        implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    private GoogleAccountCredential credential;
    private Drive mService;

    private TaskDelegate delegate;
    private String keyword;
    private int sortType;

    public SearchGoogleTask(GoogleAccountCredential credential, TaskDelegate delegate, String keyword, int sortType) {
        this.credential = credential;
        this.delegate = delegate;
        this.keyword = keyword;
        this.sortType = sortType;
        HttpTransport transport = AndroidHttp.newCompatibleTransport();
        JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();
        mService = new Drive.Builder(transport, jsonFactory, credential)
                .setApplicationName("Drive API Android Quickstart")
                .build();
    }

    // Escapes characters that would break out of a quoted Drive query literal
    private static String escapeQueryValue(String value) {
        // A null keyword returns null, which the string concatenation in doInBackground turns into
        // the text "null".
        if (value == null) {
            return null;
        }
        // Backslashes are doubled before quotes are escaped, so the backslash added in front of a
        // quote is not doubled again. For example, O'Brien becomes O\'Brien, and a\b becomes a\\b.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    @Override
    protected List<FileItem> doInBackground(Void... voids) {
        // The keyword "rep" gives 'root' in parents and name contains 'rep' and trashed = false,
        // which matches only top-level items.
        String search = "'root' in parents and name contains '" + escapeQueryValue(keyword) + "' and trashed = false";
        List<FileItem> items = new ArrayList<>();
        List<FileItem> files = new ArrayList<>();
        List<FileItem> folders = new ArrayList<>();
        try {
            // The fields mask limits each returned file to the listed properties. Only this first
            // page is read.
            FileList result = mService.files().list()
                    .setPageSize(1000)
                    .setQ(search)
                    .setFields("nextPageToken, files(id, name, parents, fileExtension, size,thumbnailLink)")
                    .execute();
            List<File> googlefiles = result.getFiles();
            if (googlefiles != null) {
                for (File file : googlefiles) {
                    FileItem item = new FileItem();
                    item.setName(file.getName());
                    item.setSize(file.size());
                    item.setPath(file.getId());
                    // This second size assignment replaces the one above, turning an absent size
                    // into 0.
                    item.setSize((file.getSize()!=null)?file.getSize().longValue():0);
                    item.setExtension(FileUtils.getFileExtension(file.getName()));
                    item.setFileId(file.getId());
                    // The parent id stored is the first entry of the file's parents list.
                    item.setParentId(file.getParents().get(0));
                    item.setImageUrl(file.getThumbnailLink());
                    item.setDataSource(2);
                    // An item counts as a folder when its size is below 1 and
                    // FileUtils.getFileExtension gives an empty extension for its name. A
                    // zero-size item whose name has an extension stays a file.
                    if (item.getSize() < 1 && item.getExtension().isEmpty() ){
                        item.setDirectory(true);
                    }

                    items.add(item);
                }
            }

            for(FileItem item:items){
                if (item.isDirectory()){
                    folders.add(item);
                } else {
                    files.add(item);
                }
            }

            SortUtils.sortFiles(folders, 0);
            SortUtils.sortFiles(files, 0);
            // The list is rebuilt so that every folder comes before every file.
            items.clear();
            items.addAll(folders);
            items.addAll(files);

        } catch (IOException e) {
            Timber.d(e);
        }
        return items;
    }

    @Override
    protected void onPostExecute(List<FileItem> items) {
        super.onPostExecute(items);
        // Called after every run, with either the sorted results or an empty list.
        delegate.onSearchSuccess(items);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    public interface TaskDelegate {
        void onSearchSuccess(List<FileItem> fileItems);
    }
}
