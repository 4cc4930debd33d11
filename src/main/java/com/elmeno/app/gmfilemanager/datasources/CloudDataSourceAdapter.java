package com.elmeno.app.gmfilemanager.datasources;

import android.os.AsyncTask;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.core.Callback2;
import com.elmeno.app.gmfilemanager.core.CloudDataSource;
import com.elmeno.app.gmfilemanager.core.ICloudDataSource;
import com.elmeno.app.gmfilemanager.core.IDataSource;
import com.elmeno.app.gmfilemanager.db.CopyFile;
import com.elmeno.app.gmfilemanager.explorer.ExplorerView;
import com.elmeno.app.gmfilemanager.model.TransferRecord;
import com.elmeno.app.gmfilemanager.models.DataSourceInfo;
import com.elmeno.app.gmfilemanager.models.FileItem;
import com.elmeno.app.gmfilemanager.models.FileOpenResult;
import com.elmeno.app.gmfilemanager.models.Permission;
import com.elmeno.app.gmfilemanager.models.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The explorer's cloud source (ICloudDataSource) over one of the program's CloudDataSources
 * (Google Drive, OneDrive, Dropbox, Facebook, FTP, Box, Mega). The source reports its listings to
 * the ExplorerView it was given; copies, moves and deletes run in the copy and delete services.
 * The source's items hold the full path (or id) in name and the display name in path, the
 * explorer's items the other way round.
 */
public class CloudDataSourceAdapter implements ICloudDataSource {

    private final CloudDataSource source;
    private final ExplorerView listener;

    public CloudDataSourceAdapter(CloudDataSource source, ExplorerView listener) {
        this.source = source;
        this.listener = listener;
    }

    /**
     * The source a data source stands for: the wrapped one for this adapter, else itself.
     */
    public static Object of(IDataSource dataSource) {
        return dataSource instanceof CloudDataSourceAdapter ? ((CloudDataSourceAdapter) dataSource).source : dataSource;
    }

    /**
     * The explorer's item in the form the sources, StorageDataSource and the adapters take: the
     * full path in name and the shown name in path.
     */
    public static com.elmeno.app.gmfilemanager.model.FileItem toSourceItem(FileItem item) {
        com.elmeno.app.gmfilemanager.model.FileItem sourceItem = new com.elmeno.app.gmfilemanager.model.FileItem();
        sourceItem.setName(item.getPath());
        sourceItem.setPath(item.getName());
        sourceItem.setDirectory(item.isDirectory());
        sourceItem.setSize(item.getSize());
        sourceItem.setModifiedDate(item.getDate());
        sourceItem.setCount(item.getDataSource());
        sourceItem.setExtension(item.getExtension());
        sourceItem.setSelected(item.isHidden());
        sourceItem.setThumbnail(item.getThumbnail());
        sourceItem.setFileId(item.getFileId());
        return sourceItem;
    }

    private static List<com.elmeno.app.gmfilemanager.model.FileItem> toSourceItems(List<FileItem> items) {
        List<com.elmeno.app.gmfilemanager.model.FileItem> sourceItems = new ArrayList<>();
        for (FileItem item : items) {
            sourceItems.add(toSourceItem(item));
        }
        return sourceItems;
    }

    @Override
    public int getDataSourceType() {
        return source.getDataSourceType();
    }

    @Override
    public void authentication() {
        source.authentication();
    }

    @Override
    public String getProviderName() {
        return source.getProviderName();
    }

    @Override
    public void setToken(String token) {
        source.setToken(token);
    }

    @Override
    public UserInfo getUserInfo() {
        return null;
    }

    @Override
    public void getFilesAsync(String path, int sortType) {
        source.getFilesAsync(path, sortType);
    }

    @Override
    public FileItem download(FileItem item, String path, int category) {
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
    public FileOpenResult getFiles(String filePath, int sortType) {
        return null;
    }

    /**
     * The new folder arrives with the source's next listing.
     */
    @Override
    public FileItem create(String path, String name) {
        source.create(path, name);
        return null;
    }

    @Override
    public void delete(FileItem item) {
        source.delete(toSourceItem(item), new Callback2() {
            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public List<FileItem> rename(FileItem item, String newName) {
        source.rename(toSourceItem(item), newName);
        return null;
    }

    @Override
    public void refresh() {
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
        source.share(toSourceItems(items));
    }

    @Override
    public Permission getPermission(FileItem fileItem) {
        return null;
    }

    /**
     * Drive and Box start a search task and report its hits to the listener; Dropbox, OneDrive
     * and Mega search in the call, which has to run off the main thread, and return the hits.
     * The call runs in the background, and returned hits go to the listener as Drive's do, under
     * the search results' parent.
     */
    @Override
    public List<FileItem> search(final String query, final int sortType) {
        new AsyncTask<Void, Void, List<com.elmeno.app.gmfilemanager.model.FileItem>>() {
            @Override
            protected List<com.elmeno.app.gmfilemanager.model.FileItem> doInBackground(Void... params) {
                return source.search(query, sortType);
            }

            @Override
            protected void onPostExecute(List<com.elmeno.app.gmfilemanager.model.FileItem> hits) {
                if (hits != null) {
                    com.elmeno.app.gmfilemanager.model.FileItem parent = new com.elmeno.app.gmfilemanager.model.FileItem();
                    parent.setPath(GmFileManagerApplication.getAppContext().getString(R.string.search_result_path));
                    parent.setName(parent.getPath());
                    listener.moveFiles(hits, parent);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return null;
    }

    @Override
    public DataSourceInfo getInfo() {
        TransferRecord record = source.getInfo();
        DataSourceInfo info = new DataSourceInfo();
        info.setDataSourceName(getProviderName());
        info.setTotalSpace(record.getTotalBytes());
        info.setUsableSpace(record.getDownloadedBytes());
        info.setFreeSpace(record.getTotalBytes() - record.getDownloadedBytes());
        return info;
    }

    @Override
    public boolean isExist(String filePath) {
        return false;
    }
}
