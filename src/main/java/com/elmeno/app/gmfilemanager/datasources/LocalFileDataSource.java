package com.elmeno.app.gmfilemanager.datasources;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.elmeno.app.gmfilemanager.core.Callback2;
import com.elmeno.app.gmfilemanager.core.DataSource;
import com.elmeno.app.gmfilemanager.core.callbacks.CopyCallback;
import com.elmeno.app.gmfilemanager.core.callbacks.DownloadCallback;
import com.elmeno.app.gmfilemanager.db.CopyFile;
import com.elmeno.app.gmfilemanager.explorer.ExplorerView;
import com.elmeno.app.gmfilemanager.model.DirectoryListing;
import com.elmeno.app.gmfilemanager.model.FileItem;
import com.elmeno.app.gmfilemanager.model.TransferRecord;
import com.elmeno.app.gmfilemanager.utils.FileDateUtils;
import com.elmeno.app.gmfilemanager.utils.FileUtils;
import com.elmeno.app.gmfilemanager.utils.SortUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * The device's own storage as a DataSource (type 1), worked on with plain files: the local source
 * the copy and delete services name. As in the rest of this family, an item's name holds its full
 * path and its path the display name.
 */
public class LocalFileDataSource implements DataSource {
    ExplorerView explorer;

    public void setExplorer(ExplorerView explorer) {
        this.explorer = explorer;
    }

    @Override
    public int getDataSourceType() {
        return LocalDataSource.INTERNAL;
    }

    @Override
    public DirectoryListing getFiles(String path, int sortMode) {
        DirectoryListing directoryListing = new DirectoryListing();
        List<FileItem> folders = new ArrayList<>();
        List<FileItem> files = new ArrayList<>();
        File[] entries = new File(path).listFiles();
        if (entries != null) {
            for (File entry : entries) {
                FileItem item = toItem(entry);
                if (entry.isDirectory()) {
                    folders.add(item);
                } else {
                    files.add(item);
                }
            }
        }
        // Folders first, then files, each sorted on its own.
        folders = SortUtils.sort(folders, sortMode);
        folders.addAll(SortUtils.sort(files, sortMode));
        directoryListing.setFiles(folders);
        directoryListing.setCurrentPath(path);
        directoryListing.setLoaded(true);
        return directoryListing;
    }

    private FileItem toItem(File file) {
        FileItem item = new FileItem();
        item.setName(file.getPath());
        item.setPath(file.getName());
        item.setDirectory(file.isDirectory());
        item.setSelected(file.isHidden());
        item.setCount(getDataSourceType());
        item.setSubtitle(FileDateUtils.getModifiedDate(file.lastModified()));
        if (file.isDirectory()) {
            String[] children = file.list();
            item.setSize(children == null ? 0 : children.length);
        } else {
            item.setSize(file.length());
            item.setExtension(FileUtils.getFileExtension(file.getName()));
        }
        return item;
    }

    @Override
    public List<FileItem> getRoots() {
        return new StorageDataSource().getRoots();
    }

    @Override
    public TransferRecord getInfo() {
        File file = Environment.getExternalStorageDirectory();
        TransferRecord info = new TransferRecord();
        info.setUrl("local");
        // The free byte count goes into the end-time field, as StorageDataSource reports it.
        info.setEndTime(file.getFreeSpace());
        info.setTotalBytes(file.getTotalSpace());
        info.setDownloadedBytes(file.getUsableSpace());
        return info;
    }

    /**
     * Moves the entry into dstDir at once, on the calling thread; the copy service does not wait
     * for a callback on a move.
     */
    @Override
    public List<FileItem> move(CopyFile src, String dstDir, FileUtils.ProgressListener2 listener, CopyCallback callback) {
        try {
            if (new File(src.getPath()).isDirectory()) {
                FileUtils.moveDirectory(new File(src.getPath()), new File(dstDir), true, listener);
            } else {
                FileUtils.moveFileIntoDirectory(new File(src.getPath()), new File(dstDir), true, listener);
            }
        } catch (IOException e) {
            Timber.e(e);
        }
        return null;
    }

    /**
     * Copies the entry into dstDir under its file name; a taken name gets a counter (FileUtils).
     * Whether it is a folder is read from the disk, not guessed from the name.
     */
    @Override
    public List<FileItem> copy(CopyFile src, String dstDir, FileUtils.ProgressListener2 listener, CopyCallback callback) {
        src.setIsDirectory(new File(src.getPath()).isDirectory());
        FileUtils.copyEntryToPath(src, dstDir, listener);
        callback.onComplete();
        return null;
    }

    @Override
    public FileItem create(String parent, String name) {
        File folder = new File(parent, name);
        return FileUtils.makeDirectories(folder) ? toItem(folder) : null;
    }

    @Override
    public List<FileItem> rename(FileItem file, String newName) {
        FileUtils.renameFile(new File(file.getName()), newName);
        return null;
    }

    @Override
    public void share(List<FileItem> files) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (FileItem fileItem : files) {
            uris.add(Uri.fromFile(new File(fileItem.getName())));
        }
        explorer.shareUris(uris);
    }

    @Override
    public List<FileItem> search(String key, int searchMode) {
        return null;
    }

    /**
     * A local file is ready where it is copied to: destination is a folder.
     */
    @Override
    public void downloadFile(FileItem fileItem, String destination, FileUtils.ProgressListener2 listener, DownloadCallback callback) {
        File source = new File(fileItem.getName());
        File target = new File(destination, source.getName());
        // A copy left there by an earlier transfer goes first: copyFile and copyDirectory never
        // overwrite, and the target must hold what the device holds now.
        if (target.exists()) {
            FileUtils.deleteFile(target);
        }
        try {
            if (source.isDirectory()) {
                FileUtils.copyDirectory(source, target, false, listener);
            } else {
                FileUtils.copyFile(source, target, false, listener);
            }
            callback.onFileReady(target);
        } catch (IOException e) {
            callback.onError(e);
        }
    }

    /**
     * Copies the file into the folder named by the destination item.
     */
    @Override
    public void uploadFile(File file, FileItem destinationPath, FileUtils.ProgressListener2 listener, CopyCallback callback) {
        try {
            FileUtils.copyFile(file, new File(destinationPath.getName(), file.getName()), false, listener);
            callback.onComplete();
        } catch (IOException e) {
            callback.onError(e);
        }
    }

    @Override
    public Bitmap getImage(FileItem fileItem, int imageSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileItem.getName(), options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= imageSize && options.outHeight / (sample * 2) >= imageSize) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(fileItem.getName(), options);
    }

    @Override
    public void delete(FileItem item, Callback2 callback) {
        File file = new File(item.getName());
        if (file.isDirectory()) {
            try {
                FileUtils.forceDeleteDirectory(file);
            } catch (IOException e) {
                Timber.e(e);
            }
        } else {
            FileUtils.deleteFile(file);
        }
        if (callback != null) {
            callback.onComplete();
        }
    }
}
