/*
 * Moves files between the device and Google Drive in both directions, for plain File paths and for
 * DocumentFiles on USB storage. Each download first fetches the item's MIME type: a Drive folder
 * is recreated locally and its children, gathered across pages by allFiles, are fetched by
 * recursive calls, while a file is streamed in chunks through MediaHttpDownloader. Each upload
 * creates a Drive folder for a directory and recurses with the new folder's id, or sends a file in
 * resumable chunks through MediaHttpUploader. Progress goes to a shared ProgressListener2 as an
 * estimated total and the bytes moved so far.
 */
package com.elmeno.app.gmfilemanager.tasks.googledrive;

import android.os.Build;
import android.os.Environment;
import android.support.annotation.Keep;
import android.support.v4.provider.DocumentFile;
import android.webkit.MimeTypeMap;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.tasks.copy.FileCopier;
import com.elmeno.app.gmfilemanager.utils.FileUtils;
import com.google.api.client.googleapis.media.MediaHttpDownloader;
import com.google.api.client.googleapis.media.MediaHttpDownloaderProgressListener;
import com.google.api.client.googleapis.media.MediaHttpUploader;
import com.google.api.client.googleapis.media.MediaHttpUploaderProgressListener;
import com.google.api.client.http.FileContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.FileList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

@Keep
public class GoogleDriveUtils {
    /**
     * One mebibyte, 1,048,576 bytes; the upload chunk size of 2 * MB is 2,097,152 bytes, a
     * multiple of the 256 KiB unit MediaHttpUploader requires.
     */
    private static final int MB = 1024 * 1024;

