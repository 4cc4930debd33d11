/*
 * Connects the file explorer to a Dropbox account through a DbxClientV2 that createClient builds
 * from the token given to setToken, so setToken must come before any call that talks to Dropbox.
 * Listing, copy, move, rename, folder creation, sharing and account queries run as AsyncTasks.
 * Their results come back through the listener methods here, which update explorerView and the
 * Cloud and CloudSourceInfo rows in daoSession. search, delete, downloadFile and uploadFile
 * instead call Dropbox on the caller's thread. currentPath holds the destination of the last copy
 * or move, and onDownloadFinish later passes it to DropboxSyncTask.
 */
package com.elmeno.app.gmfilemanager.datasources;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.StrictMode;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.files.Metadata;
import com.dropbox.core.v2.files.SearchMatch;
import com.dropbox.core.v2.files.SearchResult;
import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.core.Callback2;
import com.elmeno.app.gmfilemanager.core.CloudDataSource;
import com.elmeno.app.gmfilemanager.core.callbacks.CopyCallback;
import com.elmeno.app.gmfilemanager.core.listeners.CloudDownloadListener;
import com.elmeno.app.gmfilemanager.core.callbacks.DownloadCallback;
import com.elmeno.app.gmfilemanager.db.Cloud;
import com.elmeno.app.gmfilemanager.db.CloudDao;
import com.elmeno.app.gmfilemanager.db.CloudSourceInfo;
import com.elmeno.app.gmfilemanager.db.CloudSourceInfoDao;
import com.elmeno.app.gmfilemanager.db.CopyFile;
import com.elmeno.app.gmfilemanager.db.DaoSession;
import com.elmeno.app.gmfilemanager.explorer.ExplorerView;
import com.elmeno.app.gmfilemanager.model.DirectoryListing;
import com.elmeno.app.gmfilemanager.model.FileItem;
import com.elmeno.app.gmfilemanager.model.ServerCredentials;
import com.elmeno.app.gmfilemanager.model.TransferRecord;
import com.elmeno.app.gmfilemanager.tasks.dropbox.AccountInfoTask;
import com.elmeno.app.gmfilemanager.tasks.dropbox.BatchDownloadTask;
import com.elmeno.app.gmfilemanager.tasks.dropbox.CopyTask;
import com.elmeno.app.gmfilemanager.tasks.dropbox.CreateFolderTask;
import com.elmeno.app.gmfilemanager.tasks.dropbox.DatasourceInfoTask;
import com.elmeno.app.gmfilemanager.tasks.dropbox.DropboxSyncTask;
import com.elmeno.app.gmfilemanager.tasks.dropbox.DropboxThumbnailHandler;
import com.elmeno.app.gmfilemanager.tasks.dropbox.DropboxTransfer;
import com.elmeno.app.gmfilemanager.tasks.dropbox.ListFolderTask;
import com.elmeno.app.gmfilemanager.tasks.dropbox.RenameTask;
import com.elmeno.app.gmfilemanager.utils.FileUtils;
import com.elmeno.app.gmfilemanager.utils.SortUtils;
import com.elmeno.app.gmfilemanager.utils.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DropboxDataSource implements CloudDownloadListener, CloudDataSource, CopyTask.CopyListener, CreateFolderTask.CreateFolderListener,
        DatasourceInfoTask.TaskDelegate, ListFolderTask.ListFolderListener
        , RenameTask.RenameListener, BatchDownloadTask.BatchDownloadListener,
        DropboxSyncTask.FinishCallback , AccountInfoTask.AccountListener {
    /**
     * The application's injector fills this in the constructor, and every database access here
     * uses it.
     */
    DaoSession daoSession;

    /**
     * Destination of the most recent copy or move, read by onDownloadFinish to start the sync.
     */
    private String currentPath;
    private int cloudId;
    /**
     * Set by setToken or setCloudId. createClient reads it, and onSuccess(FullAccount) looks up
     * the Cloud row whose Token equals it.
     */
    private String accessToken;
    private ExplorerView explorerView;

    /**
     * Built on first use in getInfo and then reused, so every caller shares and sees the same
     * mutated object.
     */
    TransferRecord storageInfo;
    private com.dropbox.core.v2.DbxClientV2 dropboxClient;

    /**
     * The last listing delivered to onFilesReceived. getRoots hands out copies of it.
     */
    private List<FileItem> fileList;
    private Activity activity;
    private ServerCredentials accountInfo;

    public DropboxDataSource() {
        GmFileManagerApplication application = (GmFileManagerApplication) GmFileManagerApplication.getAppContext();
        application.getAppComponent().inject(this);
    }
    public com.dropbox.core.v2.DbxClientV2 createClient() {
        // Create Dropbox client
        com.dropbox.core.DbxRequestConfig requestConfig = new com.dropbox.core.DbxRequestConfig("dropbox/sample-app",
                "en_US");
        // The API's host: the system property dropbox.api.url, spoken to in its own scheme and port
        // (the SDK's addresses have https and no port); Dropbox's own hosts when unset.
        String apiUrl = System.getProperty("dropbox.api.url");
        if (apiUrl != null) {
            final okhttp3.HttpUrl base = okhttp3.HttpUrl.parse(apiUrl);
            String host = base.host();
            requestConfig = new com.dropbox.core.DbxRequestConfig("dropbox/sample-app", "en_US",
                    new com.dropbox.core.http.OkHttp3Requestor(com.dropbox.core.http.OkHttp3Requestor.defaultOkHttpClient()) {
                        @Override
                        protected void configureRequest(okhttp3.Request.Builder request) {
                            request.url(request.build().url().newBuilder().scheme(base.scheme()).port(base.port()).build());
                        }
                    });
            // The one configured host serves all four roles DbxHost takes: api, content, web and
            // notify.
            return new com.dropbox.core.v2.DbxClientV2(requestConfig, accessToken, new com.dropbox.core.DbxHost(host, host, host, host));
        }
        // Without the property, the client uses the SDK's default Dropbox hosts.
        return new com.dropbox.core.v2.DbxClientV2(requestConfig, accessToken);
    }

    public void setActivity(Activity activity){
        this.activity=activity;
    }

    /**
     * Downloads the file (Dropbox path in getPathLower(), revision in getRev()) into savePath.
     * requestCode 3 is a move: the Dropbox original is deleted once the copy is local.
     */
    public void download(final com.elmeno.app.gmfilemanager.models.FileItem fileItem, String savePath, final int requestCode) {
        new com.elmeno.app.gmfilemanager.tasks.dropbox.DownloadTask(dropboxClient, new com.elmeno.app.gmfilemanager.tasks.dropbox.DownloadTask.TaskDelegate() {
            @Override
            public void onError(Exception e) {
                timber.log.Timber.e(e);
            }

            @Override
            public void onOpenComplete(com.elmeno.app.gmfilemanager.models.FileItem result, File localFile) {
            }

            @Override
            public void onDownloadComplete(File result, int action) {
                // The delete runs on its own thread so the network call does not block the thread
                // that delivers this callback. If it fails, the error is only logged and the
                // Dropbox original remains.
                if (requestCode == 3) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                dropboxClient.files().delete(fileItem.getPathLower());
                            } catch (com.dropbox.core.DbxException e) {
                                timber.log.Timber.e(e);
                            }
                        }
                    }).start();
                }
                if (explorerView != null) {
                    explorerView.refresh();
                }
            }
        }, new File(savePath), requestCode).execute(fileItem);
    }

    public void setExplorer(ExplorerView explorerView){
        this.explorerView=explorerView;
    }

    @Override
    public void setToken(String token){
        // The client is rebuilt for the new token, and ImageLoader is re-initialised with it.
        this.accessToken=token;
        dropboxClient=createClient();
        ImageLoader.init(GmFileManagerApplication.getAppContext(), dropboxClient);
    }
    @Override
    public void setCloudId(long cloudId) {
        this.cloudId = (int) cloudId;
        // Only accessToken is updated here, and the client is not rebuilt. DatasourceInfoTask
        // therefore uses the client from the last setToken, and its space figures arrive in
        // onSpaceUsageReceived under this cloudId.
        Cloud cloud = daoSession.getCloudDao().queryBuilder().where(CloudDao.Properties.Id.eq(cloudId)).unique();
        accessToken = cloud.getToken();
        DatasourceInfoTask dropboxUserTask = new DatasourceInfoTask(dropboxClient,this);
        dropboxUserTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void authentication() {
        if (explorerView != null) {
            explorerView.showLoading();
        }
        // The account details arrive in onSuccess(FullAccount), and a failure arrives in onError,
        // which hides the loading state.
        AccountInfoTask accountInfoTask = new AccountInfoTask(dropboxClient, this);
        accountInfoTask.execute();
    }

    @Override
    public void getFilesAsync(String path, int sortMode) {
        explorerView.showLoading();
        // The listing arrives in onFilesReceived, which stores it for getRoots and hides the
        // loading state.
        new ListFolderTask(dropboxClient, this, sortMode).execute(path);
    }

    @Override
    public List<FileItem> getRoots() {
        // A copy, so callers can change the returned list without touching the stored listing.
        List<FileItem> roots = new ArrayList<>(fileList);
          return roots;
    }

    @Override
    public int getDataSourceType() {
        return 5;
    }

    @Override
    public String getProviderName() {
        return "Dropbox";
    }

    @Override
    public DirectoryListing getFiles(String path, int sortMode) {
        return null;
    }

    @Override
    public TransferRecord getInfo() {
        // activity must be set through setActivity before this runs, because it supplies the
        // label. The fields map as in the cached record: progress holds the cloud id,
        // downloadedBytes the used space, totalBytes the allocation and endTime the free space.
        // For example, 10000 total and 2500 used give 7500.
        if (storageInfo == null)
            storageInfo = new TransferRecord();
        storageInfo.setUrl(activity.getString(R.string.dropbox));
        storageInfo.setProgress(cloudId);
        CloudSourceInfo cloudSourceInfo = daoSession.getCloudSourceInfoDao().queryBuilder().where(CloudSourceInfoDao.Properties.CloudId.eq(cloudId)).unique();
        if (cloudSourceInfo != null) {
            storageInfo.setDownloadedBytes(cloudSourceInfo.getUsedSpace());
            storageInfo.setTotalBytes(cloudSourceInfo.getTotalSpace());
            storageInfo.setEndTime(storageInfo.getTotalBytes() - storageInfo.getDownloadedBytes());
        }
        return storageInfo;
    }

    @Override
    public List<FileItem> search(String name, int sortMode) {

        explorerView.showLoading();
        List<FileItem> fileList = new ArrayList<>();

        try {
            // Runs on the caller's thread. The empty path searches from the root of the account.
            SearchResult sr = dropboxClient.files().search("", name);

            List<FileItem> nonFolderFiles = new ArrayList<>();

            if (sr != null) {
                for (SearchMatch entry : sr.getMatches()) {
                    Metadata m = entry.getMetadata();
                    FileItem item = new FileItem();
                    // In this class's items, path holds the display name and name holds the
                    // lower-case Dropbox path. delete() reads name as the Dropbox path, and
                    // downloadFile() swaps the two back.
                    item.setPath(m.getName());
                    item.setName(m.getPathLower());
                    item.setLabel(FileUtils.getFileExtension(m.getName()));
                    item.setMimeType(m.getPathLower());
                    item.setCount(5);
                    // Only FileMetadata carries a date, revision and size. Any other kind of
                    // metadata is marked as a directory.
                    if (m instanceof com.dropbox.core.v2.files.FileMetadata) {
                        item.setModifiedDate(((com.dropbox.core.v2.files.FileMetadata) m).getClientModified());
                        item.setPermissions(((com.dropbox.core.v2.files.FileMetadata) m).getRev());
                        item.setSize(((com.dropbox.core.v2.files.FileMetadata) m).getSize());
                        nonFolderFiles.add(item);
                    } else {
                        item.setDirectory(true);
                        fileList.add(item);
                    }
                }

                // Folders and files are sorted separately with the same mode, and then the files
                // are appended, so every folder comes before every file.
                nonFolderFiles = SortUtils.sort(nonFolderFiles, sortMode);
                fileList = SortUtils.sort(fileList, sortMode);
                fileList.addAll(nonFolderFiles);
            }

        } catch (DbxException e) {
            // The exception can only come from the search call, so a failed search returns an
            // empty list and the error is only logged at debug level.
            timber.log.Timber.d(e);
        }

        explorerView.hideLoading();

        return fileList;
    }

    @Override
    public List<FileItem> copy(CopyFile copyFile, String path, FileUtils.ProgressListener2 progressListener2, final CopyCallback copyCallback) {
        // Recorded before the task starts so that onDownloadFinish can sync to this destination.
        currentPath=path;
        // execute() runs on AsyncTask's serial executor, whereas move() uses the thread pool. The
        // boolean true selects copy and false selects move.
        new CopyTask(dropboxClient, this, copyFile, true, copyCallback).execute(path);
        return null;
    }

    @Override
    public List<FileItem> move(CopyFile moveFile, String path, FileUtils.ProgressListener2 progressListener2, final CopyCallback copyCallback) {
        currentPath=path;
        new CopyTask(dropboxClient, this, moveFile, false, copyCallback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, path);
        return null;
    }

    @Override
    public void delete(FileItem fileItem, final Callback2 callback) {
        try {
            // Permitting everything lets the blocking network call below run on the current
            // thread. The policy stays in force for that thread afterwards.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            // name holds the Dropbox path, as search() sets it.
            dropboxClient.files().delete(fileItem.getName());
        } catch (DbxException e) {
            timber.log.Timber.d(e);
        }
        // The callback fires whether or not the delete succeeded, because the exception above is
        // only logged.
        if (callback != null) {
            callback.onComplete();
        }
    }
    @Override
    public List<FileItem> rename(FileItem fileItem, String newName) {
        new RenameTask(dropboxClient, this, fileItem).execute(newName);
        return null;
    }

    @Override
    public FileItem create(String destination, String name) {
        // The new folder is not returned. The task reports it through the CreateFolderListener
        // methods here.
        new CreateFolderTask(dropboxClient, this, new File(destination), name).execute();
        return null;
    }
    @Override
    public void share(List<FileItem> fileItems) {
        // Downloads the items first. onFilesPicked then turns the local files into URIs for
        // explorerView.shareUris.
        new BatchDownloadTask(dropboxClient, this, null, fileItems).execute();
    }
    @Override
    public Bitmap getImage(FileItem fileItem, int thumbnailSize) {
        Bitmap bitmap = null;
        try {
            if(!fileItem.isDirectory()) {
                // Only non-directory media files get a thumbnail. The static size step is set
                // before the load so the handler can read it.
                if (fileItem.isMediaFile()) {
                    setThumbnailSize(thumbnailSize);
                    bitmap = ImageLoader.getInstance().load(DropboxThumbnailHandler.buildUri(fileItem)).resize(thumbnailSize, thumbnailSize).get();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
    // Picks the thumbnail size step for the requested pixel size
    private void setThumbnailSize(int desiredThumbSize){
        // One step is added for each threshold passed: sizes up to 32 give 0, up to 64 give 1, up
        // to 128 give 2, up to 640 give 3, and anything larger gives 4. For example, 100 passes 32
        // and 64 and gives 2.
        int mThumbType = 0;
        if (desiredThumbSize > 32) {
            mThumbType += 1;
        }

        if (desiredThumbSize > 64) {
            mThumbType += 1;
        }

        if (desiredThumbSize > 128) {
            mThumbType += 1;
        }

        if (desiredThumbSize > 640) {
            mThumbType += 1;
        }
        DropboxThumbnailHandler.thumbnailSize=mThumbType;
    }
    @Override
    public void downloadFile(FileItem fileItem, String path, FileUtils.ProgressListener2 progressListener2, final DownloadCallback downloadCallback) {
        File dest = null;
        // With a null path, DropboxTransfer receives a null destination.
        if(path != null)
            dest = new File(path);
        // DropboxTransfer takes the Dropbox path in path and the name in name; the copy service's
        // item holds them the other way round.
        FileItem item = new FileItem();
        item.setName(fileItem.getPath());
        item.setPath(fileItem.getName());
        item.setDisplayPath(fileItem.getName());
        item.setRevision(fileItem.getRevision());
        // Runs the whole download on the caller's thread and then passes the result to
        // onFileReady.
        downloadCallback.onFileReady(DropboxTransfer.download(dropboxClient, dest, item, progressListener2));
    }
    @Override
    public void uploadFile(File file, FileItem dest, FileUtils.ProgressListener2 callback, CopyCallback copyCallback) {
        // Blocks until the upload ends. dest.getName() is the Dropbox target, and a false result
        // reaches copyCallback.onError with no exception.
        if (DropboxTransfer.upload(dropboxClient, file, dest.getName(), callback)) {
            copyCallback.onComplete();
        } else {
            copyCallback.onError(null);
        }
    }

    @Override
    public void onSuccess(com.dropbox.core.v2.users.FullAccount accountInfo) {

        // ServerCredentials is reused to carry the account: username holds the display name,
        // password the email and serverUrl the profile photo URL.
        ServerCredentials sc = new ServerCredentials();
        sc.setUsername(accountInfo.getName().getDisplayName());
        sc.setPassword(accountInfo.getEmail());
        sc.setServerUrl(accountInfo.getProfilePhotoUrl());

        Cloud account = daoSession.getCloudDao().queryBuilder().where(CloudDao.Properties.Token.eq(accessToken)).build().unique();
        // A row whose Email is still the literal "Dropbox" gets the account's display name
        // instead. Any other value is left as stored.
        if ("Dropbox".equals(account.getEmail())) {
            account.setEmail(sc.getUsername());
            daoSession.getCloudDao().update(account);
        }
        this.accountInfo = sc;
    }

    @Override
    public void onFilesReceived(List<FileItem> fileList, String path) {
        // Kept for getRoots. The current folder is identified only by the listed path, set as its
        // name.
        this.fileList = fileList;
        FileItem currentFolder = new FileItem();
        currentFolder.setName(path);
        explorerView.moveFiles(fileList, currentFolder);
        explorerView.hideLoading();
    }

    @Override
    public void onFilesPicked(List<File> files) {
        ArrayList<Uri> uris = new ArrayList<Uri>();
        for (File file : files) {
            uris.add(Uri.fromFile(new File(file.getPath())));
        }
        explorerView.shareUris(uris);
    }

    @Override
    public void onMetadataReceived(com.dropbox.core.v2.files.FileMetadata metadata) {
        explorerView.refresh();
    }


    @Override
    public void onDeleteRequested(String removePath) {
        // removePath is a local path, so the file is removed through the local data source, with
        // the path carried in name.
        LocalFileDataSource localDataSource = new LocalFileDataSource();
        FileItem fileItem = new FileItem();
        fileItem.setName(removePath);
        localDataSource.delete(fileItem, null);
        explorerView.refresh();
    }

    @Override
    public void onTaskFinished() {
        explorerView.refresh();
    }
    @Override
    public void onTaskCancelled() {
        explorerView.refresh();
    }


    @Override
    public void onSpaceUsageReceived(com.dropbox.core.v2.users.SpaceUsage spaceUsage) {
        boolean newRecord = false;
        // Space figures are filed under cloudId, so setCloudId must have run. total comes from the
        // individual allocation, and used comes from spaceUsage.
        CloudSourceInfo cloudSourceInfo = daoSession.getCloudSourceInfoDao().queryBuilder().where(CloudSourceInfoDao.Properties.CloudId.eq(cloudId)).unique();
        if (cloudSourceInfo == null) {
            newRecord = true;
            cloudSourceInfo = new CloudSourceInfo();
        }
        cloudSourceInfo.setCloudId(cloudId);
        cloudSourceInfo.setTotalSpace(spaceUsage.getAllocation().getIndividualValue().getAllocated());
        cloudSourceInfo.setUsedSpace(spaceUsage.getUsed());
        // A new record is inserted, and an existing one for this cloudId is replaced.
        if (daoSession != null)
            if (newRecord)
                daoSession.getCloudSourceInfoDao().insert(cloudSourceInfo);
            else
                daoSession.getCloudSourceInfoDao().insertOrReplace(cloudSourceInfo);
    }

    @Override
    public void onError(Exception e) {
        // Clears the loading state shown by authentication or a listing before logging, so the
        // explorer does not stay busy.
        if (explorerView != null) {
            explorerView.hideLoading();
        }
        timber.log.Timber.e(e);
    }


    @Override
    public void onDownloadFinish(File destination) {
        if (explorerView != null) {
            explorerView.showLoading();
        }
        // Syncs the downloaded destination against currentPath, the target of the last copy or
        // move. The loading state shown here is cleared by the refresh path once the sync reports
        // back.
        DropboxSyncTask sync = new DropboxSyncTask(dropboxClient, this, destination, true);
        sync.execute(currentPath);
    }

    @Override
    public void onSuccess(Metadata metadata) {

    }
}
