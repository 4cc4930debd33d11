package com.elmeno.app.gmfilemanager.datasources;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.core.IDataSource;
import com.elmeno.app.gmfilemanager.core.listeners.CloudDownloadListener;
import com.elmeno.app.gmfilemanager.dashboard.interactor.FileOperationsInteractorImpl;
import com.elmeno.app.gmfilemanager.dashboard.interactor.IFileOperationsInteractor;
import com.elmeno.app.gmfilemanager.db.CopyFile;
import com.elmeno.app.gmfilemanager.db.DaoSession;
import com.elmeno.app.gmfilemanager.explorer.ExplorerView;
import com.elmeno.app.gmfilemanager.explorer.IExplorerPresenter;
import com.elmeno.app.gmfilemanager.models.DataSourceInfo;
import com.elmeno.app.gmfilemanager.models.FileItem;
import com.elmeno.app.gmfilemanager.models.FileOpenResult;
import com.elmeno.app.gmfilemanager.models.Permission;
import com.elmeno.app.gmfilemanager.utils.FileUtils;
import com.elmeno.app.gmfilemanager.utils.SortUtils;
import com.elmeno.app.gmfilemanager.utils.FormatUtils;
import com.elmeno.app.gmfilemanager.utils.StorageStats;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Data source for device storage; it is also the download listener for cloud moves that write into
 * local folders.
 */
public class LocalDataSource implements IDataSource, CloudDownloadListener {
    /**
     * Above this child count, directory sizes skip counting hidden entries and use the raw count,
     * which avoids a second pass over large folders.
     */
    private static final int COUNT_LIMIT = 100;
    @Inject
    DaoSession daoSession;
    private Activity activity;
    private IExplorerPresenter presenter;
    public static final int LOCAL = 0;
    public static final int INTERNAL = 1;
    /**
     * Constant name kept as spelled; it is referenced elsewhere under this name.
     */
    public static final int SD_CARTD = 2;

