/*
 * Adapts Google Drive to the app's cloud data-source contract. Many operations start a task on
 * AsyncTask's thread pool, return at once, and get their results through the listener methods
 * here, which drive the ExplorerView presenter: showLoading before, then moveFiles, openDirectory,
 * or hideLoading and refresh after. copy, move, downloadFile and uploadFile instead run on the
 * calling thread and report through the callbacks passed in. setPresenter must come first: it sets
 * presenter and mService and starts the quota fetch that onInfoSuccess stores for getInfo. target
 * and moveDeleteItem carry state into the later download callbacks.
 */
package com.elmeno.app.gmfilemanager.datasources;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.Keep;
import android.util.Log;

import com.dropbox.core.v2.files.Metadata;
import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.core.Callback2;
import com.elmeno.app.gmfilemanager.core.CloudDataSource;
import com.elmeno.app.gmfilemanager.core.callbacks.CopyCallback;
import com.elmeno.app.gmfilemanager.core.listeners.CloudDownloadListener;
import com.elmeno.app.gmfilemanager.core.callbacks.DownloadCallback;
import com.elmeno.app.gmfilemanager.db.CloudSourceInfo;
import com.elmeno.app.gmfilemanager.db.CloudSourceInfoDao;
import com.elmeno.app.gmfilemanager.db.CopyFile;
import com.elmeno.app.gmfilemanager.db.DaoSession;
import com.elmeno.app.gmfilemanager.explorer.ExplorerView;
import com.elmeno.app.gmfilemanager.model.DirectoryListing;
import com.elmeno.app.gmfilemanager.model.FileItem;
import com.elmeno.app.gmfilemanager.model.Placeholder;
import com.elmeno.app.gmfilemanager.model.ServerCredentials;
import com.elmeno.app.gmfilemanager.model.TransferRecord;
import com.elmeno.app.gmfilemanager.tasks.googledrive.CreateDriveFolderTask;
import com.elmeno.app.gmfilemanager.tasks.googledrive.DeleteFileTask;
import com.elmeno.app.gmfilemanager.tasks.googledrive.DownloadFileTask;
import com.elmeno.app.gmfilemanager.tasks.googledrive.GoogleDriveUtils;
import com.elmeno.app.gmfilemanager.tasks.googledrive.ListFilesTask;
import com.elmeno.app.gmfilemanager.tasks.googledrive.RenameFileTask;
import com.elmeno.app.gmfilemanager.tasks.googledrive.SearchFilesTask;
import com.elmeno.app.gmfilemanager.tasks.googledrive.ShareFilesTask;
import com.elmeno.app.gmfilemanager.tasks.googledrive.StorageQuotaTask;
import com.elmeno.app.gmfilemanager.tasks.googledrive.UploadFileTask;
import com.elmeno.app.gmfilemanager.utils.FileUtils;
import com.elmeno.app.gmfilemanager.utils.MimeUtils;
import com.elmeno.app.gmfilemanager.utils.ImageLoader;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.About;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

