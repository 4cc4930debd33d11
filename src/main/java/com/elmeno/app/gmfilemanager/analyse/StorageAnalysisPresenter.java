/*
 * Implements the storage analysis operations. Duplicate scanning is delegated to a
 * MediaStorageAnalyzer, found duplicates are stored through the injected DaoSession, and a trash
 * folder on disk is measured and emptied. The constructor builds these collaborators, runs Dagger
 * injection for daoSession, and places the trash folder at .trash under the first root reported by
 * LocalDataSource. The folder methods return 0 when there is no root, no folder or no listing.
 * emptyTrash clears the database rows and the folder, then notifies the AnalysisCallback.
 */
package com.elmeno.app.gmfilemanager.analyse;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.analyse.duplicate.MediaStorageAnalyzer;
import com.elmeno.app.gmfilemanager.analyse.duplicate.StorageAnalyzer;
import com.elmeno.app.gmfilemanager.core.callbacks.AnalysisListener;
import com.elmeno.app.gmfilemanager.dashboard.source.CategoryFileRepository;
import com.elmeno.app.gmfilemanager.dashboard.source.DashboardDataSource;
import com.elmeno.app.gmfilemanager.datasources.LocalDataSource;
import com.elmeno.app.gmfilemanager.db.DaoSession;
import com.elmeno.app.gmfilemanager.db.DuplicateFile;
import com.elmeno.app.gmfilemanager.model.FileItem;
import com.elmeno.app.gmfilemanager.model.FileMetadata;
import com.elmeno.app.gmfilemanager.utils.FileUtils;

import java.io.File;
import java.util.List;

import javax.inject.Inject;

public class StorageAnalysisPresenter implements StorageAnalysisContract {

    private StorageAnalyzer duplicateScanner;
    private DashboardDataSource trashStore;
    private LocalDataSource trashRootSource;
    private AnalysisCallback callback;
    /**
     * Null when LocalDataSource reports no roots; the folder methods then return 0.
     */
    private String trashPath;

    /**
     * Set by the app component during the constructor, so it is null until that call.
     */
    @Inject
    DaoSession daoSession;

    public StorageAnalysisPresenter(AnalysisCallback callback, AnalysisListener listener) {

        this.callback = callback;
        duplicateScanner = new MediaStorageAnalyzer(listener);
        trashStore = new CategoryFileRepository();
        ((GmFileManagerApplication) GmFileManagerApplication.getAppContext()).getAppComponent().inject(this);

        trashRootSource = new LocalDataSource();
        // Only the first root is used; for example, a first root of /sdcard gives /sdcard/.trash.
        List<com.elmeno.app.gmfilemanager.models.FileItem> roots = trashRootSource.getRoots();
        if (!roots.isEmpty()) {
            String rootPath = roots.get(0).getPath();
            trashPath = rootPath + "/.trash";
        }

    }

    @Override
    public void scanDuplicates() {

        duplicateScanner.startScan();

    }

    @Override
    public FileMetadata getPrimaryDuplicates() {
        return duplicateScanner.getInternalSizes();
    }

    @Override
    public FileMetadata getSecondaryDuplicates() {
        return duplicateScanner.getExternalSizes();
    }

    @Override
    public long getTrashSize() {
        // Sums getSize over trashStore.getRecentFiles; an empty list gives 0.
        return sumItemSizes(trashStore.getRecentFiles());
    }

    @Override
    public String getTrashLabel() {
        return trashStore.getSearchQuery();
    }

    @Override
    public void refreshDuplicates() {
        duplicateScanner.findDuplicates();
    }

    @Override
    public long getDuplicateSize() {
        return duplicateScanner.getDuplicatesSize();
    }

    @Override
    public String getDuplicateCount() {
        // Returns the count as text, for example "3" for three paths.
        return String.valueOf(duplicateScanner.getDuplicatePaths().size());
    }

    @Override
    public void persistDuplicates() {
        // The rows of the last scan are replaced, so a second scan does not list its paths again.
        daoSession.getDuplicateFileDao().deleteAll();
        // Null entries are skipped; every other file becomes one row that holds only its path.
        for (File file : duplicateScanner.getDuplicates()) {
            if (file != null) {
                DuplicateFile df = new DuplicateFile();
                df.setPath(file.getPath());
                daoSession.getDuplicateFileDao().insert(df);
            }
        }
    }

    @Override
    public long getTrashFolderSize() {
        if (trashPath != null) {
            File trash = new File(trashPath);
            if (trash.exists()) {
                // listFiles returns null when the path is not a directory or cannot be read, and
                // that case counts as 0.
                if (trash.listFiles() != null) {
                    long size = 0;
                    // Adds up files through FileUtils.listFilesRecursive, while getTrashFileCount counts
                    // only direct children.
                    for (File fi : FileUtils.listFilesRecursive(trash)) {
                        size += fi.length();
                    }
                    return size;
                } else {
                    return 0;
                }
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    @Override
    public int getTrashFileCount() {
        if (trashPath != null) {
            File trash = new File(trashPath);
            if (trash.exists()) {
                if (trash.listFiles() != null) {
                    // Counts direct children only, folders included, without descending into them.
                    return trash.listFiles().length;
                } else {
                    return 0;
                }
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    @Override
    public void emptyTrash() {
        // Rows are deleted before the files, and the callback runs only after both calls return.
        daoSession.getTrashDao().deleteAll();
        trashRootSource.clearTrashCan();
        callback.onTrashEmptied();
    }

    private long sumItemSizes(List<FileItem> items) {
        long size = 0;
        for (FileItem item : items) {
            size += item.getSize();
        }
        return size;
    }
}
