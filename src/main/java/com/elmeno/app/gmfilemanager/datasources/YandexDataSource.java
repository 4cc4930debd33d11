/*
 * Connects the file explorer to one Yandex Disk account through the Yandex REST SDK. The
 * constructor loads the stored token for the given cloud id from the database. `setToken` builds
 * credentials from a token, and `authentication` then builds the shared client, starts a
 * space-info task and lists the root. Network work runs in background tasks that call back into
 * this object through the delegate methods. Those callbacks either pass results to the presenter
 * (listings, opened files, refreshes) or record quota figures in `info` and in a `CloudSourceInfo`
 * row, so the presenter must be set before any task finishes.
 */
package com.elmeno.app.gmfilemanager.datasources;

import android.os.AsyncTask;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.core.ICloudDataSource;
import com.elmeno.app.gmfilemanager.db.Cloud;
import com.elmeno.app.gmfilemanager.db.CloudSourceInfo;
import com.elmeno.app.gmfilemanager.db.CloudSourceInfoDao;
import com.elmeno.app.gmfilemanager.db.CopyFile;
import com.elmeno.app.gmfilemanager.db.DaoSession;
import com.elmeno.app.gmfilemanager.explorer.IExplorerPresenter;
import com.elmeno.app.gmfilemanager.models.DataSourceInfo;
import com.elmeno.app.gmfilemanager.models.FileItem;
import com.elmeno.app.gmfilemanager.models.FileOpenResult;
import com.elmeno.app.gmfilemanager.models.Permission;
import com.elmeno.app.gmfilemanager.models.UserInfo;
import com.elmeno.app.gmfilemanager.tasks.googledrive.DataSourceInfoGoogleTask;
import com.elmeno.app.gmfilemanager.tasks.yandex.CreateFolderYandexTask;
import com.elmeno.app.gmfilemanager.tasks.yandex.DownloadFiles;
import com.elmeno.app.gmfilemanager.tasks.yandex.GetFiles;
import com.elmeno.app.gmfilemanager.tasks.yandex.GetYandexInfo;
import com.google.api.services.drive.model.About;
import com.yandex.disk.rest.Credentials;
import com.yandex.disk.rest.OkHttpClientFactory;
import com.yandex.disk.rest.RestClient;
import com.yandex.disk.rest.exceptions.ServerIOException;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

