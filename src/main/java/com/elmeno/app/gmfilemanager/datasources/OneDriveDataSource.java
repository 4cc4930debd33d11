/*
 * Connects the file explorer to a OneDrive account through the OneDrive SDK. authentication starts
 * sign-in and loads cached quota from the database. success then stores the client in a static
 * field shared with OneDriveSync, refreshes the quota and shows the root folder. Listing, rename
 * and in-drive moves use the SDK's callback form and report to the ExplorerView, while delete,
 * create, copy and download go through task classes or background AsyncTasks. Each OneDrive item
 * becomes a FileItem whose name holds the item id and whose path holds the display name, so later
 * calls address items by getName().
 */
package com.elmeno.app.gmfilemanager.datasources;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.core.Callback2;
import com.elmeno.app.gmfilemanager.core.CloudDataSource;
import com.elmeno.app.gmfilemanager.core.callbacks.CopyCallback;
import com.elmeno.app.gmfilemanager.core.callbacks.DownloadCallback;
import com.elmeno.app.gmfilemanager.db.CloudSourceInfo;
import com.elmeno.app.gmfilemanager.db.CloudSourceInfoDao;
import com.elmeno.app.gmfilemanager.db.CopyFile;
import com.elmeno.app.gmfilemanager.db.DaoSession;
import com.elmeno.app.gmfilemanager.explorer.ExplorerView;
import com.elmeno.app.gmfilemanager.model.DirectoryListing;
import com.elmeno.app.gmfilemanager.model.FileItem;
import com.elmeno.app.gmfilemanager.model.TransferRecord;
import com.elmeno.app.gmfilemanager.tasks.onedrive.CopyTask;
import com.elmeno.app.gmfilemanager.tasks.onedrive.CreateFolderTask;
import com.elmeno.app.gmfilemanager.tasks.onedrive.DeleteTask;
import com.elmeno.app.gmfilemanager.tasks.onedrive.DownloadTask;
import com.elmeno.app.gmfilemanager.tasks.onedrive.OneDriveSync;
import com.elmeno.app.gmfilemanager.utils.FileUtils;
import com.elmeno.app.gmfilemanager.utils.ImageLoader;
import com.elmeno.app.gmfilemanager.utils.SortUtils;
import com.onedrive.sdk.extensions.IItemCollectionPage;
import com.onedrive.sdk.extensions.IOneDriveClient;
import com.onedrive.sdk.extensions.ISearchCollectionPage;
import com.onedrive.sdk.extensions.Item;
import com.onedrive.sdk.extensions.ItemReference;
import com.onedrive.sdk.extensions.OneDriveClient;
import com.onedrive.sdk.core.ClientException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * OneDrive-backed data source. It also serves as its own sign-in callback: success receives the
 * client once authentication succeeds, and failure receives a sign-in failure.
 */
public class OneDriveDataSource implements CloudDataSource, DeleteTask.DeleteCallback, DownloadTask.DownloadCallback, com.onedrive.sdk.concurrency.ICallback<IOneDriveClient> {

    /**
     * Summary record for this source. getInfo creates it, and success's quota task writes into it
     * afterwards, so getInfo must have run before that task finishes.
     */
    private TransferRecord storageInfo;
    /**
     * This field is static, so every instance shares the client that was set last. It stays null
     * until success runs, so any file operation called before sign-in completes will throw.
     */
    private static IOneDriveClient client;
    /**
     * Filled by OneDriveDataSourceMembersInjector during the constructor's inject call. It caches
     * quota per cloudId in CloudSourceInfo rows.
     */
    DaoSession daoSession;

    /**
     * Needed by loginAndBuildClient for the sign-in UI and by failure for its toast, so it must be
     * set before authentication runs.
     */
    private Activity activity;
    /**
     * Receives listings and refresh requests. Several callbacks dereference it without a null
     * check, so it must be set before sign-in completes.
     */
    private ExplorerView explorer;
    /**
     * Key for this account's CloudSourceInfo row, and also copied into the summary record by
     * getInfo.
     */
    private int cloudId;

