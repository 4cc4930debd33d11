/*
 * Connects the file manager to a Yandex Disk account through the SDK's RestClient. setCloudId
 * loads the stored token into credentials, and authentication then builds a new HTTP client and
 * RestClient, starts a disk-info task and lists the root. Every remote call below goes through
 * that restClient, so authentication has to run first. Listing, folder-creation and quota results
 * come back through the task callbacks this class implements, and are passed on to the
 * ExplorerView listener or the database. Delete and rename run on the AsyncTask thread pool and
 * refresh the view afterwards; copy, move, upload and download block the calling thread and report
 * through their callbacks.
 */
package com.elmeno.app.gmfilemanager.datasources;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.downloader.okhttp.OkHttpDownloader;
import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.core.Callback2;
import com.elmeno.app.gmfilemanager.core.CloudDataSource;
import com.elmeno.app.gmfilemanager.core.callbacks.CopyCallback;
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
import com.elmeno.app.gmfilemanager.model.TransferRecord;
import com.elmeno.app.gmfilemanager.tasks.cloud.CreateFolderTask;
import com.elmeno.app.gmfilemanager.tasks.cloud.DiskInfoTask;
import com.elmeno.app.gmfilemanager.tasks.cloud.DiskTransferUtils;
import com.elmeno.app.gmfilemanager.tasks.cloud.ListResourcesTask;
import com.elmeno.app.gmfilemanager.tasks.googledrive.StorageQuotaTask;
import com.elmeno.app.gmfilemanager.utils.FileUtils;
import com.google.api.services.drive.model.About;
import com.squareup.picasso.Picasso;
import com.yandex.disk.rest.Credentials;
import com.yandex.disk.rest.RestClient;
import com.yandex.disk.rest.exceptions.ServerIOException;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * The class is its own callback for the folder-creation, listing and quota tasks it starts, so
 * their results arrive in the callback methods at the end of the class.
 */
public class YandexDriveDataSource implements CloudDataSource, CreateFolderTask.CreateFolderCallback, ListResourcesTask.ListCallback, StorageQuotaTask.StorageQuotaCallback
{
    /**
     * Built by setToken with an empty user name and the token. Only authentication reads it, when
     * it creates restClient, so a changed token takes effect after the next authentication call.
     */
    private Credentials credentials;
    /**
     * Null until authentication runs.
     */
    private RestClient restClient;
    // The HTTP client the REST client signs its requests with; thumbnails load through it too.
    private com.squareup.okhttp.OkHttpClient httpClient;
    /**
     * Created lazily by picasso() over httpClient. Authentication discards it so that it is
     * rebuilt over the newest client; both places hold this object's lock.
     */
    private Picasso picasso;
    private ExplorerView listener;
    private String token;
    /**
     * Created by the first getInfo call; onInfoSuccess only updates it once it exists.
     */
    private TransferRecord storageInfo;
    /**
     * The cloud row id, narrowed to int. It keys both the Cloud and the CloudSourceInfo lookups
     * and is handed to ListResourcesTask.
     */
    private int cloudId;

    @Inject DaoSession daoSession;

    /**
     * Pulls daoSession from the application's component, so an instance made with new can query
     * the database in setCloudId and getInfo.
     */
    public YandexDriveDataSource() {
        ((GmFileManagerApplication) GmFileManagerApplication.getAppContext()).getAppComponent().inject(this);
    }

    @Override
    public int getDataSourceType()
    {
        return 4;
    }

    @Override
    public void setToken(String token)
    {
        this.token = token;
        credentials = new Credentials("", this.token);
    }

    @Override
    public void setCloudId(long cloudId)
    {
        this.cloudId = (int) cloudId;
        Cloud cloud = daoSession.getCloudDao().queryBuilder()
                .where(CloudDao.Properties.Id.eq(this.cloudId))
                .unique();
        // The stored token goes through setToken so that credentials match it. restClient keeps
        // the old credentials until authentication is called again.
        String token = cloud.getToken();
        setToken(token);
    }

    public void setListener(ExplorerView listener)
    {
        this.listener = listener;
    }

    @Override
    public String getProviderName()
    {
        return "Yandex Drive";
    }

    @Override
    public TransferRecord getInfo()
    {
        // Reuses TransferRecord fields: progress holds the cloud id, url the provider name,
        // downloadedBytes the used space, totalBytes the limit and endTime the free space. For
        // example, a limit of 10000 and usage of 2500 leave an endTime of 7500.
        if(storageInfo == null)
            storageInfo = new TransferRecord();

        storageInfo.setProgress(cloudId);
        storageInfo.setUrl(getProviderName());

        // The row is looked up by its CloudId column, as onInfoSuccess does.
        CloudSourceInfo info = daoSession.getCloudSourceInfoDao().queryBuilder()
                .where(CloudSourceInfoDao.Properties.CloudId.eq(cloudId))
                .unique();

        // Without a stored row, the byte fields keep whatever they held before.
        if(info != null) {
            storageInfo.setDownloadedBytes(info.getUsedSpace());
            storageInfo.setTotalBytes(info.getTotalSpace());
            storageInfo.setEndTime(storageInfo.getTotalBytes() - storageInfo.getDownloadedBytes());
        }

        return storageInfo;
    }