public class YandexDataSource implements ICloudDataSource, GetFiles.TaskDelegate, DownloadFiles.TaskDelegate
        , CreateFolderYandexTask.CreateTaskDelegate, DataSourceInfoGoogleTask.TaskDelegate {
    /**
     * Created on first need by `getInfo` and filled with space figures by `onInfoSuccess`.
     */
    private DataSourceInfo info;
    private IExplorerPresenter presenter;
    private String token;
    private long cloudId;
    private Credentials credentials;
    /**
     * Set only in `authentication`; `delete`, `rename`, `create` and `getFilesAsync` all hand this
     * field to their work, so they need `authentication` to have run first.
     */
    private RestClient client;
    @Inject
    DaoSession daoSession;

    public YandexDataSource(long cloudId) {
        GmFileManagerApplication application = (GmFileManagerApplication) GmFileManagerApplication.getAppContext();
        // Injection has to come before the load on the next lines, because `daoSession` stays
        // unset until the app component fills it.
        application.getAppComponent().inject(this);
        // The account's stored Cloud row; its token becomes the value used for credentials.
        this.cloudId = cloudId;
        Cloud cloud = daoSession.getCloudDao().load(cloudId);
        token = cloud.getToken();
    }

    public String getToken() {
        return token;
    }

    @Override
    public void setToken(String token) {
        // Credentials are built from the given token, which replaces the stored one. authentication() must
        // run after this, or the client gets no credentials.
        this.token = token;
        credentials = new Credentials("", this.token);
    }

    public void setPresenter(IExplorerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getDataSourceType() {
        // The same code 4 is stamped on directory items in `onFilesReceived`, so the two must stay
        // equal.
        return 4;
    }

    @Override
    public List<FileItem> getRoots() {
        return null;
    }

    @Override
    public void refresh() {

    }

    @Override
    public DataSourceInfo getInfo() {
        // The object is built once and kept, but its name is rewritten on every call, so callers
        // always see the current provider name.
        if(info == null){
            info = new DataSourceInfo();
        }
        info.setDataSourceName(getProviderName());
        return info;
    }

    @Override
    public List<FileItem> search(String keyword, int sortType) {
        return null;
    }

    @Override
    public FileItem getFile(String path) {
        return null;
    }

    @Override
    public FileOpenResult getFiles(String path, int sortType) {
        return null;
    }

    @Override
    public Permission getPermission(FileItem file) {
        return null;
    }

    @Override
    public List<FileItem> copy(CopyFile source, String target) {
        return null;
    }

    @Override
    public List<FileItem> move(CopyFile source, String target) {
        return null;
    }

    @Override
    public void delete(final FileItem fileItem) {
        // Runs on the shared thread pool so it doesn't wait behind serial AsyncTasks. Errors are
        // only logged, and the presenter is refreshed on the main thread whether or not the delete
        // worked.
        new AsyncTask<Void, Void, Void>(){
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    client.delete(fileItem.getPath(), true);
                } catch (ServerIOException | IOException e) {
                    Timber.d(e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                presenter.refresh();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public List<FileItem> rename(final FileItem source, final String name) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    String oldPath = source.getPath();
                    // only the last occurrence of the name is the item itself
                    int nameIndex = oldPath.lastIndexOf(source.getName());
                    // Example: old path "/docs/a/a.txt", name "a.txt", new name "b.txt";
                    // lastIndexOf gives 8, so the result is "/docs/a/" + "b.txt" =
                    // "/docs/a/b.txt". If the name isn't in the path, replace finds nothing and
                    // the new path equals the old one.
                    String newPath = nameIndex < 0 ? oldPath.replace(source.getName(), name)
                            : oldPath.substring(0, nameIndex) + name + oldPath.substring(nameIndex + source.getName().length());
                    client.move(oldPath, newPath, true);
                }catch (ServerIOException | IOException e) {
                    Timber.d(e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                presenter.refresh();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Returns at once with no items; the renamed entry appears only through the later refresh.
        return null;
    }

    @Override
    public FileItem create(String path, String folderName) {
        // A null path is treated as empty, so the folder lands at "/" + folderName. Example: path
        // "/docs" gives "/docs/new", and "/docs/" gives the same, because the slash is only added
        // when missing.
        if(path == null){
            path = "";
        }
        StringBuilder newFolder = new StringBuilder();
        newFolder.append(path);
        if(!path.endsWith("/")){
            newFolder.append("/");
        }
        newFolder.append(folderName);
        // On success, the task calls back `onCreationSuccess`, which refreshes the presenter.
        new CreateFolderYandexTask(client, newFolder.toString(), this).execute();
        return null;
    }

    @Override
    public boolean isExist(String path) {
        return false;
    }

    @Override
    public void share(List<FileItem> fileItem) {

    }

    @Override
    public String getProviderName() {
        return "Yandex Drive";
    }

    @Override
    public void authentication() {
        // Replaces any earlier client and uses whatever credentials `setToken` last built.
        client = getClient();
        new GetYandexInfo(client, this).execute();
        // Lists the root with sort type 0; the result arrives in `onFilesReceived`.
        getFilesAsync("/", 0);
    }

    @Override
    public UserInfo getUserInfo() {
        return null;
    }

    @Override
    public FileItem download(FileItem source, String target, int action) {
        return null;
    }

    @Override
    public void getFilesAsync(String path, int sortType) {
        // `sortType` is not passed on; the task receives only the path.
        new GetFiles(client, this).execute(path);
    }

    @Override
    public void onFilesReceived(List<FileItem> folderResult, String path) {
        // Wraps the listed path in a `FileItem`, so the presenter knows which directory the items
        // belong to.
        FileItem dir = new FileItem();
        dir.setPath(path);
        dir.setDataSource(4);
        presenter.viewFiles(folderResult, dir);
    }

    @Override
    public void onDownloadComplete(File fileItem) {
        presenter.viewFile(fileItem);
    }

    @Override
    public void onCreationSuccess() {
        presenter.refresh();
    }

    @Override
    public void onInfoSuccess(About.StorageQuota spaceUsage) {
        // Called only so that `info` exists before the setters. Example: a limit of 10 GB and
        // usage of 3 GB store 10 GB total, with 7 GB both usable and free.
        getInfo();
        info.setTotalSpace(spaceUsage.getLimit());
        // Usable space is what the quota leaves.
        info.setUsableSpace(spaceUsage.getLimit() - spaceUsage.getUsage());
        info.setFreeSpace(spaceUsage.getLimit() - spaceUsage.getUsage());
        // The account's space as the dashboard lists it.
        CloudSourceInfo sourceInfo = daoSession.getCloudSourceInfoDao().queryBuilder().where(CloudSourceInfoDao.Properties.CloudId.eq(cloudId)).unique();
        if (sourceInfo == null) {
            sourceInfo = new CloudSourceInfo();
        }
        sourceInfo.setCloudId(cloudId);
        sourceInfo.setTotalSpace(spaceUsage.getLimit());
        sourceInfo.setUsedSpace(spaceUsage.getUsage());
        daoSession.getCloudSourceInfoDao().insertOrReplace(sourceInfo);
    }

    @Override
    public void onError(Exception error) {
        // Task failures are only logged; the presenter is not told.
        Timber.e(error);
    }

    public RestClient getClient(){
        // Returns a new client on each call rather than the field used by the tasks. The system
        // property yandex.api.url points it at another server than the SDK's own.
        String url = System.getProperty("yandex.api.url");
        // The client captures the credentials current at this moment, so `setToken` must have run
        // before this for the requests to carry a token.
        return url == null ? new RestClient(credentials) : new RestClient(credentials, OkHttpClientFactory.makeClient(), url);
    }
}
