/*
 * Abstracts one storage backend behind a single set of calls: listing directories and roots,
 * copying, moving, creating, renaming, deleting, sharing, searching, transferring files and
 * loading thumbnails. Copy, move, download and upload take a ProgressListener2 for progress and a
 * callback for the outcome, while delete reports through Callback2. CloudDataSource adds
 * cloud-specific calls on top, and DefaultController keeps the active instance and passes it to
 * every menu entry.
 */
package com.elmeno.app.gmfilemanager.core;

import android.graphics.Bitmap;

import com.elmeno.app.gmfilemanager.core.callbacks.CopyCallback;
import com.elmeno.app.gmfilemanager.core.callbacks.DownloadCallback;
import com.elmeno.app.gmfilemanager.db.CopyFile;
import com.elmeno.app.gmfilemanager.model.DirectoryListing;
import com.elmeno.app.gmfilemanager.model.FileItem;
import com.elmeno.app.gmfilemanager.model.TransferRecord;
import com.elmeno.app.gmfilemanager.utils.FileUtils.ProgressListener2;

import java.io.File;
import java.util.List;

public interface DataSource {

    int getDataSourceType();

    DirectoryListing getFiles(final String path, final int sortMode);

    List<FileItem> getRoots();

    /**
     * DefaultController reads getInfo().getUrl() for its analytics event whenever the source
     * changes, so implementations must return a non-null record here.
     */
    TransferRecord getInfo();

    List<FileItem> move(final CopyFile src, String dstDir, ProgressListener2 listener, CopyCallback callback);

    List<FileItem> copy(final CopyFile src, String dstDir, ProgressListener2 listener, CopyCallback callback);

    FileItem create(String parent, String name);

    List<FileItem> rename(final FileItem file, final String newName);

    void share(final List<FileItem> files);

    List<FileItem> search(final String key, final int searchMode);

    void downloadFile(FileItem fileItem, String filePath, ProgressListener2 listener, DownloadCallback callback);

    void uploadFile(File file, FileItem destinationPath, ProgressListener2 listener, CopyCallback callback);

    Bitmap getImage(FileItem fileItem, int imageSize);

    void delete(FileItem item, Callback2 callback);
}