    @Override
    public List<FileItem> getRoots()
    {
        return null;
    }

    @Override
    public DirectoryListing getFiles(String dir, int criteria)
    {
        return null;
    }

    @Override
    public List<FileItem> search(String query, int criteria)
    {
        return null;
    }

    @Override
    public void delete(final FileItem item, final Callback2 callback)
    {
        // The network call runs on the shared thread pool. onPostExecute then runs on the main
        // thread whether the delete succeeded or only logged its error, so the view refreshes and
        // the callback completes in both cases.
        new AsyncTask<Void, Void, Void>(){

            @Override
            protected Void doInBackground(Void... params){
                try {
                    restClient.delete(item.getName(), true);
                } catch (ServerIOException | IOException e) {
                    Timber.d(e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid){
                super.onPostExecute(aVoid);
                if (listener != null) {
                    listener.refresh();
                }
                if (callback != null) {
                    callback.onComplete();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public List<FileItem> copy(CopyFile sourceFileList, String targetDirectory, FileUtils.ProgressListener2 listener, CopyCallback callback)
    {
        // The progress listener is not passed on; copyOrMove reports only completion or error.
        copyOrMove(sourceFileList, targetDirectory, true, callback);
        return null;
    }

    @Override
    public List<FileItem> move(CopyFile sourceFileList, String targetDirectory, FileUtils.ProgressListener2 listener, CopyCallback callback)
    {
        copyOrMove(sourceFileList, targetDirectory, false, callback);
        return null;
    }

    // Runs synchronously on the caller's thread, as the transfers below do. The path holds the
    // remote path and the file name its name, as the copy service hands them; failures are
    // logged and reported as errors.
    private void copyOrMove(CopyFile file, String targetDirectory, boolean copy, CopyCallback callback)
    {
        // java.io.File joins the parts with a single separator, so "/docs" or "/docs/" with
        // "a.txt" both give "/docs/a.txt".
        String target = new File(targetDirectory, file.getFileName()).getPath();
        try {
            if (copy)
                restClient.copy(file.getPath(), target, false);
            else
                restClient.move(file.getPath(), target, false);
        } catch (ServerIOException | IOException e) {
            Timber.d(e);
            // The callback gets null rather than the exception, and the return skips onComplete.
            callback.onError(null);
            return;
        }
        callback.onComplete();
    }

    @Override
    public List<FileItem> rename(final FileItem file, final String name)
    {
        new AsyncTask<Void, Void, Void>(){

            @Override
            protected Void doInBackground(Void... params){
                try {
                    // The new remote path is the old full name with its last occurrence of getPath()
                    // replaced by the new name; this runs without a null check on listener.
                    String oldName = file.getName();
                    // For the name "/docs/a.txt", path "a.txt" and new name "b.txt", idx is 6 and
                    // newName is "/docs/b.txt". When the path text is not found, the resource is
                    // moved onto its own name.
                    int idx = oldName.lastIndexOf(file.getPath());
                    String newName = idx < 0 ? oldName : oldName.substring(0, idx) + name + oldName.substring(idx + file.getPath().length());
                    restClient.move(oldName, newName, true);
                } catch (ServerIOException | IOException e) {
                    Timber.d(e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid){
                super.onPostExecute(aVoid);
                // Runs on the main thread after the move, even when the move failed and was only
                // logged.
                listener.refresh();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return null;
    }

    @Override
    public FileItem create(String path, String name)
    {
        // A null path becomes the root, so the name "new" alone yields "/new" and "/docs" with
        // "new" yields "/docs/new". A path that already ends in "/" gets no second slash.
        if (path == null)
            path = "";
        StringBuilder sb = new StringBuilder();
        sb.append(path);

        if (!path.endsWith("/")) {
            sb.append("/");
        }
        sb.append(name);
        // The method returns before the folder exists; the task's result comes back through the
        // callbacks.
        new CreateFolderTask(restClient, sb.toString(), this).execute();
        return null;
    }

    @Override
    public Bitmap getImage(FileItem file, int icon_size)
    {
        try {
            // Picasso's get() loads synchronously and throws when called on the main thread, so
            // callers must be on a background thread. The image URL comes from getParentName and
            // is resized to an icon_size square.
            return picasso()
                    .load(file.getParentName())
                    .resize(icon_size, icon_size)
                    .get();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private synchronized Picasso picasso()
    {
        // The downloader wraps whatever httpClient holds at first use, which authentication sets.
        if (picasso == null)
            picasso = new Picasso.Builder(GmFileManagerApplication.getAppContext())
                    .downloader(new OkHttpDownloader(httpClient))
                    .build();
        return picasso;
    }

    @Override
    public void downloadFile(FileItem sourceName, String destinationName, FileUtils.ProgressListener2 listener, DownloadCallback callback)
    {
        // Blocks the calling thread until the transfer ends. The remote path is
        // sourceName.getName(), and the returned File goes to the callback as is.
        File file = DiskTransferUtils.download(sourceName.getName(), destinationName, restClient, listener);
        callback.onFileReady(file);
    }

    @Override
    public void uploadFile(File sourceFile, FileItem destination, FileUtils.ProgressListener2 listener, CopyCallback callback)
    {
        StringBuilder sb = new StringBuilder();
        // The root name is skipped so the path does not start with "//"; the file lands in the
        // destination folder under its own name.
        if (!("/".equals(destination.getName())))
            sb.append(destination.getName());

        sb.append("/");
        sb.append(sourceFile.getName());
        // Destination "/docs" with file "a.txt" gives "/docs/a.txt", and destination "/" gives
        // "/a.txt". The boolean result picks onComplete or onError.
        if (DiskTransferUtils.upload(sourceFile, restClient, sb.toString(), listener)) {
            callback.onComplete();
        } else {
            callback.onError(null);
        }
    }

    @Override
    public void share(List<FileItem> files)
    {

    }

    @Override
    public void authentication()
    {
        // A new client on each call. The old Picasso is shut down under the same lock picasso()
        // uses, so the next image load builds one over this client.
        httpClient = new com.squareup.okhttp.OkHttpClient();
        synchronized (this) {
            if (picasso != null)
                picasso.shutdown();
            picasso = null;
        }
        // The system property yandex.api.url points it at another server than the SDK's own,
        // as in YandexDataSource.
        String url = System.getProperty("yandex.api.url");
        // credentials are read here, so setToken or setCloudId must have run first.
        restClient = url == null ? new RestClient(credentials, httpClient) : new RestClient(credentials, httpClient, url);

        DiskInfoTask diskInfoTask = new DiskInfoTask(restClient, this);
        diskInfoTask.execute();

        // Lists the root right away; the items arrive in onListed.
        getFilesAsync("/", 0);
    }

    @Override
    public void getFilesAsync(String dir, int criteria)
    {
        ListResourcesTask listResourcesTask = new ListResourcesTask(restClient, this, cloudId);
        listResourcesTask.execute(dir);
    }

    @Override
    public void onListed(List<FileItem> items, String dir)
    {
        // A placeholder item names the listed directory. Its count is 4, the same number
        // getDataSourceType returns, and the results are dropped when no listener is set.
        FileItem item = new FileItem();
        item.setName(dir);
        item.setCount(4);
        if(listener != null)
            listener.moveFiles(items, item);
    }

    @Override
    public void onSuccess()
    {
        listener.refresh();
    }

    @Override
    public void onInfoSuccess(About.StorageQuota storageQuota)
    {
        // The quota is stored only after getInfo has created storageInfo; otherwise the result is
        // dropped.
        if(storageInfo != null)
        {
            // true when a stored info row for this cloud already exists
            boolean isNew = true;
            CloudSourceInfo info = daoSession.getCloudSourceInfoDao().queryBuilder()
                    .where(CloudSourceInfoDao.Properties.CloudId.eq(cloudId))
                    .unique();
            // A new row is inserted; an existing row is written again with insertOrReplace, which
            // overwrites it by key.
            if(info == null)
            {
                info = new CloudSourceInfo();
                isNew = false;
            }

            info.setCloudId(cloudId);
            info.setTotalSpace(storageQuota.getLimit());
            info.setUsedSpace(storageQuota.getUsage());

            if(daoSession != null)
            {
                if(!isNew)
                    daoSession.getCloudSourceInfoDao().insert(info);
                else
                    daoSession.getCloudSourceInfoDao().insertOrReplace(info);
            }

            // The same field mapping as getInfo: endTime is the free space, limit minus usage.
            storageInfo.setTotalBytes(storageQuota.getLimit());
            storageInfo.setDownloadedBytes(storageQuota.getUsage());
            storageInfo.setEndTime(storageQuota.getLimit() - storageQuota.getUsage());
        }
    }

    @Override
    public void onError(Exception ex)
    {
        // Task failures are only logged; the view is not notified.
        Timber.e(ex);
    }
}
