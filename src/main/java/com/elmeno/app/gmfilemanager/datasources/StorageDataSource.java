/*
 * Exposes USB storage, reached through Android's document-tree API, as a data source for the file
 * explorer. Listing, creating, renaming, deleting, sharing and transfers each resolve a path to a
 * DocumentFile through FileUtils; an empty path instead means the tree URI saved in default
 * preferences under the USB key. The FileItem fields carry other meanings here: name holds a
 * volume path or the document's last URI segment, path holds the label or display name, and count
 * holds the data source type. getImage picks a thumbnail helper by media kind, and each helper
 * returns null on failure so a plain scaled decode of the file can follow. setExplorer must be
 * called before share.
 */
package com.elmeno.app.gmfilemanager.datasources;

import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.CancellationSignal;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.provider.DocumentFile;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.core.Callback2;
import com.elmeno.app.gmfilemanager.core.DataSource;
import com.elmeno.app.gmfilemanager.core.callbacks.CopyCallback;
import com.elmeno.app.gmfilemanager.core.callbacks.DownloadCallback;
import com.elmeno.app.gmfilemanager.dashboard.source.CategoryFileRepository;
import com.elmeno.app.gmfilemanager.db.CopyFile;
import com.elmeno.app.gmfilemanager.explorer.ExplorerView;
import com.elmeno.app.gmfilemanager.model.DirectoryListing;
import com.elmeno.app.gmfilemanager.model.FileItem;
import com.elmeno.app.gmfilemanager.model.TransferRecord;
import com.elmeno.app.gmfilemanager.tasks.copy.FileCopier;
import com.elmeno.app.gmfilemanager.utils.AppPrefs;
import com.elmeno.app.gmfilemanager.utils.FileUtils;
import com.elmeno.app.gmfilemanager.utils.FileDateUtils;
import com.elmeno.app.gmfilemanager.utils.SortUtils;
import com.elmeno.app.gmfilemanager.utils.thumbnail.BitmapUtils;
import com.elmeno.app.gmfilemanager.utils.ThumbnailLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class StorageDataSource implements DataSource {
    /**
     * Receives share requests; it is assigned only through setExplorer.
     */
    ExplorerView explorer;

    public void setExplorer(ExplorerView explorer) {
        this.explorer = explorer;
    }

    @Override
    public int getDataSourceType() {
        // The same code 9 is stored in the count of USB roots and of every listed entry, and
        // getInfo looks for it to find the USB volume.
        return 9;
    }

    @Override
    public TransferRecord getInfo() {
        TransferRecord info = new TransferRecord();
        // Free, total and usable space are read from the USB volume the roots list; with none, a
        // File with an empty path gives zeros.
        File file = new File("");
        for (FileItem root : getRoots()) {
            // If several roots carry type 9, the last one in the list is measured.
            if (root.getCount() == 9) {
                file = new File(root.getName());
            }
        }
        info.setUrl("USB");
        // The TransferRecord setters are reused for space figures: end time carries free bytes,
        // total bytes the capacity, and downloaded bytes the usable bytes.
        info.setEndTime(file.getFreeSpace());
        info.setTotalBytes(file.getTotalSpace());
        info.setDownloadedBytes(file.getUsableSpace());
        return info;
    }

    @Override
    public DirectoryListing getFiles(String path, int sortType) {
        DirectoryListing directoryListing = new DirectoryListing();
        DocumentFile o;
        // An empty path stands for the root of the USB tree whose URI was stored in preferences;
        // any other path is resolved as a directory.
        if (path.isEmpty()) {
            String usbUri = PreferenceManager.getDefaultSharedPreferences(GmFileManagerApplication.getAppContext()).getString(AppPrefs.getUsbUriKey(), "");
            o = DocumentFile.fromTreeUri(GmFileManagerApplication.getAppContext(), Uri.parse(usbUri));
        } else {
            o = FileUtils.getDocumentFileForPath(path, true);
        }
        List<FileItem> files = new ArrayList<>();
        List<FileItem> folders = new ArrayList<>();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(GmFileManagerApplication.getAppContext());
        boolean showHidden = prefs.getBoolean("isHidden", false);

        CategoryFileRepository categoryFile = new CategoryFileRepository();

        if (o != null) {
            for (DocumentFile ent : o.listFiles()) {
                if (ent.getName() != null) {
                    FileItem file = new FileItem();
                    file.setName(ent.getUri().getLastPathSegment());
                    // The selected flag serves as a hidden marker while filtering: names starting
                    // with a dot, and files the category repository reports as selected, are
                    // marked. Marked entries are kept only when the isHidden preference is on, so
                    // ".thumbs" is skipped by default.
                    file.setSelected(ent.getName().startsWith("."));
                    if (categoryFile.isFileSelected(file) || file.isSelected())
                        file.setSelected(true);
                    if (!file.isSelected() || showHidden) {
                        file.setPath(ent.getName());
                        file.setDirectory(ent.isDirectory());
                        // Each entry is tagged with this source's type code, as the roots are.
                        file.setCount(9);
                        file.setSubtitle(FileDateUtils.getModifiedDate(ent.lastModified()));

                        if (ent.isDirectory()) {
                            // A folder's size is its child count, which costs one listFiles call
                            // per folder.
                            file.setSize(ent.listFiles().length);
                            folders.add(file);
                        } else {
                            file.setSize(ent.length());
                            // Zero-length files are dropped even when visible, while empty folders
                            // are kept.
                            if (file.getSize() > 0) {
                                files.add(file);
                            }
                        }
                    }
                }
            }
        }
        // Folders and files are sorted separately, then the files are appended, so every folder
        // precedes every file. If the path could not be resolved, both lists are empty and an
        // empty listing is still marked loaded.
        final List<FileItem> sortedFolders = SortUtils.sort(folders, sortType);
        sortedFolders.addAll(SortUtils.sort(files, sortType));

        directoryListing.setFiles(sortedFolders);
        directoryListing.setLoaded(true);
        return directoryListing;
    }

    /**
     * The device's storage volumes. As elsewhere in this family, the name holds the volume's path
     * and the path its label; the count holds the local data source type (1), or 9 for a USB
     * volume, which is reached through its document tree. Volumes that report no capacity, such as
     * unmounted ones, are left out.
     */
    @Override
    public List<FileItem> getRoots() {
        List<FileItem> roots = new ArrayList<>();
        for (String volume : com.elmeno.app.gmfilemanager.utils.StorageStats.getStorageVolumes()) {
            if (com.elmeno.app.gmfilemanager.utils.StorageStats.getTotalBytes(volume) > 0) {
                FileItem root = new FileItem();
                root.setName(volume);
                // The isEmpty test keeps the first reported volume from ever being classed as USB.
                boolean usb = !roots.isEmpty() && com.elmeno.app.gmfilemanager.utils.StorageStats.isUsbStorage(new File(volume));
                // The first volume is the internal storage; every later one is labelled SD card,
                // or USB storage.
                root.setPath(GmFileManagerApplication.getAppContext().getString(roots.isEmpty()
                        ? com.elmeno.app.gmfilemanager.R.string.internal_memory
                        : usb ? com.elmeno.app.gmfilemanager.R.string.usb_storage
                        : com.elmeno.app.gmfilemanager.R.string.external_sd_card));
                root.setDirectory(true);
                root.setCount(usb ? 9 : 1);
                roots.add(root);
            }
        }
        return roots;
    }

    @Override
    public List<FileItem> search(String query, int sort) {
        return null;
    }

    @Override
    public void delete(FileItem fileItem, Callback2 callback2) {
        // The directory flag comes from the extension: "notes.txt" resolves as a file, "Music" as
        // a directory.
        DocumentFile fileDoc = FileUtils.getDocumentFileForPath(fileItem.getName(), FileUtils.getFileExtension(fileItem.getName()).isEmpty());

        // FileCopier.scanFile deletes the document, then asks for a media scan; completion is
        // always reported.
        FileCopier.scanFile(fileDoc);
        if (callback2 != null) {
            callback2.onComplete();
        }
    }

    @Override
    public List<FileItem> rename(FileItem file, String newName) {
        // The name locates the document, but the extension test reads the path field, which holds
        // the display name. The result of renameTo is not checked, and the method returns null
        // whether or not the rename succeeds.
        DocumentFile fileDoc = FileUtils.getDocumentFileForPath(file.getName(), FileUtils.getFileExtension(file.getPath()).isEmpty());
        if (fileDoc != null) {
            fileDoc.renameTo(newName);
        }
        return null;
    }

    @Override
    public FileItem create(String path, String file) {
        DocumentFile fileDoc;
        if (path.isEmpty()) {
            String usbUri = PreferenceManager.getDefaultSharedPreferences(GmFileManagerApplication.getAppContext()).getString(AppPrefs.getUsbUriKey(), "");
            fileDoc = DocumentFile.fromTreeUri(GmFileManagerApplication.getAppContext(), Uri.parse(usbUri));
        } else {
            fileDoc = FileUtils.getDocumentFileForPath(path, true);
        }
        // A path that cannot be resolved creates nothing, and the explorer reports an error.
        if (fileDoc == null) {
            return null;
        }
        // The result of createDirectory is not checked; the returned item carries only the
        // requested name in its path field.
        fileDoc.createDirectory(file);
        FileItem result = new FileItem();
        result.setPath(file);
        return result;
    }

    @Override
    public void share(List<FileItem> files) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (FileItem fileItem : files) {
            // Items whose path cannot be resolved are left out without notice, so the explorer may
            // receive an empty list.
            DocumentFile fileDoc = FileUtils.getDocumentFileForPath(fileItem.getName(), fileItem.isDirectory());
            if (fileDoc != null) {
                uris.add(fileDoc.getUri());
            }
        }
        explorer.shareUris(uris);
    }

    @Override
    public List<FileItem> move(CopyFile source, String destination, FileUtils.ProgressListener2 listener, CopyCallback callback) {
        return null;
    }

    @Override
    public List<FileItem> copy(CopyFile source, String destination, FileUtils.ProgressListener2 listener, CopyCallback callback) {
        return null;
    }

    @Override
    public Bitmap getImage(FileItem item, int targetSize) {
        Bitmap bitmap = null;
        // Items that are not media files get no thumbnail and null is returned.
        if (item.isMediaFile()) {
            String imagepath = null;
            if (item.isImageFile()) {
                bitmap = getDocumentThumbnail(item, targetSize);
            } else if (item.isVideoFile()) {
                // Video items try a MediaStore video thumbnail first and fall back to a frame
                // grab; audio items try embedded album art.
                imagepath = getVideoThumbnailPath(item);
                if (imagepath == null) {
                    bitmap = getVideoFrameThumbnail(item, targetSize);
                }
            } else if (item.isAudioFile()) {
                bitmap = getAlbumArtThumbnail(item, targetSize);
            } else if (item.isDocumentFile()) {
                // Document items are tried as APK archives, and their bitmap is the package icon.
                bitmap = getApkIcon(item.getName());
            }
            // Any kind that produced no bitmap falls back to decoding a file. A video with a
            // MediaStore thumbnail decodes that thumbnail file. An audio file with no embedded art
            // decodes its own path, and BitmapFactory returns null for data it cannot decode.
            if (bitmap == null) {
                if (imagepath == null || imagepath.isEmpty()) {
                    imagepath = item.getName();
                }
                bitmap = decodeScaledBitmap(imagepath, targetSize);
            }
        }
        return bitmap;
    }

    @Override
    public void downloadFile(FileItem fileItem, String destination, FileUtils.ProgressListener2 listener, DownloadCallback callback2) {
        StringBuilder location = new StringBuilder();
        if (destination.isEmpty()) {
            location.append(PreferenceManager.getDefaultSharedPreferences(GmFileManagerApplication.getAppContext()).getString(AppPrefs.getUsbUriKey(), ""));
        } else {
            location.append(destination);
        }
        location.append(File.separator);
        // The directory flag is again taken from the display name's extension, and sourceDir must
        // resolve or getName throws.
        DocumentFile sourceDoc = FileUtils.getDocumentFileForPath(fileItem.getName(), FileUtils.getFileExtension(fileItem.getPath()).isEmpty());
        location.append(sourceDoc.getName());
        // The value returned by FileCopier.copyInto goes straight to onFileReady, using
        // destination as passed in, so callback2 must not be null.
        callback2.onFileReady(FileCopier.copyInto(destination, sourceDoc, listener));
    }

    @Override
    public void uploadFile(File file, FileItem fileItem, FileUtils.ProgressListener2 listener, CopyCallback callback) {
        // The target document is resolved at the destination folder's path joined with the file's
        // own name. onComplete runs once copyFile returns; its result is not checked.
        FileCopier.copyFile(file, FileUtils.getDocumentFileForPath(fileItem.getName() + "/" + file.getName(), file.isDirectory()), listener);
        callback.onComplete();
    }

    private Bitmap getVideoFrameThumbnail(FileItem item, int targetSize) {
        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        File file = new File(item.getName());
        // The video is opened through its document URI, not its raw path.
        DocumentFile vf = FileUtils.getDocumentFileForPath(file.getPath(), file.isDirectory());
        metadataRetriever.setDataSource(GmFileManagerApplication.getAppContext(), vf.getUri());
        // A negative time asks MediaMetadataRetriever for a representative frame of its own
        // choosing.
        Bitmap frame = metadataRetriever.getFrameAtTime(-1);
        try {
            metadataRetriever.release();
        } catch (IOException e) {
            Timber.d(e);
        }
        // extractThumbnail crops the frame around its centre to a targetSize square, and
        // OPTIONS_RECYCLE_INPUT lets it recycle the full-size frame.
        return ThumbnailUtils.extractThumbnail(frame, targetSize, targetSize, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    private Bitmap getApkIcon(String realPath) {
        Bitmap mainIcon = null;
        try {
            PackageManager packageManager = GmFileManagerApplication.getAppContext().getPackageManager();

            if (packageManager != null) {
                PackageInfo info = packageManager.getPackageArchiveInfo(realPath, 0);
                if (info != null && info.applicationInfo != null) {
                    ApplicationInfo applicationInfo = info.applicationInfo;
                    // Both source directories point at the archive so loadIcon can read resources
                    // from a package that is not installed.
                    applicationInfo.sourceDir = realPath;
                    applicationInfo.publicSourceDir = realPath;
                    // Any failure, including an icon that is not a BitmapDrawable, is logged and
                    // leaves the result null.
                    mainIcon = ((BitmapDrawable) applicationInfo.loadIcon(packageManager)).getBitmap();
                }

            }
        } catch (Exception e) {
            Timber.e(e);
        }
        return mainIcon;
    }

    private Bitmap getAlbumArtThumbnail(FileItem item, int targetSize) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        byte[] artwork;
        try {
            // A failure to open the file is only logged; the embedded picture is still requested
            // afterwards.
            mediaMetadataRetriever.setDataSource(item.getName());
        } catch (Exception ex) {
            Timber.d(ex);
        }
        artwork = mediaMetadataRetriever.getEmbeddedPicture();
        try {
            mediaMetadataRetriever.release();
        } catch (IOException e) {
            Timber.d(e);
        }
        if (artwork != null) {
            // The artwork bytes are decoded with subsampling toward a targetSize square rather
            // than at full size.
            return BitmapUtils.decodeSampledBitmap(artwork, targetSize, targetSize, null);
        }
        return null;
    }

    private String getVideoThumbnailPath(FileItem item) {
        String path = null;
        String projection = MediaStore.Video.Media._ID;
        String selection = MediaStore.Video.Media.DATA + "=?";
        // Two lookups are made. The first finds the video's MediaStore row id by matching its DATA
        // column to the item's path, and the second finds the thumbnail row for that id. Either
        // lookup finding nothing leaves the result null.
        Cursor cursor = com.thefinestartist.utils.content.ContextUtil.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{projection}, selection, new String[]{item.getName()}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int videoId = cursor.getInt(cursor.getColumnIndex(projection)); // "Video Id" necessary for thumbnail query
            cursor.close();
            String[] columns = {MediaStore.Video.Thumbnails.DATA};
            cursor = com.thefinestartist.utils.content.ContextUtil.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, columns, MediaStore.Video.Thumbnails.VIDEO_ID + "=?", new String[]{String.valueOf(videoId)}, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA);
                path = cursor.getString(columnIndex);
            }

        }
        // Closes whichever cursor is still held: the thumbnail cursor, or the first cursor when it
        // was empty.
        if (cursor != null) cursor.close();
        return path;
    }

    private Bitmap decodeScaledBitmap(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // The first pass reads only the image's dimensions. calculateInSampleSize then picks a
        // subsampling factor, so the second pass never loads a large image at full resolution.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = ThumbnailLoader.calculateInSampleSize(options, size, size);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private Bitmap getDocumentThumbnail(FileItem file, int size) {
        final DocumentFile fileDocument = FileUtils.getDocumentFileForPath(file.getName(), false);
        String usbUri = PreferenceManager.getDefaultSharedPreferences(GmFileManagerApplication.getAppContext()).getString(AppPrefs.getUsbUriKey(), "");

        // Provider thumbnails are asked for only when the document's URI contains the saved USB
        // tree URI and the platform is API 19 or later, where
        // DocumentsContract.getDocumentThumbnail exists. Otherwise null lets getImage fall back to
        // a plain decode.
        if (fileDocument != null && fileDocument.getUri().toString().contains(usbUri) && Build.VERSION.SDK_INT >= 19 ) {
            try {
                // The provider is asked for a thumbnail close to size by size, with a fresh
                // CancellationSignal that is never cancelled.
                return DocumentsContract.getDocumentThumbnail(GmFileManagerApplication.getAppContext().getContentResolver(), fileDocument.getUri(), new Point(size, size), new CancellationSignal());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }
}