    /**
     * Downloads a Drive file, or a folder by recursion, into toPath or Downloads; it returns
     * localFile, or null when the file, or any child of the folder, did not arrive.
     */
    public static File downloadFile(Drive.Files.Get request,
                                    String toPath,
                                    final String fileName,
                                    final FileUtils.ProgressListener2 listener,
                                    Drive drive) {
        OutputStream outputStream = null;
        File localFile = null;

        File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File dirToCopy = null;
        // A null or empty toPath falls back to the public Downloads folder.
        if (toPath != null && !toPath.isEmpty()) {
            dirToCopy = new File(toPath);
        } else {
            dirToCopy = downloadDir;
        }

        localFile = new File(dirToCopy, fileName);

        try {
            // The name is checked after canonical resolution, so a Drive name such as ../x that
            // would land outside the target folder is refused with an IOException, which the catch
            // turns into null.
            if (!isInside(dirToCopy, localFile)) {
                throw new IOException("Invalid file name: " + fileName);
            }
            // Only the mimeType field is fetched; setFields changes the request object itself,
            // which is later reused for the media download.
            com.google.api.services.drive.model.File metaDataFile = request.setFields("mimeType").execute();
            if ("application/vnd.google-apps.folder".equals(metaDataFile.getMimeType())) {

                // An existing local folder of that name is reused, since mkdir then does nothing
                // and the children are written into it.
                localFile.mkdir();

                //Find if there are any child node exist
                String query = "'" + request.getFileId() + "' in parents and trashed = false";
                // The query matches items whose parents include this folder's id and that are not
                // in the trash.
                Drive.Files.List files = drive.files().list().setQ(query);
                List<com.google.api.services.drive.model.File> childFiles = allFiles(files);
                boolean arrived = true;
                // The &= keeps going after a failed child, so every child is still tried; with
                // three children where the second fails, arrived becomes true, false, false and
                // the folder call returns null after all three.
                for (com.google.api.services.drive.model.File child : childFiles) {
                    Drive.Files.Get getDriveFileRequest = drive.files().get(child.getId());
                    arrived &= downloadFile(getDriveFileRequest, localFile.getPath(), child.getName(), listener, drive) != null;
                }
                return arrived ? localFile : null;
            } else {
                // Below KitKat, or when the target is not on external storage, a plain
                // FileOutputStream is used; on Lollipop and later, a file on external storage is
                // written through its DocumentFile's content URI in mode "wt", which truncates
                // existing content.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || !FileUtils.isOnExternalStorage(localFile)) {
                    outputStream = new FileOutputStream(localFile);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    DocumentFile file = FileUtils.getDocumentFile(localFile, false);
                    outputStream = GmFileManagerApplication.getAppContext().getContentResolver().openOutputStream(file.getUri(), "wt");
                }

                //Get the file location and save to your own specific path.
                MediaHttpDownloader downloader = request.getMediaHttpDownloader();
                // Direct download is off, so the downloader fetches the content in ranged chunks
                // and reports progress after each one.
                downloader.setDirectDownloadEnabled(false);
                //Set chunk size 256kB
                downloader.setChunkSize(262144);
                downloader.setProgressListener(new MediaHttpDownloaderProgressListener() {
                    @Override
                    public void progressChanged(MediaHttpDownloader downloader) throws IOException {
                        switch (downloader.getDownloadState()) {
                            case MEDIA_IN_PROGRESS:
                                // The total is estimated as bytes downloaded divided by the
                                // progress fraction: 1,048,576 bytes at a progress of 0.25 gives
                                // 4,194,304.
                                listener.onProgress((long) (downloader.getNumBytesDownloaded() / downloader.getProgress()), downloader.getNumBytesDownloaded(), fileName);
                                break;
                            case MEDIA_COMPLETE:
                        }
                    }
                });
                // The content is written into outputStream, which the finally block closes whether
                // or not the download succeeded.
                request.executeMediaAndDownloadTo(outputStream);
                // The media scanner is told of the new file only after a completed write.
                FileUtils.notifyMediaScanner(localFile);

            }
        } catch (Exception e) {
            // Any exception, including one from the name check or the metadata fetch, yields null
            // for this item.
            Timber.d(e);
            return null;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    Timber.d(e);
                }
            }
        }
        // Reached only by a file download, since the folder branch returns earlier.
        return localFile;
    }

    /**
     * Uploads a local file, or a directory tree, under rootFolderId; "-" means the drive root with
     * no parent set. Returns false when the file, the folder or anything in it did not go up.
     */
    public static boolean uploadFile(Drive driveService,
                                  String rootFolderId,
                                  File localFile,
                                  final FileUtils.ProgressListener2 listener) {
        try {
            // A directory becomes a Drive folder first; its id is the parent for every child, each
            // uploaded by recursion.
            if (localFile != null && localFile.isDirectory()) {
                com.google.api.services.drive.model.File metadata = new com.google.api.services.drive.model.File();

                metadata.setName(localFile.getName());
                if (!"-".equals(rootFolderId))
                    metadata.setParents(java.util.Collections.singletonList(rootFolderId));
                metadata.setMimeType("application/vnd.google-apps.folder");

                com.google.api.services.drive.model.File folder = null;
                try {
                    folder = driveService.files().create(metadata)
                            .setFields("id")
                            .execute();
                    boolean uploaded = true;
                    File[] children = localFile.listFiles();
                    // An unreadable listing, where listFiles gives null, fails the call after the
                    // remote folder was already created.
                    if (children == null) {
                        return false;
                    }
                    for (File file : children) {
                        // The &= tries every child even after one fails and reports false if any
                        // did.
                        uploaded &= uploadFile(driveService, folder.getId(), file, listener);
                    }
                    return uploaded;
                } catch (IOException e) {
                    Timber.e(e);
                    return false;
                }
            } else {
                com.google.api.services.drive.model.File metadata = new com.google.api.services.drive.model.File();
                // A null localFile skips the upload and the method still returns true.
                if (localFile != null) {
                    metadata.setName(localFile.getName());

                    // MimeTypeMap returns null for an unknown extension; that null goes to both
                    // the metadata and the FileContent.
                    String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtils.getFileExtension(localFile.getPath()));
                    metadata.setMimeType(mime);

                    // In this branch an empty id as well as "-" leaves parents unset.
                    if (!rootFolderId.isEmpty() && !"-".equals(rootFolderId)) {
                        List<String> parents = new ArrayList<>();
                        parents.add(rootFolderId);
                        metadata.setParents(parents);
                    }

                    FileContent inputStreamContent = new FileContent(mime, localFile);

                    Drive.Files.Create driveFile = driveService.files().create(metadata, inputStreamContent);

                    MediaHttpUploader uploader = driveFile.getMediaHttpUploader();
                    // Resumable upload in 2 MB chunks; each chunk triggers the progress listener.
                    uploader.setDirectUploadEnabled(false);
                    uploader.setChunkSize(2 * MB);
                    uploader.setProgressListener(new MediaHttpUploaderProgressListener() {
                        @Override
                        public void progressChanged(MediaHttpUploader mediaHttpUploader) throws IOException {
                            switch (mediaHttpUploader.getUploadState()) {
                                case MEDIA_IN_PROGRESS:
                                    // Same estimate as for downloads: 2,097,152 bytes uploaded at
                                    // a progress of 0.5 gives a total of 4,194,304.
                                    listener.onProgress((long) (mediaHttpUploader.getNumBytesUploaded() / mediaHttpUploader.getProgress()), mediaHttpUploader.getNumBytesUploaded(), localFile.getName());
                                    break;
                                case MEDIA_COMPLETE:
                                default:
                                    break;
                            }
                        }
                    });
                    // execute runs the whole chunked upload; an IOException from any chunk is
                    // caught below and gives false.
                    driveFile.execute();
                }
            }
        } catch (IOException e) {
            Timber.d(e);
            return false;
        }
        return true;
    }


    /**
     * The same as uploadFile, for a DocumentFile on USB storage; each file is first copied to
     * local storage so FileContent can read it. Returns false when anything did not go up.
     */
    public static boolean uploadUsbFile(Drive driveService,
                                     String rootFolderId,
                                     DocumentFile documentFile,
                                     final FileUtils.ProgressListener2 listener) {
        try {
            if (documentFile != null && documentFile.isDirectory()) {
                com.google.api.services.drive.model.File metadata = new com.google.api.services.drive.model.File();
                metadata.setName(documentFile.getName());
                if (!"-".equals(rootFolderId))
                    metadata.setParents(java.util.Collections.singletonList(rootFolderId));
                metadata.setMimeType("application/vnd.google-apps.folder");

                com.google.api.services.drive.model.File folder = null;
                try {
                    folder = driveService.files().create(metadata)
                            .setFields("id")
                            .execute();
                    boolean uploaded = true;
                    // Children are listed from the DocumentFile and each is uploaded under the new
                    // folder's id; &= keeps trying the rest after a failure.
                    for (DocumentFile file : documentFile.listFiles()) {
                        uploaded &= uploadUsbFile(driveService, folder.getId(), file, listener);
                    }
                    return uploaded;
                } catch (IOException e) {
                    Timber.e(e);
                    return false;
                }
            } else {
                com.google.api.services.drive.model.File metadata = new com.google.api.services.drive.model.File();
                if (documentFile != null) {
                    metadata.setName(documentFile.getName());

                    String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtils.getFileExtension(documentFile.getName()));
                    metadata.setMimeType(mime);

                    if (!rootFolderId.isEmpty() && !"-".equals(rootFolderId)) {
                        List<String> parents = new ArrayList<>();
                        parents.add(rootFolderId);
                        metadata.setParents(parents);
                    }

                    // The listener is handed to the copy as well as to the upload; the copy's
                    // result is the File whose bytes FileContent sends.
                    final File localFile = FileCopier.copyInto("", documentFile, listener);
                    FileContent inputStreamContent = new FileContent(mime, localFile);

                    Drive.Files.Create driveFile = driveService.files().create(metadata, inputStreamContent);

                    MediaHttpUploader uploader = driveFile.getMediaHttpUploader();
                    uploader.setDirectUploadEnabled(false);
                    uploader.setChunkSize(2 * MB);
                    uploader.setProgressListener(new MediaHttpUploaderProgressListener() {
                        @Override
                        public void progressChanged(MediaHttpUploader mediaHttpUploader) throws IOException {
                            switch (mediaHttpUploader.getUploadState()) {
                                case MEDIA_IN_PROGRESS:
                                    // Progress carries the DocumentFile's name, not the local
                                    // copy's.
                                    listener.onProgress((long) (mediaHttpUploader.getNumBytesUploaded() / mediaHttpUploader.getProgress()), mediaHttpUploader.getNumBytesUploaded(), documentFile.getName());
                                    break;
                                case MEDIA_COMPLETE:
                                default:
                                    break;
                            }
                        }
                    });
                    driveFile.execute();
                }
            }
        } catch (IOException e) {
            Timber.d(e);
            return false;
        }
        return true;
    }

    /**
     * Downloads a Drive file into an existing DocumentFile, or a Drive folder by recursion into
     * child DocumentFiles found by path. Unlike downloadFile it does not report failure:
     * exceptions are only logged, child results are ignored, and documentFile is returned in every
     * case.
     */
    public static DocumentFile downloadFileUsb(Drive.Files.Get request,
                                               DocumentFile documentFile,
                                               final FileUtils.ProgressListener2 listener,
                                               Drive drive) {
        OutputStream outputStream = null;
        try {
            com.google.api.services.drive.model.File metaDataFile = request.setFields("mimeType").execute();
            if ("application/vnd.google-apps.folder".equals(metaDataFile.getMimeType())) {

                //Find if there are any child node exist
                String query = "'" + request.getFileId() + "' in parents and trashed = false";
                Drive.Files.List files = drive.files().list().setQ(query);
                List<com.google.api.services.drive.model.File> childFiles = allFiles(files);
                for (com.google.api.services.drive.model.File child : childFiles) {
                    // Each child's name is checked against the URI path of this folder, and a name
                    // that resolves outside it, such as ../x, is skipped.
                    File parentDir = new File(documentFile.getUri().getPath());
                    if (!isInside(parentDir, new File(parentDir, child.getName()))) {
                        continue;
                    }
                    // The child's DocumentFile is looked up by path, as a directory when the child
                    // is a Drive folder and as a file otherwise.
                    DocumentFile newDocumentFile = FileUtils.getDocumentFileForPath(documentFile.getUri().getPath() + File.separator + child.getName(),
                            "application/vnd.google-apps.folder".equals(child.getMimeType()));
                    Drive.Files.Get getDriveFileRequest = drive.files().get(child.getId());
                    downloadFileUsb(getDriveFileRequest, newDocumentFile, listener, drive);
                }
                return documentFile;
            } else {

                // The stream opens on the DocumentFile's URI with the resolver's default mode; the
                // finally block closes it.
                outputStream = GmFileManagerApplication.getAppContext().getContentResolver().openOutputStream(documentFile.getUri());

                //Get the file location and save to your own specific path.
                MediaHttpDownloader downloader = request.getMediaHttpDownloader();
                downloader.setDirectDownloadEnabled(false);
                //Set chunk size 5M
                downloader.setChunkSize(5 * MB);
                downloader.setProgressListener(new MediaHttpDownloaderProgressListener() {
                    @Override
                    public void progressChanged(MediaHttpDownloader downloader) throws IOException {
                        switch (downloader.getDownloadState()) {
                            case MEDIA_IN_PROGRESS:
                                listener.onProgress((long) (downloader.getNumBytesDownloaded() / downloader.getProgress()), downloader.getNumBytesDownloaded(), documentFile.getName());
                                break;
                            case MEDIA_COMPLETE:
                        }
                    }
                });
                request.executeMediaAndDownloadTo(outputStream);
                // The scan broadcast is sent only after the write finished.
                FileCopier.broadcastScan(documentFile);

            }
        } catch (Exception e) {
            Timber.d(e);
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    Timber.d(e);
                }
            }
        }
        return documentFile;
    }

    /**
     * The files of every page of the list: a list may be partial while Drive gives a nextPageToken
     * for the next page.
     */
    public static List<com.google.api.services.drive.model.File> allFiles(Drive.Files.List list) throws IOException {
        List<com.google.api.services.drive.model.File> files = new ArrayList<>();
        FileList page;
        do {
            // setPageToken changes the passed list request itself, so each execute fetches the
            // page after the last; three pages mean three calls, the last one having a null token.
            page = list.execute();
            files.addAll(page.getFiles());
            list.setPageToken(page.getNextPageToken());
        } while (page.getNextPageToken() != null);
        return files;
    }

    /**
     * True when target's canonical path lies strictly under dir. The trailing separator stops
     * /data/ab from counting as inside /data/a, and dir itself, /data/a, fails because it lacks
     * the separator; canonical paths resolve .. and symbolic links first.
     */
    private static boolean isInside(File dir, File target) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return target.getCanonicalPath().startsWith(base);
    }
}
