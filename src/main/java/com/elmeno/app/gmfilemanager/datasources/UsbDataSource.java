package com.elmeno.app.gmfilemanager.datasources;

import android.os.AsyncTask;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.core.ICloudDataSource;
import com.elmeno.app.gmfilemanager.db.CopyFile;
import com.elmeno.app.gmfilemanager.explorer.ExplorerView;
import com.elmeno.app.gmfilemanager.model.DirectoryListing;
import com.elmeno.app.gmfilemanager.model.TransferRecord;
import com.elmeno.app.gmfilemanager.models.DataSourceInfo;
import com.elmeno.app.gmfilemanager.models.FileItem;
import com.elmeno.app.gmfilemanager.models.FileOpenResult;
import com.elmeno.app.gmfilemanager.models.Permission;
import com.elmeno.app.gmfilemanager.models.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * USB storage (type 9) in the explorer: the explorer's presenter speaks ICloudDataSource,
 * StorageDataSource does the work on the granted document tree. A listing is reported the
 * way the cloud sources report it, through the presenter's ExplorerView: moveFiles, then selectFile
 * for the folder now open. An empty path is the root of the tree. Copy, move and delete go
 * through CopyService and DeleteLocalTask, which build StorageDataSource for type 9.
 */
public class UsbDataSource implements ICloudDataSource {

    private final StorageDataSource storage = new StorageDataSource();
    private final ExplorerView explorer;

    public UsbDataSource(ExplorerView explorer) {
        this.explorer = explorer;
        storage.setExplorer(explorer);
    }

    @Override
    public int getDataSourceType() {
        return storage.getDataSourceType();
    }

    @Override
    public void getFilesAsync(final String path, final int sortType) {
        new AsyncTask<Void, Void, DirectoryListing>() {
            @Override
            protected DirectoryListing doInBackground(Void... voids) {
                return storage.getFiles(path, sortType);
            }

            @Override
            protected void onPostExecute(DirectoryListing listing) {
                // The folder in the explorer's form: its tree path, named after its last part.
                com.elmeno.app.gmfilemanager.model.FileItem folder = new com.elmeno.app.gmfilemanager.model.FileItem();
                folder.setName(path);
                folder.setPath(path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf(':')) + 1));
                folder.setDirectory(true);
                folder.setCount(getDataSourceType());
                explorer.moveFiles(listing.getFiles(), folder);
                explorer.selectFile(folder);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public FileOpenResult getFiles(String filePath, int sortType) {
        return null;
    }

    @Override
    public FileItem getFile(String filePath) {
        return null;
    }

    @Override
    public List<FileItem> getRoots() {
        return new ArrayList<>();
    }

    @Override
    public FileItem create(String path, String name) {
        storage.create(path, name);
        FileItem folder = new FileItem();
        folder.setName(name);
        return folder;
    }

    @Override
    public void delete(FileItem item) {
        storage.delete(CloudDataSourceAdapter.toSourceItem(item), null);
    }

    @Override
    public List<FileItem> rename(FileItem item, String newName) {
        storage.rename(CloudDataSourceAdapter.toSourceItem(item), newName);
        return null;
    }

    @Override
    public void refresh() {
        explorer.refresh();
    }

    @Override
    public List<FileItem> copy(CopyFile copyfile, String target) {
        return null;
    }

    @Override
    public List<FileItem> move(CopyFile copyfile, String target) {
        return null;
    }

    @Override
    public void share(List<FileItem> items) {
        List<com.elmeno.app.gmfilemanager.model.FileItem> files = new ArrayList<>();
        for (FileItem item : items) {
            files.add(CloudDataSourceAdapter.toSourceItem(item));
        }
        storage.share(files);
    }

    @Override
    public Permission getPermission(FileItem fileItem) {
        return null;
    }

    @Override
    public List<FileItem> search(String query, int sortType) {
        return new ArrayList<>();
    }

    @Override
    public DataSourceInfo getInfo() {
        TransferRecord record = storage.getInfo();
        DataSourceInfo info = new DataSourceInfo();
        info.setDataSourceName(record.getUrl());
        info.setTotalSpace(record.getTotalBytes());
        info.setUsableSpace(record.getDownloadedBytes());
        return info;
    }

    @Override
    public boolean isExist(String filePath) {
        return true;
    }

    /**
     * The tree is granted before this source is made (ExplorerActivity); there is no sign-in.
     */
    @Override
    public void authentication() {
    }

    @Override
    public String getProviderName() {
        return GmFileManagerApplication.getAppContext().getString(R.string.usb_storage);
    }

    @Override
    public void setToken(String token) {
    }

    @Override
    public UserInfo getUserInfo() {
        return null;
    }

    @Override
    public FileItem download(FileItem item, String path, int category) {
        return null;
    }
}