    public LocalDataSource() {
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setPresenter(IExplorerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getDataSourceType() {
        return INTERNAL;
    }

    @Override
    public List<FileItem> getRoots() {

        List<FileItem> fileItemList = new ArrayList<>();
        List<String> paths = StorageStats.getStorageVolumes();
        for (String path : paths
                ) {
            // Paths that report zero total memory, such as unmounted volumes, are left out.
            if (StorageStats.getTotalBytes(path) > 0) {
                FileItem fileItem = new FileItem();
                fileItem.setPath(path);
                fileItem.setDirectory(true);
                fileItem.setDataSource(INTERNAL);
                fileItemList.add(fileItem);
            }
        }

        for (int i = 0; i < fileItemList.size(); i++) {

            // The first surviving root is labelled internal memory and every later one is labelled
            // SD card, so label order follows getStorageDirectories order.
            if (i == 0) {
                fileItemList.get(i).setName(GmFileManagerApplication.getAppContext().getString(R.string.internal_memory));
            } else {
                fileItemList.get(i).setName(GmFileManagerApplication.getAppContext().getString(R.string.external_sd_card));
            }

        }
        return fileItemList;

    }

    @Override
    public void refresh() {

    }

    @Override
    public DataSourceInfo getInfo() {
        DataSourceInfo dataSourceInfo = new DataSourceInfo();
        // Space figures come from the first filesystem root only, not from the roots returned by
        // getRoots.
        File file = File.listRoots()[0];
        dataSourceInfo.setDataSourceName("local");
        dataSourceInfo.setFreeSpace(file.getFreeSpace());
        dataSourceInfo.setTotalSpace(file.getTotalSpace());
        dataSourceInfo.setUsableSpace(file.getUsableSpace());
        return dataSourceInfo;
    }

    @Override
    public List<FileItem> search(String query, int fileType) {
        int counter = 0;
        // One SearchTask runs per root; only the task for the last root closes the progress and
        // shows the results. It may finish before the others, so late items can arrive after that.
        for (FileItem fileItemRoot : getRoots()) {
            counter++;
            File directory = new File(fileItemRoot.getPath());
            if (directory.isDirectory()) {
                // getRoots is evaluated again on each pass, so the storage list is queried once
                // more for every root.
                new SearchTask(directory, query, counter == getRoots().size())
                        .execute(new String[]{query});
            }
        }
        // Results are delivered through the presenter asynchronously, so this method always
        // returns null.
        return null;

    }

    @Override
    public FileItem getFile(String path) {
        return null;
    }

    @Override
    public FileOpenResult getFiles(String path, int sortType) {
        IFileOperationsInteractor interactor = new FileOperationsInteractorImpl();
        FileOpenResult openResult = new FileOpenResult();
        // A null path becomes an empty File, which is not a directory, so the result has no item
        // list.
        File directory = new File(path == null ? "" : path.trim());
        openResult.setDirector(directory.isDirectory());
        if (directory.isDirectory()) {
            List<FileItem> directories = new ArrayList<>();
            List<FileItem> files = new ArrayList<>();
            File[] files1 = directory.listFiles();
            // listFiles returns null on I/O or permission errors; the item list then stays unset.
            if (files1 != null) {
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(GmFileManagerApplication.getAppContext());
                boolean showHidden = sharedPref.getBoolean("isHidden",false);
                for (File file : files1) {
                    FileItem fileItem = new FileItem();
                    fileItem.setDate(FormatUtils.toDate(file.lastModified()));
                    fileItem.setDirectory(file.isDirectory());
                    fileItem.setName(file.getName());
                    fileItem.setPath(file.getPath());
                    if (interactor.isHidden(fileItem)||file.isHidden()) {
                        fileItem.setHidden(true);
                    }
                    fileItem.setDataSource(INTERNAL);
                    if(!fileItem.isHidden()||showHidden) {
                        if (fileItem.isDirectory()) {
                            try {
                                File[] subFiles = file.listFiles();
                                // The size of a directory item is its child count, not its byte
                                // size. With hidden files shown, or with more than COUNT_LIMIT
                                // children, all children are counted; otherwise only non-hidden
                                // ones are. For example, 150 children give 150 even if 20 are
                                // hidden.
                                if(showHidden||subFiles.length > COUNT_LIMIT)
                                    fileItem.setSize(subFiles.length);
                                else{
                                    int counter=0;
                                    for (File f:subFiles
                                         ) {
                                        if(!f.isHidden()){
                                            counter++;
                                        }
                                    }
                                    fileItem.setSize(counter);
                                }
                            } catch (Exception ex) {
                                fileItem.setSize(0);
                            }
                            directories.add(fileItem);
                        } else {
                            fileItem.setExtension(FileUtils.getFileExtension(file.getName()));
                            fileItem.setSize(file.length());
                            files.add(fileItem);
                        }
                    }
                }
                files = SortUtils.sortFiles(files, sortType);
                directories = SortUtils.sortFiles(directories, sortType);
                // Directories come before files, and each group is sorted separately.
                directories.addAll(files);
                openResult.setFileItemList(directories);
            }
        }
        return openResult;
    }

    @Override
    public Permission getPermission(FileItem file) {
        return null;
    }

    @Override
    public List<FileItem> copy(CopyFile src, String destPath) {
        List<FileItem> fileItemList = new ArrayList<>();
        switch (src.getDatasourceType()) {
            // A local-to-local copy does nothing here.
            case LOCAL:
                break;
            // Source types 2, 3 and 5 are cloud sources; their copy is a download with op code 0,
            // and nothing is returned in the list.
            case 2:
                GoogleCloudDataSource googleCloudDataSource = new GoogleCloudDataSource(activity);
                googleCloudDataSource.setPresenter((ExplorerView) presenter);
                googleCloudDataSource.doAuth();
                com.elmeno.app.gmfilemanager.model.FileItem fileItem = new com.elmeno.app.gmfilemanager.model.FileItem();
                fileItem.setPath(src.getPath());
                fileItem.setName(src.getFileName());
                fileItem.setFileId(src.getFileId());
                googleCloudDataSource.download(fileItem, destPath, 0);

                break;
            case 3:
                OneDriveDataSource oneDriveDataSource = new OneDriveDataSource();
                com.elmeno.app.gmfilemanager.model.FileItem fileItem2 = new com.elmeno.app.gmfilemanager.model.FileItem();
                fileItem2.setPath(src.getPath());
                fileItem2.setName(src.getFileName());
                oneDriveDataSource.download(fileItem2, destPath, 0);

                break;
            case 5:
                DropboxDataSource dropboxDataSource = new DropboxDataSource();
                dropboxDataSource.setExplorer((ExplorerView) presenter);
                FileItem fileItem1 = new FileItem();
                fileItem1.setPathLower(src.getPath());
                fileItem1.setRev(src.getRev());
                fileItem1.setName(src.getFileName());
                dropboxDataSource.download(fileItem1, destPath, 0);

                break;
            default:
                break;
        }
        return fileItemList;
    }

    @Override
    public List<FileItem> move(CopyFile src, String destPath) {
        switch (src.getDatasourceType()) {
            // Only INTERNAL sources are moved on disk; the true flag creates the destination
            // directory if it is missing. Failures are only logged.
            case INTERNAL:
                try {
                    if (src.getIsDirectory()) {
                        FileUtils.moveDirectory(new File(src.getPath()), new File(destPath), true, null);
                    } else {
                        FileUtils.moveFileIntoDirectory(new File(src.getPath()), new File(destPath), true, null);
                    }
                } catch (IOException e) {
                    Timber.e(e);
                }
                break;
            case 2:
                GoogleCloudDataSource googleCloudDataSource = new GoogleCloudDataSource(activity);
                googleCloudDataSource.setPresenter((ExplorerView) presenter);
                googleCloudDataSource.doAuth();
                com.elmeno.app.gmfilemanager.model.FileItem fileItem = new com.elmeno.app.gmfilemanager.model.FileItem();
                fileItem.setPath(src.getPath());
                fileItem.setName(src.getFileName());
                fileItem.setFileId(src.getFileId());
                // Only the Google Drive move registers this object as listener, so only that path
                // triggers a refresh when the download finishes.
                googleCloudDataSource.setCloudDownloadListener(this);
                // The op codes passed to download differ between copy (0) and move (3 or 2); their
                // meaning is defined by each data source.
                googleCloudDataSource.download(fileItem, destPath, 3);

                break;
            case 3:
                OneDriveDataSource oneDriveDataSource = new OneDriveDataSource();
                com.elmeno.app.gmfilemanager.model.FileItem fileItem2 = new com.elmeno.app.gmfilemanager.model.FileItem();
                fileItem2.setPath(src.getPath());
                fileItem2.setName(src.getFileName());
                oneDriveDataSource.download(fileItem2, destPath, 2);

                break;
            case 5:
                DropboxDataSource dropboxDataSource = new DropboxDataSource();
                dropboxDataSource.setExplorer((ExplorerView) presenter);
                FileItem fileItem1 = new FileItem();
                fileItem1.setPathLower(src.getPath());
                fileItem1.setRev(src.getRev());
                fileItem1.setName(src.getFileName());
                dropboxDataSource.download(fileItem1, destPath, 3);

                break;
            default:
                break;
        }
        return null;
    }

    @Override
    public void delete(FileItem fileItem) {
        File file = new File(fileItem.getPath());
        if (file.isDirectory()) {
            try {
                FileUtils.forceDeleteDirectory(file);
            } catch (IOException e) {
                Timber.e(e);
            }
        } else {
            FileUtils.deleteFile(file);
        }

    }

    @Override
    public List<FileItem> rename(FileItem src, String newName) {
        File file = new File(src.getPath());
        FileUtils.renameFile(file, newName);
        return null;
    }

    @Override
    public FileItem create(String path, String name) {
        // create always makes a directory; the extension is taken from the parent path, not from
        // the new name.
        String folder = path + File.separator + name;
        FileItem fileItem = new FileItem();
        File file = new File(folder);
        if (FileUtils.makeDirectories(file)) {
            fileItem.setPath(file.getPath());
            fileItem.setDirectory(file.isDirectory());
            // For a directory, File.length is unspecified and is usually not a content size.
            fileItem.setSize(file.length());
            fileItem.setName(file.getName());
            fileItem.setDataSource(INTERNAL);
            fileItem.setExtension(FileUtils.getFileExtension(path));
        } else
            return null;
        return fileItem;
    }

    @Override
    public boolean isExist(String name) {
        return false;
    }

    @Override
    public void share(List<FileItem> fileItemList) {
        ArrayList<Uri> uris = new ArrayList<Uri>();
        for (FileItem file : fileItemList) {
            uris.add(Uri.fromFile(new File(file.getPath())));
        }
        presenter.chooseForShare(uris);
    }

    public void clearTrashCan(){
        // The trash folder is .trash under the first root; it throws if no root is found.
        File file=new File(getRoots().get(0).getPath()+"/.trash");
        if (file.listFiles() != null) {
            for (File src:file.listFiles()
            ) {
                if (src.isDirectory()) {
                    try {
                        FileUtils.forceDeleteDirectory(src);
                    } catch (IOException e) {
                        Timber.e(e);
                    }
                } else {
                    FileUtils.deleteFile(src);
                }
            }
        }

    }

    /**
     * Walks one root in the background and streams each match to the presenter on the UI thread.
     */
    private class SearchTask extends AsyncTask<String, FileItem, Void> {
        File path;
        String keyword;
        boolean equalsSize;

        public SearchTask(File file, String key, boolean size) {
            super();
            this.path = file;
            this.keyword = key;
            this.equalsSize = size;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            presenter.openSearchProgress();
        }

        @Override
        protected Void doInBackground(String... params) {
            searchDir(path, params[0]);
            return null;
        }

        @Override
        protected void onProgressUpdate(FileItem... values) {
            super.onProgressUpdate(values);
            presenter.onItemFound(values[0]);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (equalsSize) {
                presenter.showSearchResult(keyword);
                presenter.closeSearchProgress();
            }

        }

        /*search a keyword in a folder recursively.*/
        public void searchDir(File dir, String keyword) {
            IFileOperationsInteractor interactor = new FileOperationsInteractorImpl();
            if (dir != null && dir.listFiles() != null) {
                for (File file : dir.listFiles()) {
                    // Hidden entries are skipped, and so is everything under a hidden directory.
                    if (!file.isHidden()) {
                        if (file.getName().toLowerCase().contains(keyword.toLowerCase())) {
                            FileItem fileItem = new FileItem();
                            fileItem.setDate(FormatUtils.toDate(file.lastModified()));
                            fileItem.setDirectory(file.isDirectory());
                            fileItem.setName(file.getName());
                            fileItem.setPath(file.getPath());
                            // A folder's size is the count of its items, as the listing has it.
                            fileItem.setSize(FileUtils.computeSize(file, true));
                            fileItem.setExtension(FileUtils.getFileExtension(file.getName()));
                            if (interactor.isHidden(fileItem)||file.isHidden()) {
                                fileItem.setHidden(true);
                            }
                            fileItem.setDataSource(INTERNAL);
                            publishProgress(fileItem);
                        }
                        if (file.isDirectory()) {
                            searchDir(file, keyword);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDownloadFinish(File file) {
        // presenter must still be set when a cloud download finishes.
        presenter.refresh();
    }
}
