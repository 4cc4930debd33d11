/*
 * Connects the file manager's cloud interface to a Mega account through the Mega Android SDK.
 * setCloudId loads the stored account and starts a callback chain in onRequestFinish: login, then
 * fetching the node tree, then the first root listing and an account-details request whose success
 * sets loggedIn and stores storage usage. Transfer, search, copy, move, delete, create and
 * thumbnail calls block their caller until loggedIn is true. They then turn FileItem names
 * (decimal node handles, or empty for the root) into nodes with getNode and hand the work to the
 * SDK. Results come back through the supplied callbacks rather than return values, and thumbnails
 * are cached as files in the external cache directory.
 */
package com.elmeno.app.gmfilemanager.datasources;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.core.Callback2;
import com.elmeno.app.gmfilemanager.core.CloudDataSource;
import com.elmeno.app.gmfilemanager.core.callbacks.CopyCallback;
import com.elmeno.app.gmfilemanager.core.callbacks.DownloadCallback;
import com.elmeno.app.gmfilemanager.db.Cloud;
import com.elmeno.app.gmfilemanager.db.CloudSourceInfo;
import com.elmeno.app.gmfilemanager.db.CloudSourceInfoDao;
import com.elmeno.app.gmfilemanager.db.CopyFile;
import com.elmeno.app.gmfilemanager.db.DaoSession;
import com.elmeno.app.gmfilemanager.explorer.ExplorerView;
import com.elmeno.app.gmfilemanager.model.DirectoryListing;
import com.elmeno.app.gmfilemanager.model.FileItem;
import com.elmeno.app.gmfilemanager.model.TransferRecord;
import com.elmeno.app.gmfilemanager.utils.FileUtils;
import com.elmeno.app.gmfilemanager.utils.thumbnail.ThumbnailCallback;
import com.elmeno.app.gmfilemanager.utils.ThumbnailLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import nz.mega.sdk.MegaAccountDetails;
import nz.mega.sdk.MegaApiAndroid;
import nz.mega.sdk.MegaApiJava;
import nz.mega.sdk.MegaError;
import nz.mega.sdk.MegaNode;
import nz.mega.sdk.MegaRequest;
import nz.mega.sdk.MegaRequestListenerInterface;
import nz.mega.sdk.MegaTransfer;
import nz.mega.sdk.MegaTransferListenerInterface;
import timber.log.Timber;

/**
 * Implements the app's CloudDataSource and is also the listener for its own login and fetch-nodes
 * requests; setDaoSession must be called before setCloudId, which reads the cloud row through the
 * session.
 */
public class MegaCloudDataSource implements CloudDataSource, MegaRequestListenerInterface{

    /**
     * Account row loaded by setCloudId; its email and token go to login and its id keys the stored
     * usage row, so getInfo and the account-details callback need setCloudId to have run first.
     */
    private Cloud cloud;
    private DaoSession daoSession;
    /**
     * Last record built by getInfo; the account-details callback reuses it and overwrites its byte
     * counts with the values just fetched.
     */
    private TransferRecord storageInfo;
    /**
     * Optional view that receives listings and refresh calls; delete and the fetch-nodes step
     * check it for null, while getFilesAsync, rename and create call it directly.
     */
    private ExplorerView explorer;
    /**
     * Volatile so the write made in the account-details callback is seen by threads polling it in
     * the wait loops.
     */
    private volatile boolean loggedIn = false;
    /**
     * Name of the folder last listed by getFiles, or "Mega Cloud" when its node was null;
     * getFilesAsync reads it right after calling getFiles.
     */
    private String currentFolderName;
    private MegaApiAndroid megaApi = new MegaApiAndroid("YOUR_MEGA_APP_KEY","File Manager",null);

    public void setDaoSession(final DaoSession dao){
        daoSession = dao;
    }
    @Override
    public void authentication() {

    }

    /**
     * Loads the account and starts login with this object as listener; the call returns at once
     * and the rest of the sign-in runs in onRequestFinish.
     */
    @Override
    public void setCloudId(long id) {
        cloud = daoSession.getCloudDao().load(id);
        Timber.e("Mega Login");
        megaApi.login(cloud.getEmail(),cloud.getToken(),this);

    }