    /**
     * Injection runs here, so daoSession is set as soon as the object exists, and getInfo can
     * query it straight away.
     */
    public OneDriveDataSource(){
        ((GmFileManagerApplication) GmFileManagerApplication.getAppContext()).getAppComponent().inject(this);

    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setExplorer(ExplorerView explorer) {
        this.explorer = explorer;
    }

    @Override
    public void setCloudId(long cloudId) {
        // A narrowing cast: an id outside the int range wraps, and would then match a different
        // CloudSourceInfo row.
        this.cloudId = (int) cloudId;
    }

    @Override
    public void authentication() {

        // The client is built asynchronously. The success and failure methods on this
        // object receive the result.
        com.onedrive.sdk.core.IClientConfig clientConfig = com.onedrive.sdk.core.DefaultClientConfig.createWithAuthenticator(com.elmeno.app.gmfilemanager.utils.onedrive.OneDriveAuth.createConfig());
         new OneDriveClient.Builder()
                .fromConfig(clientConfig)
                .loginAndBuildClient(activity, this);
        // Runs right after login is started, without waiting for it, so storageInfo exists and
        // shows cached quota until success refreshes it.
        getInfo();
    }

    @Override
    public void setToken(String token) {

    }

    @Override
    public DirectoryListing getFiles(String dir, int sort_by) {
        // Listing is offered only through getFilesAsync; this synchronous form returns null.
        return null;
    }

    @Override
    public void getFilesAsync(final String folderId, final int sort_by) {


        // An empty id stands for the drive root. The root is listed through its children
        // collection, and any other folder is fetched as an item with its children expanded.
        if (folderId.isEmpty()) {
            client.getDrive().getRoot().getChildren()
                    .buildRequest()
                    .expand("thumbnails(select=small)")
                    .get(new com.onedrive.sdk.concurrency.ICallback<IItemCollectionPage>() {
                        @Override
                        public void success(IItemCollectionPage aVoid) {

                            List<FileItem> files = new ArrayList<>();
                            List<FileItem> folders = new ArrayList<>();

                            // Only the current page of children is read; further pages are not
                            // requested.
                            for (Item last : aVoid.getCurrentPage()) {

                                FileItem f = new FileItem();

                                f.setPath(last.name);
                                f.setName(last.id);
                                f.setSize(last.size);
                                f.setLabel(FileUtils.getFileExtension(last.name));
                                // The modification time is stored in epoch milliseconds.
                                f.setLastAccess(last.lastModifiedDateTime.getTime());
                                f.setCount( 3);

                                   if (last.thumbnails!=null && last.thumbnails.getCurrentPage()!=null && !last.thumbnails.getCurrentPage().isEmpty()){

                                       // The thumbnail URL is kept in parentName; getImage later
                                       // loads it from there.
                                       f.setParentName(last.thumbnails.getCurrentPage().get(0).small.url);
                                   }

                                // Items with a folder facet are folders. Folders are sorted
                                // separately and placed ahead of the files.
                                if (last.folder != null) {
                                    f.setDirectory(true);
                                    folders.add(f);
                                } else {
                                        files.add(f);
                                }

                            }

                            // Each group is sorted on its own, and then the files are appended
                            // after the folders. For example, children b.txt, Docs and a.txt
                            // sorted by name give [Docs, a.txt, b.txt].
                            List<FileItem> tempFiles = SortUtils.sort(files, sort_by);
                            List<FileItem> tempFIlders = SortUtils.sort(folders, sort_by);
                            tempFIlders.addAll(tempFiles);

                            // Describes the folder now shown: an empty name marks the root, which
                            // matches the empty id used by getFilesAsync, move and uploadBytes.
                            FileItem fileItem = new FileItem();
                            fileItem.setName("");

                            explorer.moveFiles(tempFIlders, fileItem);
                        }

                        @Override
                        public void failure(ClientException e) {

                        }
                    });
        } else {

            client.getDrive()
                    .getItems(folderId)
                    .buildRequest()
                    .expand("children(expand=thumbnails(select=small))")
                    .get(new com.onedrive.sdk.concurrency.ICallback<Item>() {
                        @Override
                        public void success(Item aVoid) {


                            List<FileItem> files = new ArrayList<>();
                            List<FileItem> folders = new ArrayList<>();
                            // If the item or its children are missing, the result is an empty
                            // list, but aVoid.name below is still read.
                            if (aVoid!=null && aVoid.children!=null && aVoid.children.getCurrentPage()!=null){

                                for (Item last:aVoid.children.getCurrentPage()){
                                    FileItem f = new FileItem();

                                    f.setPath(last.name);
                                    f.setName(last.id);
                                    f.setSize(last.size);
                                    f.setLabel(FileUtils.getFileExtension(last.name));
                                    f.setLastAccess(last.lastModifiedDateTime.getTime());
                                    f.setCount( 3);
                                    if (last.thumbnails!=null && last.thumbnails.getCurrentPage()!=null && !last.thumbnails.getCurrentPage().isEmpty()){

                                        f.setParentName(last.thumbnails.getCurrentPage().get(0).small.url);
                                    }

                                if (last.folder != null) {
                                    f.setDirectory(true);
                                    folders.add(f);
                                } else {
                                        files.add(f);
                                }
                                }
                            }
                                    List<FileItem> tempFiles = SortUtils.sort(files, sort_by);
                                    List<FileItem> tempFIlders = SortUtils.sort(folders, sort_by);
                                    tempFIlders.addAll(tempFiles);

                                    FileItem fileItem = new FileItem();
                                    // The current folder is described by its id and display name,
                                    // so the explorer can pass the id back when it lists this
                                    // folder again.
                                    fileItem.setName(folderId);
                                    fileItem.setPath(aVoid.name);

                                    explorer.moveFiles(tempFIlders, fileItem);

                        }

                        @Override
                        public void failure(ClientException e) {

                        }
                    });
        }
    }

    @Override
    public List<FileItem> getRoots() {
        return null;
    }

    @Override
    public String getProviderName() {
        return "One Drive";
    }

    @Override
    public List<FileItem> copy(final CopyFile file, final String oldPath, FileUtils.ProgressListener2 whereTo, final CopyCallback callback) {
        // The method always returns null, and only the in-drive branch reports to callback. The
        // upload branch returns once the blocking put has finished.
        int type = file.getDatasourceType();
        // The source type 1 is uploaded; any other is an item of this drive, copied within it.
        if (type == 1) {
            uploadBytes(file, oldPath);
        } else {
            new CopyTask(client, oldPath, file, new CopyTask.TaskDelegate() {
                @Override
                public void onCopySuccess() {
                    callback.onComplete();
                }

                @Override
                public void onCopyFailed() {
                    callback.onError(null);
                }
            }).execute();
        }

        return null;
    }

    /**
     * Reads the whole local file named by file.getPath() into memory, then writes it in one
     * content PUT under the folder oldPath, or under the root when oldPath is empty. The target
     * child is addressed by file.getFileName().
     */
    private void uploadBytes(CopyFile file, String oldPath) {
        String toUpload = file.getPath();
        File fileName = new File(toUpload);
        // The buffer is sized from the file's length, so the whole file is held in memory at once.
        byte[] bytes = new byte[(int) fileName.length()];

        BufferedInputStream bis = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(fileName);
            bis = new BufferedInputStream(fis);
            bis.read(bytes, 0, bytes.length);

        } catch (Exception e) {
            timber.log.Timber.d(e);
            // Any read failure stops the upload by rethrowing it unchecked. The finally block
            // still closes both streams first.
            throw new RuntimeException(e);
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    timber.log.Timber.d(e);
                }
            }
            if (fis!= null){
                try {
                    fis.close();
                } catch (IOException e) {
                    timber.log.Timber.d(e);
                }
            }
        }

        if (oldPath.isEmpty()){
            // The request is built without a callback, so the put blocks the calling thread until
            // the upload ends.
            client.getDrive().getRoot().getChildren().byId(file.getFileName()).getContent().buildRequest().put(bytes);
        }else {

            client.getDrive().getItems(oldPath).getChildren().byId(file.getFileName()).getContent().buildRequest().put(bytes);
        }
    }

    @Override
    public List<FileItem> move(CopyFile copyFile, String newDirectory, FileUtils.ProgressListener2 whereTo, final CopyCallback callback) {
        int type = copyFile.getDatasourceType();
        if (type == 1) {
            uploadBytes(copyFile, newDirectory);
            // After the upload, the local original is deleted, and no callback is passed for that
            // delete. copyFile.getPath() is the local path in this branch.
            LocalFileDataSource localDataSource = new LocalFileDataSource();
            FileItem item = new FileItem();
            item.setName(copyFile.getPath());
            localDataSource.delete(item, null);
        } else {
            // A move within the drive gives the item a new parent (the root by the id One Drive
            // gives it, "" in the app).
            Item change = new Item();
            change.parentReference = new ItemReference();
            // When newDirectory is empty, the root's real id is fetched first with a blocking get.
            // For example, a move to "" sets the parent id to whatever id the drive returns for
            // its root.
            change.parentReference.id = newDirectory.isEmpty() ? client.getDrive().getRoot().buildRequest().get().id : newDirectory;
            // In this branch copyFile.getPath() holds the OneDrive item id, not a local path.
            client.getDrive().getItems(copyFile.getPath()).buildRequest().update(change, new com.onedrive.sdk.concurrency.ICallback<Item>() {
                @Override
                public void success(Item aVoid) {
                    callback.onComplete();
                }

                @Override
                public void failure(ClientException e) {

                }
            });
        }

        return null;
    }

    @Override
    public void delete(FileItem file, Callback2 callback) {
        // Passing this as the DeleteCallback means onDeleted refreshes the explorer when the task
        // finishes.
        DeleteTask deleteTask = new DeleteTask(client, file, this, callback);
        deleteTask.execute();
    }

    @Override
    public List<FileItem> rename(FileItem f, String newPath) {
        // Only the name is set on the patch item, so the update changes the name and leaves the
        // other fields as they are.
        Item change = new Item();
        change.name = newPath;
        // This uses the client held by OneDriveSync, which success keeps equal to this class's
        // client.
        OneDriveSync.client.getDrive().getItems(f.getName()).buildRequest().update(change, new com.onedrive.sdk.concurrency.ICallback<Item>() {
            @Override
            public void success(Item aVoid) {
                        explorer.refresh();
            }

            @Override
            public void failure(ClientException e) {

            }
        });

        return null;
    }

    @Override
    public FileItem create(String newFolder, String path) {

        FileItem item = new FileItem();
        item.setName(newFolder);

        CreateFolderTask createFolderTask = new CreateFolderTask(client, path, item, this);
        // Runs on the shared thread pool, so it can overlap with other AsyncTasks instead of
        // queueing behind them.
        createFolderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        return null;
    }

    @Override
    public Bitmap getImage(FileItem item , int size) {
        // Loads the thumbnail URL stored in parentName as a size by size bitmap. The get call
        // blocks. Directories, and any load that throws IOException, give null.
        Bitmap bmThumbnail = null;
        try {
            if (!item.isDirectory()) {
                bmThumbnail = ImageLoader.getInstance().load(item.getParentName()).
                        resize(size, size).
                        get();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmThumbnail;
    }

    @Override
    public void downloadFile(FileItem file, String into, FileUtils.ProgressListener2 progressListener2, DownloadCallback callback) {

        // The download runs synchronously on the caller's thread, and its resulting file is passed
        // straight to onFileReady.
        callback.onFileReady( OneDriveSync.downloadItem(client, into, file, progressListener2));



    }

    @Override
    public void uploadFile(File file, FileItem moveTo, final FileUtils.ProgressListener2 whereTo, final CopyCallback callback) {

        // moveTo.getName() is the target folder's item id. whereTo goes to OneDriveSync for
        // progress, and this callback's own progress method ignores its values.
        OneDriveSync.uploadItem(client, moveTo.getName(), file, whereTo, new com.onedrive.sdk.concurrency.IProgressCallback<Item>() {
            @Override
            public void progress(long l, long l1) {

            }

            @Override
            public void success(Item aVoid) {
                callback.onComplete();
            }

            @Override
            public void failure(ClientException e) {
                // Only the exception's cause is passed on, and it can be null if the SDK gave
                // none.
                callback.onError(e.getCause());

            }
        });
    }

    /**
     * Downloads the item (id in getName(), file name in getPath()) into savePath off the main
     * thread. requestCode 2 is a move: the OneDrive original is deleted once the copy is local.
     */
    public FileItem download(final FileItem fileItem, final String savePath, final int requestCode) {
        new AsyncTask<Void, Void, File>() {
            @Override
            protected File doInBackground(Void... voids) {
                File downloaded = OneDriveSync.downloadItem(client, savePath, fileItem, new FileUtils.ProgressListener2() {
                    @Override
                    public void onProgress(long fsize, long pos, String fname) {

                    }
                });
                if (requestCode == 2 && downloaded != null) {
                    // This runs in the background thread, only after a non-null download, so the
                    // remote item is never removed when nothing arrived locally.
                    client.getDrive().getItems(fileItem.getName()).buildRequest().delete();
                }
                return downloaded;
            }

            @Override
            protected void onPostExecute(File downloaded) {
                if (explorer != null) {
                    explorer.refresh();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Returns null at once; the outcome shows up only through the explorer refresh.
        return null;
    }

    /**
     * The signed-in client (null before sign-in).
     */
    public IOneDriveClient getResult() {
        return client;
    }

    @Override
    public void share(List<FileItem> toShare) {

    }

    @Override
    public int getDataSourceType() {
        return 3;
    }

    @Override
    public void success(IOneDriveClient u) {

        // Both static fields get the same client, so rename, which goes through
        // OneDriveSync.client, reaches the same account as every other operation.
        client = u;
        OneDriveSync.client = u;

        FileItem fileItem = new FileItem();
        fileItem.setName("");

        new AsyncTask<Object, Void, com.onedrive.sdk.extensions.Drive>() {
            @Override
            protected com.onedrive.sdk.extensions.Drive doInBackground(Object[] objects) {
                // A blocking drive request, so it has to run here in the background rather than in
                // onPostExecute.
                return client.getDrive().buildRequest().get();
            }

            @Override
            protected void onPostExecute(com.onedrive.sdk.extensions.Drive quota) {
                super.onPostExecute(quota);

                if (quota!= null && quota.quota !=null){
                    boolean exists = true;
                    // At most one row is expected per cloudId, since unique() returns a single
                    // match or null.
                    CloudSourceInfo cloudSourceInfo = daoSession.getCloudSourceInfoDao()
                            .queryBuilder()
                            .where(CloudSourceInfoDao.Properties.CloudId.eq(cloudId))
                            .unique();

                    if (cloudSourceInfo == null){
                        cloudSourceInfo = new CloudSourceInfo();
                        exists = false;
                    }

                    cloudSourceInfo.setCloudId(cloudId);
                    cloudSourceInfo.setTotalSpace(quota.quota.total);
                    cloudSourceInfo.setUsedSpace(quota.quota.used);

                    if (daoSession!=null){
                        if (!exists){
                            daoSession.getCloudSourceInfoDao().insert(cloudSourceInfo);
                        }else {
                            // An existing row is replaced in place with the new totals.
                            daoSession.getCloudSourceInfoDao().insertOrReplace(cloudSourceInfo);
                        }
                    }

                    // Live quota overwrites the cached figures: the total goes into totalBytes,
                    // and the remaining space goes into both endTime and downloadedBytes.
                    storageInfo.setTotalBytes(quota.quota.total);
                    storageInfo.setEndTime(quota.quota.remaining);
                    storageInfo.setDownloadedBytes(quota.quota.remaining);
                }
            }
        }.execute();

        // The root is shown at once, without waiting for the quota task above.
        explorer.selectFile(fileItem);
        explorer.refresh();



    }

    @Override
    public void failure(ClientException ex) {
        // activity must be non-null here, since it supplies the context for the toast.
        Toast.makeText(activity, ex.toString(), Toast.LENGTH_SHORT).show();

    }

    @Override
    public TransferRecord getInfo() {
        // Each call builds a new record from cached database values only, with no network request.
        // The provider name goes into url, and cloudId goes into progress.
        storageInfo = new TransferRecord();
        storageInfo.setUrl(getProviderName());
        storageInfo.setProgress(cloudId);


        CloudSourceInfo cloudSourceInfo = daoSession.getCloudSourceInfoDao().queryBuilder().where(CloudSourceInfoDao.Properties.CloudId.eq(cloudId)).unique();
        if (cloudSourceInfo !=null){
            storageInfo.setDownloadedBytes(cloudSourceInfo.getUsedSpace());
            storageInfo.setTotalBytes(cloudSourceInfo.getTotalSpace());
            // Free space is derived from the cached totals. For example, 5000 total and 1200 used
            // gives an endTime of 3800.
            storageInfo.setEndTime(storageInfo.getTotalBytes() - storageInfo.getDownloadedBytes());
        }

        return storageInfo;
    }

    @Override
    public List<FileItem> search(String query,int sort_by) {

        // A blocking search call, so it must not run on the main thread. It returns only the first
        // page of results, or null when the search fails.
        ISearchCollectionPage object;
        try {
            object = client.getDrive().getRoot().getSearch(query).buildRequest().get();
        } catch (ClientException e) {
            timber.log.Timber.d(e);
            return null;
        }

        List<FileItem> files = new ArrayList<>();
        List<FileItem> folders = new ArrayList<>();

        // No thumbnails are requested here, so search results leave parentName unset.
        for (Item last : object.getCurrentPage()) {

            FileItem f = new FileItem();

            f.setPath(last.name);
            f.setName(last.id);
            f.setSize(last.size);
            f.setLabel(FileUtils.getFileExtension(last.name));
            f.setLastAccess(last.lastModifiedDateTime.getTime());
            f.setCount(3);


            if (last.folder != null) {
                f.setDirectory(true);
                folders.add(f);

            } else {
                    files.add(f);
            }
        }


        // As in the listings, sorted folders come first, followed by the sorted files.
        List<FileItem> tempFiles = SortUtils.sort(files, sort_by);
        List<FileItem> tempFIlders = SortUtils.sort(folders, sort_by);
        tempFIlders.addAll(tempFiles);
        return tempFIlders;


    }

    @Override
    public void onDownloaded(File downloaded) {

        // Called by DownloadTask: a downloaded file is opened in the explorer, and a null result
        // falls back to a plain refresh.
        if (downloaded!= null){
            explorer.openDirectory(downloaded);
        }else {
            explorer.refresh();
        }

    }

    @Override
    public void onDeleted() {
        // The null check lets a delete finish after the explorer has been detached.
        if (explorer!=null){
            explorer.refresh();
        }
    }
}
