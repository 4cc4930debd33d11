/*
 * Connects the file explorer to a Box account. authentication() opens a BoxSession, either new or
 * restored from a stored Cloud row, and the Box SDK reports back through onAuthCreated or
 * onAuthFailure. On success the account row and its storage usage are saved through daoSession,
 * and the session is handed to BoxTransfer for the synchronous transfer helpers. Browsing, search,
 * copy, move, delete, rename and folder creation each start a Box task on the thread pool and
 * return at once, and the results come back through the callback methods, which update
 * explorerView. Most of those callbacks, and search and rename, use explorerView unchecked, so
 * setExplorer must run first.
 */
package com.elmeno.app.gmfilemanager.datasources;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.box.androidsdk.content.models.BoxSession;
import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.cloudlist.CloudListActivity;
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
import com.elmeno.app.gmfilemanager.model.TransferRecord;
import com.elmeno.app.gmfilemanager.tasks.box.BoxCopyTask;
import com.elmeno.app.gmfilemanager.tasks.box.BoxCreateFolderTask;
import com.elmeno.app.gmfilemanager.tasks.box.BoxDeleteTask;
import com.elmeno.app.gmfilemanager.tasks.box.BoxFolderLoadTask;
import com.elmeno.app.gmfilemanager.tasks.box.BoxItemListTask;
import com.elmeno.app.gmfilemanager.tasks.box.BoxRenameTask;
import com.elmeno.app.gmfilemanager.tasks.box.BoxTransfer;
import com.elmeno.app.gmfilemanager.utils.FileUtils;
import com.elmeno.app.gmfilemanager.utils.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class BoxDataSource implements com.box.androidsdk.content.auth.BoxAuthentication.AuthListener, CloudDownloadListener, CloudDataSource, BoxCreateFolderTask.CreateFolderCallback, BoxDeleteTask.DeleteCallback, BoxFolderLoadTask.FolderLoadCallback, BoxRenameTask.RenameCallback, BoxItemListTask.ItemListCallback {

    /**
     * These flags are static, so one pair is shared by every instance. authentication() clears
     * both, onAuthCreated sets both true, and onAuthFailure sets authFinished true and
     * authSucceeded false.
     */
    public static boolean authFinished=false;
    public static boolean authSucceeded=false;

    /**
     * The application's injector fills this in the constructor, and every database read and write
     * in this class goes through it.
     */
    DaoSession daoSession;

    private ExplorerView explorerView;

    private BoxSession boxSession;
    private com.box.androidsdk.content.BoxApiFolder boxFilesApi;
    private com.box.androidsdk.content.BoxApiFile boxUsersApi;
    /**
     * Id of the stored Cloud row for this account. -1 means no row is known yet, which makes
     * authentication() start a fresh sign-in and makes onAuthCreated look the row up.
     */
    private int cloudId = -1;

    private Context context;

    /**
     * One-shot listener: onAuthCreated calls it once and then clears it, so a later
     * re-authentication does not notify it again.
     */
    CloudListActivity.BoxAuthListener listCallback=null;

    public BoxDataSource(Context context){
        boxSession = null;
        GmFileManagerApplication application = (GmFileManagerApplication) GmFileManagerApplication.getAppContext();
        // Injection must finish before any method that touches daoSession runs.
        application.getAppComponent().inject(this);
        this.context = context;
    }

    @Override
    public void setCloudId(long id) {
        // The id is narrowed to int to match the int field used in the Cloud and CloudSourceInfo
        // queries.
        cloudId = (int) id;
    }

    @Override
    public void authentication() {
        // Both flags are cleared before the session starts, so the result of an earlier attempt
        // does not stand for this one.
        authFinished=false;
        authSucceeded=false;
        com.box.androidsdk.content.BoxConfig.CLIENT_ID = "YOUR_BOX_CLIENT_ID";
        com.box.androidsdk.content.BoxConfig.CLIENT_SECRET = "YOUR_BOX_CLIENT_SECRET";
        // With no known row the session starts with no user and a full sign-in. Otherwise it is
        // rebuilt from the stored row.
        if (cloudId == -1) {
            boxSession = new BoxSession(context, null);
            boxSession.setSessionAuthListener(this);
            boxSession.authenticate(context);
        } else {
            Cloud cloud = daoSession.getCloudDao().queryBuilder().where(CloudDao.Properties.Id.eq(cloudId)).unique();
            // The Token column of a Box row holds the Box user id, because onAuthCreated stores it
            // there, so the session is opened for that user.
            boxSession = new BoxSession(context, cloud.getToken());
            boxSession.setSessionAuthListener(this);
            boxSession.authenticate(context);
        }
    }

    @Override
    public void getFilesAsync(String path, int sortMode) {
        // Returns at once. The listing arrives in onFolderLoaded, which passes it to explorerView
        // and hides the loading state.
        new BoxFolderLoadTask(boxSession, path, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public TransferRecord getInfo() {
        // TransferRecord carries storage figures here. progress holds the cloud id,
        // downloadedBytes the used space, totalBytes the allocation and endTime the free space.
        // For example, total 10000 and used 4000 give endTime 6000. With no CloudSourceInfo row,
        // only the id and the label are set.
        TransferRecord record = new TransferRecord();
        record.setProgress(cloudId);
        record.setUrl("Box");
        CloudSourceInfo cloudSourceInfo = daoSession.getCloudSourceInfoDao().queryBuilder().where(CloudSourceInfoDao.Properties.CloudId.eq(cloudId)).unique();
        if (cloudSourceInfo != null) {
            record.setDownloadedBytes(cloudSourceInfo.getUsedSpace());
            record.setTotalBytes(cloudSourceInfo.getTotalSpace());
            record.setEndTime(record.getTotalBytes() - record.getDownloadedBytes());
        }
        return record;
    }

    @Override
    public List<FileItem> search(String query, int sortMode) {
        // Returns null straight away, and the matches arrive later in onListed.
        explorerView.showLoading();
        new BoxItemListTask(boxSession, this, query, sortMode).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return null;
    }

    @Override
    public List<FileItem> copy(CopyFile copyFile, String path, FileUtils.ProgressListener2 progressListener2, final CopyCallback copyCallback) {
        // The boolean selects the operation: true copies and false, as in move(), moves. The task
        // reports completion to copyCallback.
        new BoxCopyTask(boxSession, copyFile, path, true, copyCallback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return null;
    }

    @Override
    public List<FileItem> move(CopyFile moveFile, String path, FileUtils.ProgressListener2 progressListener2, final CopyCallback copyCallback) {
        new BoxCopyTask(boxSession, moveFile, path, false, copyCallback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return null;
    }

    @Override
    public void delete(FileItem fileItem, Callback2 callback) {
        if (this.explorerView != null)
            this.explorerView.showLoading();
        // The loading state is cleared by whichever callback the task reports to: onSuccess hides
        // it and refreshes the view.
        new BoxDeleteTask(boxSession, this, fileItem, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public List<FileItem> rename(FileItem fileItem, String newName) {
        new BoxRenameTask(boxSession, this, fileItem, newName).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // The loading state is shown after the task is started. The renamed item is not returned,
        // because the outcome comes back through this class's callbacks.
        explorerView.showLoading();
        return null;
    }

    @Override
    public FileItem create(String path, String name) {
        new BoxCreateFolderTask(boxSession, this, path, name).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return null;
    }

    @Override
    public void share(List<FileItem> fileItems) {
    }

    @Override
    public List<FileItem> getRoots() {
        return null;
    }

    @Override
    public Bitmap getImage(FileItem fileItem, int size) {
        Bitmap bitmap = null;
        try {
            if (!fileItem.isDirectory()) {
                // Directories always yield null. For files, ImageLoader loads from the value in
                // getParentName(), resized to a size-by-size square. An IOException is printed and
                // leaves the result null.
                bitmap = ImageLoader.getInstance().load(fileItem.getParentName()).resize(size, size).get();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public void downloadFile(FileItem fileItem, String path, FileUtils.ProgressListener2 callback, final DownloadCallback downloadCallback) {
        // Runs the whole transfer on the caller's thread and then hands BoxTransfer's return value
        // to onFileReady.
        downloadCallback.onFileReady(BoxTransfer.downloadItem(boxSession, callback, fileItem, path));
    }

    @Override
    public void uploadFile(File file, FileItem dest, FileUtils.ProgressListener2 callback, CopyCallback copyCallback) {
        // Blocks until BoxTransfer returns. dest.getName() is passed as the target, and a false
        // result reaches copyCallback.onError with no exception.
        if (BoxTransfer.uploadItem(boxSession, callback, dest.getName(), file)) {
            copyCallback.onComplete();
        } else {
            copyCallback.onError(null);
        }
    }


    @Override
    public int getDataSourceType() {
        // 11 is the type code for this source; it matches the value stored on Cloud rows in onAuthCreated().
        return 11;
    }

    @Override
    public DirectoryListing getFiles(String path, int sortMode) {
        return null;
    }

    @Override
    public String getProviderName() {
        return "Box";
    }

    @Override
    public void onDownloadFinish(File root) {

    }

    @Override
    public void setToken(String token) {

    }
    public void setExplorer(ExplorerView explorerView){
        this.explorerView=explorerView;
    }

    // Box session token was refreshed
    @Override
    public void onRefreshed(com.box.androidsdk.content.auth.BoxAuthentication.BoxAuthenticationInfo boxAuthInfo) {
        Log.w("BOX","onRefreshed: ");
    }

    // Box session authenticated: store the account and its storage usage
    @Override
    public void onAuthCreated(com.box.androidsdk.content.auth.BoxAuthentication.BoxAuthenticationInfo boxAuthInfo) {
        // Both API objects are built on the now-authenticated session.
        boxFilesApi = new com.box.androidsdk.content.BoxApiFolder(boxSession);
        boxUsersApi = new com.box.androidsdk.content.BoxApiFile(boxSession);
        List<Cloud> list = daoSession.getCloudDao().queryBuilder().where(CloudDao.Properties.Token.eq(boxAuthInfo.getUser().getId())).list();
        // A row is added only when neither the user id, held in Token, nor the login, held in
        // Email, is already stored, so signing in again does not duplicate the account.
        if (!(list.size() > 0) && !(daoSession.getCloudDao().queryBuilder().where(CloudDao.Properties.Email.eq(boxAuthInfo.getUser().getLogin())).list().size() > 0)) {
            Cloud cloud = new Cloud();
            cloud.setEmail(boxAuthInfo.getUser().getLogin());
            cloud.setDatasource(11);
            cloud.setToken(boxAuthInfo.getUser().getId());
            daoSession.getCloudDao().insert(cloud);
        }
        // A first sign-in has no account yet: its space is kept under the stored row for this user
        // id, or else under the stored row with the same email.
        if (cloudId == -1) {
            List<Cloud> stored = daoSession.getCloudDao().queryBuilder().where(CloudDao.Properties.Token.eq(boxAuthInfo.getUser().getId())).list();
            if (stored.isEmpty())
                stored = daoSession.getCloudDao().queryBuilder().where(CloudDao.Properties.Email.eq(boxAuthInfo.getUser().getLogin())).list();
            // The list cannot be empty here. If neither query matched earlier, the insert above
            // stored a row whose Token is this user id.
            cloudId = stored.get(0).getId().intValue();
        }
        authFinished=true;
        authSucceeded=true;

        // BoxTransfer.session is static, so the transfer helpers use the session of whichever
        // instance authenticated last.
        BoxTransfer.session = boxSession;
        if(listCallback!=null){
            listCallback.onAuthenticated();
            listCallback=null;
        }

        // The storage figures are filed under cloudId, which must be resolved above before this
        // point.
        Long totalSpace = boxSession.getUser().getSpaceAmount();
        Long usedSpace = boxSession.getUser().getSpaceUsed();
        boolean newRecord = false;
        // Keyed by the account's cloudId.
        CloudSourceInfo cloudSourceInfo = daoSession.getCloudSourceInfoDao().queryBuilder().where(CloudSourceInfoDao.Properties.CloudId.eq(cloudId)).unique();
        if (cloudSourceInfo == null) {
            newRecord = true;
            cloudSourceInfo = new CloudSourceInfo();
        }
        cloudSourceInfo.setCloudId(cloudId);
        cloudSourceInfo.setTotalSpace(totalSpace);
        cloudSourceInfo.setUsedSpace(usedSpace);
        // A newly built record is inserted, and an existing one, found by cloudId, is replaced
        // with the fresh totals.
        if (daoSession != null)
            if (newRecord)
                daoSession.getCloudSourceInfoDao().insert(cloudSourceInfo);
            else
                daoSession.getCloudSourceInfoDao().insertOrReplace(cloudSourceInfo);
    }

    // Box authentication failed
    @Override
    public void onAuthFailure(com.box.androidsdk.content.auth.BoxAuthentication.BoxAuthenticationInfo boxAuthInfo, Exception e) {
        // Only the flags change. listCallback is neither called nor cleared, so it stays set for
        // the next attempt.
        authFinished=true;
        authSucceeded=false;
    }

    @Override
    public void onFolderLoaded(List<FileItem> files, FileItem currentFolder) {
        // The listing replaces the explorer's contents, and the folder it came from becomes the
        // current one.
        explorerView.moveFiles(files, currentFolder);
        explorerView.hideLoading();
    }

    public void setListCallback(CloudListActivity.BoxAuthListener listCallback){
        this.listCallback=listCallback;
    }

    @Override
    public void onSuccess() {

        // Shared success path for the task callbacks that report through onSuccess(): it clears
        // the loading state and reloads the view.
        this.explorerView.hideLoading();
        this.explorerView.refresh();
    }

    @Override
    public void onError(Exception e) {
        Log.w("BOX","BoxDataSource files not received :"+e.getMessage());
    }

    @Override
    public void onListed(List<FileItem> fileItems) {
        this.explorerView.hideLoading();
        // Search results have no real folder, so a placeholder folder whose path and name are the
        // search-result string serves as the current location.
        FileItem currentFolder = new FileItem();
        currentFolder.setPath(GmFileManagerApplication.getAppContext().getString(R.string.search_result_path));
        currentFolder.setName(currentFolder.getPath());
        explorerView.moveFiles(fileItems, currentFolder);
    }
}