    public void setExplorer(ExplorerView explorerView) {
        this.explorer = explorerView;
    }

    /**
     * Lists the path synchronously and pushes the result to the explorer. The type argument is
     * ignored; the "sortType" preference (default -1) is read instead and passed to getFiles,
     * which does not use it either.
     */
    @Override
    public void getFilesAsync(String path, int type) {
        FileItem parent = new FileItem();
        parent.setName(path);
        parent.setCount(12);
        DirectoryListing listing = getFiles(path, PreferenceManager.getDefaultSharedPreferences(GmFileManagerApplication.getAppContext()).getInt("sortType", -1));
        // Set after getFiles because getFiles updates currentFolderName for this path; setting it
        // earlier would give the previously listed folder's name.
        parent.setPath(currentFolderName);
        explorer.moveFiles(listing.getFiles(), parent);
    }

    @Override
    public void downloadFile(final FileItem item, String localPath, final FileUtils.ProgressListener2 progressListener, final DownloadCallback downloadCallback) {
        // Blocks the calling thread, polling every 300 ms, until the account-details step of the
        // login chain sets loggedIn; an interrupt is printed and the wait goes on.
        while (!loggedIn) {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // item.getName() holds the node handle, so this resolves the Mega node; an empty name
        // means the root.
        final MegaNode node = getNode(item.getName());
        // With no target directory given, the cache directory plus the node's name becomes the
        // base, for example <cache>/photos for a node named photos, and item.getPath() is then
        // appended under it.
        if (localPath == null) {
            localPath = String.format("%s/%s", GmFileManagerApplication.getAppContext().getExternalCacheDir().getPath(), node.getName());
        }

        // The final target combines localPath with the item's path. A file already there is
        // replaced with Mega's current one; a folder onto it arrives under a free name, "Pile(1)".
        File file = new File(localPath, item.getPath());
        if (node.isFolder() && file.isFile()) file = FileUtils.freeFileName(file);
        boolean useCache = false;
        // download into the cache first, then transfer next to the target file
        if (FileUtils.isOnExternalStorage(file)) {
            // Example: a target of /sdcard/Download/a.jpg is first saved as <cache>/a.jpg;
            // localPath is reused to hold that cache path.
            localPath = String.format("%s/%s", GmFileManagerApplication.getAppContext().getExternalCacheDir().getPath(), file.getName());
            useCache = true;
        }
        // An existing file at the target is deleted first; the download starts only when the
        // target is free or the delete succeeded.
        if (!file.isFile() || FileUtils.deleteFile(file)) {
            final String savePath;
            final boolean finalUseCache = useCache;
            if (useCache) {
                savePath = localPath;
            } else {
                savePath = file.getPath();
            }
            // Final copies so the anonymous listener can still read them after this method has
            // returned.
            final File localFile = file;
            megaApi.startDownload(node, savePath, new MegaTransferListenerInterface() {
                @Override
                public void onTransferStart(MegaApiJava megaApiJava, MegaTransfer megaTransfer) {

                }

                @Override
                public void onTransferFinish(MegaApiJava megaApiJava, MegaTransfer megaTransfer, MegaError megaError) {

                    // The file passed to the callback is the SDK save path, or the target file
                    // once the cache copy has been moved. When the IOException branch skipped the
                    // transfer, the cache copy is passed.
                    File returnFile = new File(savePath);
                    // Moves the cached result into the target's parent directory, a folder with
                    // moveDirectory and a file with moveFileIntoDirectory, passing true and the
                    // progress listener on to FileUtils.
                    if (finalUseCache) {
                        try {
                            if (returnFile.isDirectory()) {
                                FileUtils.moveDirectory(returnFile, localFile.getParentFile(), true, progressListener);
                            } else {
                                FileUtils.moveFileIntoDirectory(returnFile, localFile.getParentFile(), true, progressListener);
                            }
                            returnFile = localFile;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // A failed transfer hands on nothing, so a move keeps its original.
                    downloadCallback.onFileReady(megaError.getErrorCode() == MegaError.API_OK ? returnFile : null);
                }

                @Override
                public void onTransferUpdate(MegaApiJava megaApiJava, MegaTransfer megaTransfer) {
                    // Progress is reported on each SDK update as total bytes, bytes so far and the
                    // node's name.
                    progressListener.onProgress(megaTransfer.getTotalBytes(), megaTransfer.getTransferredBytes(), node.getName());
                }

                @Override
                public void onTransferTemporaryError(MegaApiJava megaApiJava, MegaTransfer megaTransfer, MegaError megaError) {

                }

                @Override
                public boolean onTransferData(MegaApiJava megaApiJava, MegaTransfer megaTransfer, byte[] bytes) {
                    return false;
                }
            });
        } else {
            // The old file could not be replaced, so nothing of Mega's arrived.
            downloadCallback.onFileReady(null);
        }
    }

    @Override
    public void uploadFile(File file, FileItem uploadIntoFolder, final FileUtils.ProgressListener2 progressListener, final CopyCallback copyCallback) {
        while (!loggedIn) {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // The folder item's name holds the destination handle, so an empty name uploads into the
        // root; the file keeps its local name in Mega.
        final MegaNode node = getNode(uploadIntoFolder.getName());
        megaApi.startUpload(file.getPath(), node, file.getName(), new MegaTransferListenerInterface() {
            @Override
            public void onTransferStart(MegaApiJava megaApiJava, MegaTransfer megaTransfer) {

            }

            @Override
            public void onTransferFinish(MegaApiJava megaApiJava, MegaTransfer megaTransfer, MegaError megaError) {
                // Pauses the callback 150 ms before reporting; a failure passes null to onError,
                // so no error detail reaches the caller.
                try {
                    Thread.sleep(150);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (megaError.getErrorCode() == MegaError.API_OK) {
                    copyCallback.onComplete();
                } else {
                    copyCallback.onError(null);
                }
            }

            @Override
            public void onTransferUpdate(MegaApiJava megaApiJava, MegaTransfer megaTransfer) {
                progressListener.onProgress(megaTransfer.getTotalBytes(), megaTransfer.getTransferredBytes(), node.getName());
            }

            @Override
            public void onTransferTemporaryError(MegaApiJava megaApiJava, MegaTransfer megaTransfer, MegaError megaError) {

            }

            @Override
            public boolean onTransferData(MegaApiJava megaApiJava, MegaTransfer megaTransfer, byte[] bytes) {
                return false;
            }
        });
    }

    /**
     * Builds a fresh TransferRecord from the stored usage row without contacting Mega, reusing its
     * fields: progress holds the cloud id, url the provider label, downloadedBytes the used space,
     * totalBytes the quota and endTime the free space. Example: total 1000 and used 400 give
     * endTime 600. With no stored row only the id and label are set.
     */
    @Override
    public TransferRecord getInfo() {
        storageInfo = new TransferRecord();
        storageInfo.setProgress(cloud.getId().intValue());
        storageInfo.setUrl("Mega");
        //get Usage Info From Database
        CloudSourceInfo cloudSourceInfo = daoSession.getCloudSourceInfoDao().queryBuilder().where(CloudSourceInfoDao.Properties.CloudId.eq(cloud.getId())).unique();
        if (cloudSourceInfo != null) {
            storageInfo.setDownloadedBytes(cloudSourceInfo.getUsedSpace());
            storageInfo.setTotalBytes(cloudSourceInfo.getTotalSpace());
            storageInfo.setEndTime(storageInfo.getTotalBytes() - storageInfo.getDownloadedBytes());
        }
        return storageInfo;
    }

    @Override
    public List<FileItem> search(String query, int type) {
        while (!loggedIn) {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Drops the query's last character before searching, so "report_" searches for "report";
        // the query must be non-empty or substring throws.
        query = query.substring(0, query.length() - 1);
        // Unlike getFiles, the resulting items carry no size and no parent path.
        ArrayList<MegaNode> array = megaApi.search(query);
        List<FileItem> files = new ArrayList<>();
        for (MegaNode node : array) {
            FileItem item = new FileItem();
            // As in getFiles: the name is the node handle in decimal (getNode parses it back with
            // Long.valueOf), the path the shown name.
            item.setName(String.valueOf(node.getHandle()));
            item.setPath(node.getName());
            item.setCount(12);
            item.setDirectory(node.isFolder());
            item.setLabel(FileUtils.getFileExtension(node.getName()));
            files.add(item);
        }
        return files;
    }

    /**
     * Lists the children of the node for path (empty for the root) synchronously, with no login
     * wait, and records the folder name for getFilesAsync. Each child becomes a FileItem whose
     * name and parentPath are both its own handle in decimal, whose path is its display name and
     * whose label is its extension from FileUtils.
     */
    @Override
    public DirectoryListing getFiles(String path, int type) {
        DirectoryListing directoryListing = new DirectoryListing();
        List<FileItem> files = new ArrayList<>();
        MegaNode node = getNode(path);
        ArrayList<MegaNode> array = megaApi.getChildren(node);
        for (MegaNode node2 : array) {
            FileItem item = new FileItem();
            item.setName(String.valueOf(node2.getHandle()));
            item.setPath(node2.getName());
            item.setParentPath(String.valueOf(node2.getHandle()));
            item.setCount(12);
            item.setDirectory(node2.isFolder());
            item.setSize(node2.getSize());
            item.setLabel(FileUtils.getFileExtension(node2.getName()));
            files.add(item);
        }
        directoryListing.setFiles(files);
        directoryListing.setLoaded(true);
        // A null node falls back to the provider label as the folder name.
        if (node != null) {
            currentFolderName = node.getName();
        } else {
            currentFolderName = "Mega Cloud";
        }
        directoryListing.setCurrentPath(currentFolderName);
        return directoryListing;
    }

    /**
     * Maps a FileItem name to a node: the empty string means the root, anything else must be a
     * decimal handle, e.g. "123456" becomes getNodeByHandle(123456L); non-numeric text makes
     * Long.valueOf throw NumberFormatException.
     */
    private MegaNode getNode(String handle) {
        if (handle.isEmpty()) {
            return megaApi.getRootNode();
        }
        return megaApi.getNodeByHandle(Long.valueOf(handle));
    }

    /**
     * Copies the node whose handle is copyFile.getPath() into the folder whose handle is savePath,
     * an empty savePath meaning the root. progressListener is not used.
     */
    @Override
    public List<FileItem> copy(CopyFile copyFile, String savePath, final FileUtils.ProgressListener2 progressListener, final CopyCallback copyCallback) {
        while (!loggedIn) {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        MegaNode node = getNode(copyFile.getPath());
        MegaNode parentNode = getNode(savePath);
        megaApi.copyNode(node, parentNode, new MegaRequestListenerInterface() {
            @Override
            public void onRequestStart(MegaApiJava megaApiJava, MegaRequest megaRequest) {

            }

            @Override
            public void onRequestUpdate(MegaApiJava megaApiJava, MegaRequest megaRequest) {

            }

            @Override
            public void onRequestFinish(MegaApiJava megaApiJava, MegaRequest megaRequest, MegaError megaError) {
                // Waits 100 ms before reporting, as move, delete, rename and create also do.
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Completion is reported only when the request succeeded, otherwise an error. The
                // method itself always returns null, and the result arrives only through the callback.
                if (megaError.getErrorCode() == MegaError.API_OK) {
                    copyCallback.onComplete();
                } else {
                    copyCallback.onError(null);
                }
            }

            @Override
            public void onRequestTemporaryError(MegaApiJava megaApiJava, MegaRequest megaRequest, MegaError megaError) {

            }
        });
        return null;
    }

    /**
     * Same pattern as copy but moves the node, reporting onComplete or onError(null) after a 100
     * ms pause and returning null.
     */
    @Override
    public List<FileItem> move(CopyFile copyFile,  String savePath, final FileUtils.ProgressListener2 progressListener, final CopyCallback copyCallback) {
        while (!loggedIn) {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        MegaNode node = getNode(copyFile.getPath());
        MegaNode parentNode = getNode(savePath);
        megaApi.moveNode(node, parentNode, new MegaRequestListenerInterface() {
            @Override
            public void onRequestStart(MegaApiJava megaApiJava, MegaRequest megaRequest) {

            }

            @Override
            public void onRequestUpdate(MegaApiJava megaApiJava, MegaRequest megaRequest) {

            }

            @Override
            public void onRequestFinish(MegaApiJava megaApiJava, MegaRequest megaRequest, MegaError megaError) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (megaError.getErrorCode() == MegaError.API_OK) {
                    copyCallback.onComplete();
                } else {
                    copyCallback.onError(null);
                }
            }

            @Override
            public void onRequestTemporaryError(MegaApiJava megaApiJava, MegaRequest megaRequest, MegaError megaError) {
            }
        });
        return null;
    }

    /**
     * Waits for login while polling every 500 ms, then removes the node named by the item's
     * handle; on finish it refreshes the explorer and calls onComplete without checking the error
     * code.
     */
    @Override
    public void delete(final FileItem item, final Callback2 callback) {
        while (!loggedIn) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        MegaNode node = getNode(item.getName());
        megaApi.remove(node, new MegaRequestListenerInterface() {
            @Override
            public void onRequestStart(MegaApiJava megaApiJava, MegaRequest megaRequest) {

            }

            @Override
            public void onRequestUpdate(MegaApiJava megaApiJava, MegaRequest megaRequest) {

            }

            @Override
            public void onRequestFinish(MegaApiJava megaApiJava, MegaRequest megaRequest, MegaError megaError) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if(explorer != null) explorer.refresh();
                if(callback != null)callback.onComplete();
            }

            @Override
            public void onRequestTemporaryError(MegaApiJava megaApiJava, MegaRequest megaRequest, MegaError megaError) {
            }
        });
    }

    @Override
    public void share(List<FileItem> items) {
    }

    /**
     * Renames the node whose handle is the item's name and returns null at once; the only visible
     * outcome is the explorer refresh that the finish callback triggers, which runs whether or not
     * the rename succeeded.
     */
    @Override
    public List<FileItem> rename(FileItem file, String newName) {
        MegaNode node = getNode(file.getName());
        megaApi.renameNode(node, newName, new MegaRequestListenerInterface() {
            @Override
            public void onRequestStart(MegaApiJava megaApiJava, MegaRequest megaRequest) {

            }

            @Override
            public void onRequestUpdate(MegaApiJava megaApiJava, MegaRequest megaRequest) {

            }

            @Override
            public void onRequestFinish(MegaApiJava megaApiJava, MegaRequest megaRequest, MegaError megaError) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                explorer.refresh();
            }

            @Override
            public void onRequestTemporaryError(MegaApiJava megaApiJava, MegaRequest megaRequest, MegaError megaError) {

            }
        });
        return null;
    }

    /**
     * Creates newFolder under the node for path (empty for the root) and returns null; the
     * explorer refresh after 100 ms is the only sign of the result.
     */
    @Override
    public FileItem create(String path, String newFolder) {
        while (!loggedIn) {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        MegaNode node = getNode(path);
        megaApi.createFolder(newFolder, node, new MegaRequestListenerInterface() {
            @Override
            public void onRequestStart(MegaApiJava megaApiJava, MegaRequest megaRequest) {

            }

            @Override
            public void onRequestUpdate(MegaApiJava megaApiJava, MegaRequest megaRequest) {

            }

            @Override
            public void onRequestFinish(MegaApiJava megaApiJava, MegaRequest megaRequest, MegaError megaError) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                explorer.refresh();
            }

            @Override
            public void onRequestTemporaryError(MegaApiJava megaApiJava, MegaRequest megaRequest, MegaError megaError) {

            }
        });
        return null;
    }

    /**
     * Returns only a cached thumbnail and never downloads: the file <external
     * cache>/<size>_<size>-<handle>, e.g. 96_96-42 for size 96 and handle 42, is decoded if it
     * exists, otherwise null. Null is also returned when the node is missing or has no thumbnail.
     */
    @Override
    public Bitmap getImage(final FileItem file, final int size) {
        while (!loggedIn) {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Unlike getNode, an empty name is not mapped to the root here; the name must be a decimal
        // handle.
        final MegaNode node = megaApi.getNodeByHandle(Long.valueOf(file.getName()));

        Bitmap thumbnail = null;
        if (node != null && node.hasThumbnail()) {
            final File thumbFile = new File(GmFileManagerApplication.getAppContext().getExternalCacheDir().getPath() + "/" + size + "_" + size + "-"  + node.getHandle());
            if (thumbFile.exists()) {
                thumbnail = decodeSampledBitmap(thumbFile.getPath(), size);
            }
        }
        return thumbnail;
    }

    /**
     * Asynchronous counterpart of getImage: a cached file goes to the callback straight away,
     * otherwise Mega is asked to write the thumbnail to the same cache path and the callback gets
     * the decoded bitmap, or null on error or when the node has no thumbnail.
     */
    public void loadThumbnail(final FileItem file, final int size, final ThumbnailCallback thumbnailCallback) {
        while (!loggedIn) {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        final MegaNode node = megaApi.getNodeByHandle(Long.valueOf(file.getName()));

        Bitmap thumbnail = getImage(file, size);
        if (thumbnail == null) {

            if (node.hasThumbnail()) {
                final File thumbFile = new File(GmFileManagerApplication.getAppContext().getExternalCacheDir().getPath() + "/" + size + "_" + size + "-"  + node.getHandle());
                // Using the same path as getImage makes the downloaded file the cache entry that
                // later getImage calls find.
                megaApi.getThumbnail(node, thumbFile.getPath(), new MegaRequestListenerInterface() {
                    @Override
                    public void onRequestStart(MegaApiJava megaApi, MegaRequest request) {

                    }

                    @Override
                    public void onRequestUpdate(MegaApiJava api, MegaRequest request) {

                    }

                    @Override
                    public void onRequestFinish(MegaApiJava api, MegaRequest request, MegaError e) {
                        if (e.getErrorCode() == MegaError.API_OK) {
                            thumbnailCallback.onThumbnailLoaded(decodeSampledBitmap(thumbFile.getPath(), size));
                        } else {
                            thumbnailCallback.onThumbnailLoaded((Bitmap) null);
                        }
                    }

                    // A temporary error also reports null to the callback.
                    @Override
                    public void onRequestTemporaryError(MegaApiJava api, MegaRequest request, MegaError e) {
                        thumbnailCallback.onThumbnailLoaded((Bitmap) null);
                    }
                });
            } else {
                thumbnailCallback.onThumbnailLoaded((Bitmap) null);
            }
        } else {
            thumbnailCallback.onThumbnailLoaded(thumbnail);
        }

    }

    @Override
    public List<FileItem> getRoots() {
        return null;
    }

    @Override
    public void setToken(String token) {

    }

    @Override
    public int getDataSourceType() {
        return 12;
    }

    @Override
    public String getProviderName() {
        return "Mega Cloud";
    }

    @Override
    public void onRequestStart(MegaApiJava megaApiJava, MegaRequest megaRequest) {
    }

    @Override
    public void onRequestUpdate(MegaApiJava megaApiJava, MegaRequest megaRequest) {
    }

    /**
     * Drives the sign-in chain for requests started with this object as listener. A finished login
     * moves on to fetchNodes whatever its error code; a successful node fetch shows the root
     * listing if an explorer is set and then requests account details.
     */
    @Override
    public void onRequestFinish(MegaApiJava megaApiJava, MegaRequest megaRequest, MegaError megaError) {
        Timber.e(megaRequest.__toString());
        // Any other request type that finishes here is ignored.
        switch (megaRequest.getType()){

            case MegaRequest.TYPE_LOGIN:
                megaApi.fetchNodes(this);
                break;

            case MegaRequest.TYPE_FETCH_NODES:
                // 0 is the success code, the same value as MegaError.API_OK used in the other
                // callbacks.
                if (megaError.getErrorCode() == 0) {
                    if (explorer != null) {
                        // The empty path lists the root; this runs before loggedIn is set, which
                        // works because getFiles does not wait for login.
                        getFilesAsync("",
                                PreferenceManager.getDefaultSharedPreferences(GmFileManagerApplication.getAppContext())
                                        .getInt("sortType", -1));
                    }
                    //Get Usage Info
                    megaApi.getAccountDetails(new MegaRequestListenerInterface() {
                        @Override
                        public void onRequestStart(MegaApiJava megaApiJava, MegaRequest megaRequest) {

                        }

                        @Override
                        public void onRequestUpdate(MegaApiJava megaApiJava, MegaRequest megaRequest) {

                        }

                        @Override
                        public void onRequestFinish(MegaApiJava megaApiJava, MegaRequest megaRequest, MegaError megaError) {
                            if (megaError.getErrorCode() == 0) {
                                MegaAccountDetails accountDetails = megaRequest.getMegaAccountDetails();
                                // loggedIn is set only here, so waiting operations resume once
                                // login, node fetch and account details have all succeeded; if
                                // this request fails, loggedIn stays false.
                                loggedIn = true;
                                // Usage is copied into the record and stored for the dashboard.
                                getInfo();
                                if (storageInfo != null) {
                                    // The fresh SDK figures replace those read from the database,
                                    // with free space as max minus used, e.g. 1000 − 400 = 600.
                                    storageInfo.setEndTime(accountDetails.getStorageMax() - accountDetails.getStorageUsed());
                                    storageInfo.setTotalBytes(accountDetails.getStorageMax());
                                    storageInfo.setDownloadedBytes(accountDetails.getStorageUsed());

                                    // Keeps one usage row per cloud id: a new row is inserted and
                                    // an existing one replaced, so the next getInfo reads these
                                    // figures even before login finishes.
                                    CloudSourceInfo cloudSourceInfo = daoSession.getCloudSourceInfoDao().queryBuilder().where(CloudSourceInfoDao.Properties.CloudId.eq(cloud.getId())).unique();

                                    boolean insert = false;
                                    if (cloudSourceInfo == null) {
                                        cloudSourceInfo = new CloudSourceInfo();
                                        insert = true;
                                    }
                                    cloudSourceInfo.setCloudId(cloud.getId());
                                    cloudSourceInfo.setTotalSpace(accountDetails.getStorageMax());
                                    cloudSourceInfo.setUsedSpace(accountDetails.getStorageUsed());

                                    if (daoSession != null) {
                                        if (insert) {
                                            daoSession.getCloudSourceInfoDao().insert(cloudSourceInfo);
                                        } else {
                                            daoSession.getCloudSourceInfoDao().insertOrReplace(cloudSourceInfo);
                                        }
                                    }
                                }
                            }

                        }

                        @Override
                        public void onRequestTemporaryError(MegaApiJava megaApiJava, MegaRequest megaRequest, MegaError megaError) {
                            Timber.e(megaError.getErrorString());

                        }
                    });

                }
                break;
        }
    }

    @Override
    public void onRequestTemporaryError(MegaApiJava megaApiJava, MegaRequest megaRequest, MegaError megaError) {

    }

    /**
     * Decodes the thumbnail file in two passes: the first reads only its dimensions into options,
     * which ThumbnailLoader.calculateInSampleSize turns into a subsampling factor for a size by
     * size target, and the second decodes the pixels with that factor in ARGB_8888.
     */
    private Bitmap decodeSampledBitmap(String thumbFile, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // First decode with inJustDecodeBounds=true to check dimensions
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(thumbFile, options);

        // Calculate inSampleSize
        options.inSampleSize = ThumbnailLoader.calculateInSampleSize(options, size, size);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(thumbFile, options);
    }
}