@Keep
public class GoogleCloudDataSource implements
        CloudDataSource,
        ListFilesTask.FilesReceivedListener,
        ShareFilesTask.ShareListener,
        DownloadFileTask.DownloadListener,
        UploadFileTask.UploadListener,
        RenameFileTask.RenameListener,
        CloudDownloadListener,
        SearchFilesTask.SearchListener,
        StorageQuotaTask.StorageQuotaCallback {


    /**
     * Set by setPresenter. Only delete, onError, onDownloadSuccess and onDownloadFinish check it
     * for null; every other user expects it to be set.
     */
    ExplorerView presenter;
    DaoSession daoSession;
    /**
     * Built once by getDrive and then reused. getFilesAsync, getFiles and create read the field
     * directly, so getDrive or setPresenter must have run before them.
     */
    private Drive mService;

    /**
     * Asks for the full Drive scope, which the copy, move, list and create calls here rely on.
     */
    private static final String[] SCOPES = {DriveScopes.DRIVE};

    private GoogleAccountCredential mCredential;
    private Activity mActivity;
    /**
     * Narrowed from the long given to setCloudId; it is the key for this source's CloudSourceInfo
     * row.
     */
    private int cloudId;
    private CloudDownloadListener cloudDownloadListener;
    /**
     * Destination of the latest copy or move. onDownloadFinish passes it as the upload target.
     */
    private String target;
    /**
     * Item of the latest download; after a successful download, request codes 2 and 3 delete it
     * from Drive.
     */
    private FileItem moveDeleteItem;

    /**
     * mActivity is kept only when the context is an Activity, and getInfo, the list tasks and
     * create all use it. The credential is built for OAuth2 with SCOPES and uses exponential
     * back-off.
     */
    public GoogleCloudDataSource(Context activity) {
        if (activity instanceof Activity)
            mActivity = (Activity) activity;

        mCredential = GoogleAccountCredential.usingOAuth2(
             activity,
                Arrays.asList(SCOPES)

        ).setBackOff(new ExponentialBackOff());
    }



    /**
     * Runs the app component's injection on this object, stores the presenter and builds the Drive
     * client. It then starts the quota task, whose result arrives in onInfoSuccess.
     */
    public void setPresenter(ExplorerView presenter) {
        ((GmFileManagerApplication)GmFileManagerApplication.getAppContext()).getAppComponent().inject(this);
        this.presenter = presenter;

        mService = getDrive();
        StorageQuotaTask task = new StorageQuotaTask(mService, this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * A transport and JSON factory are made on every call, but only the first call uses them;
     * later calls return the cached client.
     */
    public Drive getDrive(){
        HttpTransport transport = AndroidHttp.newCompatibleTransport();
        final com.google.api.client.json.jackson2.JacksonFactory jsonFactory = com.google.api.client.json.jackson2.JacksonFactory.getDefaultInstance();

        if (mService == null) {
            mService = new Drive.Builder(transport, jsonFactory, mCredential)
                    .setApplicationName("Drive API Android Quickstart")
                    // The API's address: the setting drive.api.url, Google's own when unset.
                    .setRootUrl(System.getProperty("drive.api.url", Drive.DEFAULT_ROOT_URL))
                    .build();
        }
        return mService;
    }


    /**
     * The token string is used as the account name the credential selects; doAuthentication does
     * the same.
     */
    @Override
    public void setToken(String token) {
        mCredential.setSelectedAccountName(token);
    }

    public void doAuthentication(String token) {
        mCredential.setSelectedAccountName(token);
    }

    @Override
    public void authentication() {

    }

    public void doAuth() {

    }

    @Override
    public int getDataSourceType() {
        return 2;
    }

    public void refresh() {

    }

    @Override
    public String getProviderName() {
        return "Google Drive";
    }

    @Override
    public List<FileItem> getRoots() {
        return null;
    }

    public boolean isExist(String path) {
        return false;
    }

    /**
     * The cast wraps values outside the int range: 4294967297L becomes 1.
     */
    @Override
    public void setCloudId(long cloudId) {
        this.cloudId = (int) cloudId;
    }

    public void setCloudDownloadListener(CloudDownloadListener cloudDownloadListener) {
        this.cloudDownloadListener = cloudDownloadListener;
    }

    /**
     * Returns null at once. The downloaded file arrives in onDownloadSuccess with the same
     * requestCode, which chooses what happens next.
     */
    public FileItem download(FileItem fileItem, String savePath, int requestCode) {
        presenter.showLoading();

        this.moveDeleteItem = fileItem;
        DownloadFileTask task = new DownloadFileTask(mCredential, this, fileItem, savePath, requestCode);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return null;
    }

    @Override
    public void getFilesAsync(String path, int sortOrder) {
        // An empty path becomes "-", the same marker that copy and move turn into Drive's "root".
        if("".equals(path))
            path = "-";
        presenter.showLoading();

        Log.e("getFilesAsync ","Dosyalar getiriliyor");

        ListFilesTask task = new ListFilesTask(mService, this, path, mActivity, sortOrder);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Reuses TransferRecord fields for storage details: progress holds the cloud id, url the
     * provider label, downloaded and total bytes the stored usage and limit, and end time the free
     * space. For example, a limit of 100 and usage of 40 give 60. With no stored row, only
     * progress and url are set.
     */
    @Override
    public TransferRecord getInfo() {
        TransferRecord task = new TransferRecord();
        task.setProgress((int) cloudId);
        task.setUrl(mActivity.getString(R.string.google_drive));
        CloudSourceInfo info = daoSession.getCloudSourceInfoDao().queryBuilder().where(CloudSourceInfoDao.Properties.CloudId.eq(cloudId)).unique();
        if(info != null){
            task.setDownloadedBytes(info.getUsedSpace());
            task.setTotalBytes(info.getTotalSpace());
            task.setEndTime(task.getTotalBytes() - task.getDownloadedBytes());
        }

        return task;
    }

    /**
     * Returns null; the results are shown by onSearchSuccess.
     */
    @Override
    public List<FileItem> search(String query, int sortOrder) {
        presenter.showLoading();
        SearchFilesTask task = new SearchFilesTask(mCredential, this, query, sortOrder);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return null;
    }

    public FileItem getFile(String path) {
        return null;
    }

    /**
     * Unlike getFilesAsync, the path is passed on unchanged. The listing arrives in
     * onFilesReceived and the method returns null.
     */
    @Override
    public DirectoryListing getFiles(String path, int sortOrder) {
        presenter.showLoading();
        ListFilesTask task = new ListFilesTask(mService, this, path, mActivity, sortOrder);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return null;
    }

    @Override
    public List<FileItem> copy(CopyFile fileItem, String target, FileUtils.ProgressListener2 progressListener, CopyCallback copyListener) {
        // Stored for a later onDownloadFinish, which uploads to this target.
        this.target = target;

        try {
            // Runs the network calls on the calling thread, so this must not be called from the
            // main thread.
            copyItem(fileItem.getPath(), fileItem.getFileName(), fileItem.getIsDirectory(), "-".equals(target) ? "root" : target, null);
            copyListener.onComplete();
        } catch (IOException e) {
            Timber.d(e);
            copyListener.onError(e);
        }

        return null;
    }

    /**
     * Copies the item id under parent, keeping its name. Drive copies files only: a folder is made
     * anew under parent and its items are copied into it. top is the first folder the copy made
     * (null until then): a copy into the folder's own sub-folder meets it there and skips it.
     */
    private void copyItem(String id, String name, boolean folder, String parent, String top) throws IOException {
        // The copied item gets parent as its only parent.
        List<String> parents = new ArrayList<>();
        parents.add(parent);

        // The copy keeps the source name and lands under parent as its only parent.
        File metadata = new File();
        metadata.setName(name);
        metadata.setParents(parents);
        if (!folder) {
            getDrive().files().copy(id, metadata).execute();
            return;
        }
        metadata.setMimeType("application/vnd.google-apps.folder");
        // The items are listed before the copy is made; a list may be partial while Drive gives a
        // nextPageToken for the next page.
        List<File> children = new ArrayList<>();
        FileList page = null;
        do {
            // Lists only the non-trashed direct children of id, following nextPageToken until
            // Drive stops returning one.
            page = getDrive().files().list().setQ("'" + id + "' in parents and trashed = false")
                    .setPageToken(page != null ? page.getNextPageToken() : null).execute();
            children.addAll(page.getFiles());
        } while (page.getNextPageToken() != null);
        String copyId = getDrive().files().create(metadata).setFields("id").execute().getId();
        // Example: copying folder A into its child B lists A's items first and then creates A'
        // under B. When B is copied, its listing now holds A', which equals top and is skipped, so
        // the recursion ends.
        for (File child : children)
            if (!child.getId().equals(top))
                copyItem(child.getId(), child.getName(), "application/vnd.google-apps.folder".equals(child.getMimeType()), copyId, top != null ? top : copyId);
    }

    @Override
    public List<FileItem> move(CopyFile item, String target, FileUtils.ProgressListener2 progressListener, CopyCallback copyListener) {
        // Stored for a later onDownloadFinish, which uploads to this target.
        this.target = target;

        try {
            // Retrieve the existing parents to remove

            File file = getDrive().files().get(item.getPath()).setFields("parents").execute();
            // Joins every current parent with a trailing comma: parents a and b give "a,b,". All
            // of them are removed in the same update that adds the target.
            StringBuilder previousParents = new StringBuilder();
            for (String p : file.getParents()) {
                previousParents.append(p).append(',');
            }
            // Move the file to the new folder
            getDrive().files()
                    .update(item.getPath(), null)
                    .setAddParents("-".equals(target) ? "root" : target)
                    .setRemoveParents(previousParents.toString())
                    .setFields("id, parents")
                    .execute();
            copyListener.onComplete();
        } catch (IOException e) {
            Timber.d(e);
            copyListener.onError(e);

        }

        return null;
    }

    /**
     * Loading is shown only when a presenter is set; onDownloadSuccess calls this with a null
     * callback.
     */
    @Override
    public void delete(FileItem item, Callback2 callback) {
        if(presenter != null) {
            presenter.showLoading();
        }
        DeleteFileTask task = new DeleteFileTask(mCredential, this, item, callback);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The task is started before the loading indicator is shown, and the method returns null at
     * once.
     */
    @Override
    public List<FileItem> rename(FileItem fileItem, String newName) {
        RenameFileTask task = new RenameFileTask(mCredential, this, fileItem, newName);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        presenter.showLoading();
        return null;
    }

    /**
     * Shows no loading indicator and returns null. It uses mService directly, so the client must
     * already be built.
     */
    @Override
    public FileItem create(String name, String path) {
        CreateDriveFolderTask task = new CreateDriveFolderTask( mService, name, mActivity,path, this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        return null;
    }

    public Placeholder getPermission(FileItem fileItem) {
        return null;
    }

    public ServerCredentials getUserInfo() {
        return null;
    }

    /**
     * Shows the listing under parentFile and clears the loading indicator.
     */
    @Override
    public void onFilesReceived(List<FileItem> files, FileItem parentFile) {
        presenter.moveFiles(files, parentFile);
        presenter.hideLoading();
    }

    @Override
    public void share(List<FileItem> files) {
        presenter.showLoading();
        ShareFilesTask task = new ShareFilesTask(files, this, mCredential);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The image source is the item's parent name, resized to size by size. An IOException yields
     * null.
     */
    @Override
    public Bitmap getImage(FileItem path, int size) {
        Bitmap bmp = null;
        try {
            bmp = ImageLoader.getInstance().load(path.getParentName()).resize(size, size).get();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmp;
    }


    /**
     * Runs on the calling thread. The item's name is what files().get receives, and its path goes
     * to GoogleDriveUtils.downloadFile. An IOException reaches callback.onError.
     */
    @Override
    public void downloadFile(FileItem fileItem, String savePath, FileUtils.ProgressListener2 progressListener, DownloadCallback callback) {
        try {
            callback.onFileReady(GoogleDriveUtils.downloadFile(getDrive().files().get(fileItem.getName()),
                    savePath, fileItem.getPath(),progressListener, getDrive()));
        } catch (IOException e) {
            callback.onError(e);
        }
    }

    @Override
    public void uploadFile(java.io.File file, FileItem folderItem, FileUtils.ProgressListener2 progressListener, CopyCallback callback) {

        // folderItem's name is passed as the parent for the upload. Runs synchronously.
        if (GoogleDriveUtils.uploadFile(getDrive(), folderItem.getName(), file, progressListener)) {
            callback.onComplete();
        } else {
            // A failed upload carries no exception, so the callback's onError receives null.
            callback.onError(null);
        }
    }

    /**
     * Presenter may be null here, so the loading indicator is cleared only when one is set.
     */
    @Override
    public void onError(Exception e) {
        Timber.e(e);
        if (presenter != null)
            presenter.hideLoading();
    }

    /**
     * onFinished and the three completion methods below all clear loading and reload the
     * presenter's view.
     */
    @Override
    public void onFinished() {
        presenter.hideLoading();
        presenter.refresh();
    }


    @Override
    public void onUploadComplete() {
        presenter.hideLoading();
        presenter.refresh();
    }

    public void onMoveComplete(String id) {
        presenter.hideLoading();
        presenter.refresh();
    }

    /**
     * The metadata argument is not read; only the view is refreshed.
     */
    public void onCopyFinished(Metadata metadata) {
        presenter.hideLoading();
        presenter.refresh();
    }

    @Override
    public void onInfoSuccess(About.StorageQuota storageQuota) {
        boolean isExist = false;
        // Finds this source's stored row by cloudId; unique() gives null when there is none.
        CloudSourceInfo info = daoSession.getCloudSourceInfoDao().queryBuilder().where(CloudSourceInfoDao.Properties.CloudId.eq(cloudId)).unique();
        if (info == null) {
            info = new CloudSourceInfo();
        } else {
            isExist = true;
        }

        info.setCloudId(cloudId);

        // A null quota leaves the stored sizes unchanged, or unset for a new row.
        if (storageQuota != null) {
            info.setTotalSpace(storageQuota.getLimit());
            info.setUsedSpace(storageQuota.getUsage());
        }

        if (daoSession != null) {
            // A new row is inserted, while an existing one is replaced by its key.
            if (!isExist) {
                daoSession.getCloudSourceInfoDao().insert(info);
            } else {
                daoSession.getCloudSourceInfoDao().insertOrReplace(info);
            }
        }
    }

    @Override
    public void onDownloadSuccess(   java.io.File  javafile , int requestCode) {


        // Request codes: 0 opens the file, 1 hands it on for upload, 2 uploads then deletes the
        // Drive source (move), 3 opens then deletes the source; a failed download (null) keeps the
        // source. Other codes only hide loading.
        switch(requestCode) {

            case 0:
                if(presenter != null) {
                    presenter.hideLoading();
                    presenter.openDirectory(javafile);
                }

                break;
            case 1:
                // Codes 1 and 2 need cloudDownloadListener, set through setCloudDownloadListener.
                cloudDownloadListener.onDownloadFinish(javafile);
                break;
            case 2:
                if(javafile != null)
                    delete(moveDeleteItem,null);
                cloudDownloadListener.onDownloadFinish(javafile);
                break;
            case 3:

                if(javafile != null)
                    delete(moveDeleteItem,null);
                if(presenter != null) {
                    presenter.hideLoading();
                    presenter.openDirectory(javafile);
                }
                break;

        }
        // Runs for every request code, so codes 1 and 2, which skip the presenter above, still
        // clear loading.
        if(presenter != null)
            presenter.hideLoading();
    }

    @Override
    public void onOpenComplete(FileItem item, java.io.File tempFile) {

        // Resim akışı ise
        String mimeType = MimeUtils.getMimeType(tempFile);

        // A null MIME type, meaning an unknown type, falls through to openDirectory.
        if(mimeType != null && mimeType.contains("image/")) {
            presenter.copyFileTo(item, tempFile);

        }else {
            presenter.openDirectory(tempFile);
        }
    }

    @Override
    public void onSearchSuccess(List<FileItem> results) {
        presenter.hideLoading();
        // Results are shown under a made-up parent whose path and name are both the search-result
        // string.
        FileItem f = new FileItem();
        f.setPath(GmFileManagerApplication.getAppContext().getString(R.string.search_result_path));
        f.setName(GmFileManagerApplication.getAppContext().getString(R.string.search_result_path));

        presenter.moveFiles(results, f);
    }

    @Override
    public void onShareSuccess(List<java.io.File> result) {
        presenter.hideLoading();
        ArrayList<Uri> uriList = new ArrayList<>();
        for(java.io.File f: result) {
            uriList.add(Uri.fromFile(new java.io.File(f.getPath())));
        }

        presenter.shareUris(uriList);

    }

    /**
     * Second half of request codes 1 and 2. The downloaded local file is wrapped in a CopyFile and
     * uploaded back to Drive under target, the last copy or move destination. The upload's result
     * arrives in onUploadComplete or onError.
     */
    @Override
    public void onDownloadFinish(java.io.File resultFile) {
       if(presenter != null)
            presenter.showLoading();
        CopyFile copyFile = new CopyFile();
        copyFile.setIsDirectory(resultFile.isDirectory());
        copyFile.setPath(resultFile.getPath());
        copyFile.setFileName(resultFile.getName());
        copyFile.setIsCopy(true);
        copyFile.setDatasourceType(1);

        UploadFileTask task = new UploadFileTask(mCredential, this, copyFile, true);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, target);
    }
}
