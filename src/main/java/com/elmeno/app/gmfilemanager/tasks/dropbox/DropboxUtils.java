/*
 * Copies files and whole folders between Dropbox and the device, reporting progress and errors
 * through a FileUtils.OperationListener. downloadFile recurses through Dropbox folders, creating
 * local directories, and streams each file in 2 MB reads. uploadFile mirrors this by creating one
 * Dropbox folder per local directory and sending each file through an upload session in 8 MiB
 * chunks.
 */
package com.elmeno.app.gmfilemanager.tasks.dropbox;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.provider.DocumentFile;

import com.dropbox.core.DbxDownloader;
import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.CommitInfo;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.FolderMetadata;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;
import com.dropbox.core.v2.files.UploadSessionCursor;
import com.dropbox.core.v2.files.UploadSessionStartResult;
import com.dropbox.core.v2.files.WriteMode;
import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.models.FileItem;
import com.elmeno.app.gmfilemanager.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import timber.log.Timber;

public class DropboxUtils {

    // One megabyte is 1,048,576 bytes.
    private static final int MB = 1024 * 1024;
    /**
     * 8L << 20 is 8 × 1,048,576 = 8,388,608 bytes, the most sent by each upload-session request
     * before the final one.
     */
    private static final long CHUNKED_UPLOAD_CHUNK_SIZE = 8L << 20; // 8MiB

    /**
     * Returns the local File for the item. An existing file of that name is returned without
     * downloading. It returns null when the target is not a directory, when the file is on
     * external storage and Android is KitKat but below Lollipop, or when any step throws.
     */
    public static File downloadFile(DbxClientV2 dbxClient, File target, FileItem metadata, FileUtils.OperationListener operationListener) {
        OutputStream outputStream = null;
        File file = null;
        try {
            if (target == null) {
                target = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            }

            file = new File(target, metadata.getName());

            if (!target.exists()) {
                if (!target.mkdirs()) {
                }
            } else if (!target.isDirectory()) {
                return null;
            }

            if (file.exists())
                return file;

            // Asking Dropbox for the item's metadata tells a folder apart from a file even when
            // the FileItem carries no rev.
            Metadata localFile = dbxClient.files().getMetadata(metadata.getPathLower());
            if (localFile instanceof FolderMetadata) {
                FileUtils.makeDirectories(file);
                ListFolderResult listFolder = dbxClient.files().listFolder(metadata.getPathLower());
                while (listFolder != null && listFolder.getEntries() != null) {
                    // Every page of listFolder is walked, following the cursor while more entries
                    // remain.
                    for (Metadata meta : listFolder.getEntries()) {
                        // A fresh FileItem is built for each entry so the nested call can fetch it
                        // by lower-case path; rev is copied only from FileMetadata, so folder
                        // entries get none.
                        FileItem tmp = new FileItem();
                        tmp.setName(meta.getName());
                        tmp.setPathLower(meta.getPathLower());
                        tmp.setPath(meta.getPathLower());
                        if (meta instanceof FileMetadata)
                            tmp.setRev(((FileMetadata) meta).getRev());
                        // Each nested call catches its own failures and returns null, so one
                        // failed entry does not stop the rest of the folder.
                        downloadFile(dbxClient, file, tmp, operationListener);
                    }
                    if (!listFolder.getHasMore())
                        break;
                    listFolder = dbxClient.files().listFolderContinue(listFolder.getCursor());
                }
                return file;
            }

            // Below KitKat every path gets a plain FileOutputStream; from KitKat up to Lollipop an
            // external-storage file is skipped by returning null.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) && FileUtils.isOnExternalStorage(file)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    DocumentFile documentFile = FileUtils.getDocumentFile(file, false);
                    outputStream = (FileOutputStream) GmFileManagerApplication.getAppContext().getContentResolver().openOutputStream(documentFile.getUri());
                } else {
                    return null;
                }
            } else {
                outputStream = new FileOutputStream(file);
            }

            // This first request is opened only to read the FileMetadata, whose size becomes the
            // total in progress reports; it is closed before the content is fetched by a second
            // request for the same rev.
            DbxDownloader<FileMetadata> metadataDownloader = dbxClient.files().downloadBuilder(metadata.getPathLower()).withRev(metadata.getRev()).start();
            FileMetadata downloadedFile = metadataDownloader.getResult();
            metadataDownloader.close();

            InputStream inputStream = dbxClient.files().downloadBuilder(metadata.getPathLower()).withRev(metadata.getRev()).start().getInputStream();

            int len = 0;
            // 2 * MB is 2,097,152 bytes, so a 5 MiB file takes at least three reads, with
            // loadedLength rising to 5,242,880.
            byte[] buff = new byte[2 * MB];
            long loadedLength = 0;

            while ((len = inputStream.read(buff)) != -1) {
                loadedLength += len;
                // With no stream, bytes are read and counted but not written anywhere.
                if (outputStream != null)
                    outputStream.write(buff, 0, len);
                operationListener.onOperationProgressUpdate(downloadedFile.getSize(), loadedLength, metadata.getPath());
            }
            inputStream.close();
            if (outputStream != null)
                outputStream.close();

            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            GmFileManagerApplication.getAppContext().sendBroadcast(intent);

            FileUtils.notifyMediaScanner(file);

            return file;
        } catch (final Exception e) {
            Timber.e(e);
            // A partly written file is deleted so that a later call does not find it through
            // file.exists() and return it as complete; a directory is left in place.
            if (file != null && file.isFile())
                file.delete();
            return null;
        } finally {
            try {
                if (outputStream != null)
                    outputStream.close();
            } catch (final IOException e) {
                Timber.e(e);
            }
        }
    }

    /**
     * Uploads targetFile under targetFolder. Each local directory becomes a Dropbox folder with a
     * lower-cased name, and its children are uploaded by recursion. Failures go to
     * onOperationError and are not thrown.
     */
    public static void uploadFile(DbxClientV2 dbxClient, File targetFile, String targetFolder, FileUtils.OperationListener operationListener) {
        if (targetFile.isDirectory()) {
            String dir = targetFolder + File.separator + targetFile.getName().toLowerCase();
            try {
                dbxClient.files().createFolder(dir);
                // listFiles returns null for an unreadable directory, which is then skipped.
                File[] files = targetFile.listFiles();
                if (files != null) {
                    for (File file : files) {
                        uploadFile(dbxClient, file, dir, operationListener);
                    }
                }
            } catch (DbxException e) {
                // If the folder already exists, createFolder throws and none of its contents are
                // uploaded; the listener is told.
                Timber.d(e);
                operationListener.onOperationError(e);
            }
        } else {
            long size = targetFile.length();
            // We are going to use this as the path in Dropbox.
            String fileName = targetFolder + "/" + targetFile.getName();

            FileInputStream inputFileInputStream = null;

            try {
                long uploaded = 0L;

                inputFileInputStream = new FileInputStream(targetFile);
                // The session starts with the first chunk. uploadAndFinish reads at most one chunk
                // from the shared stream, and each later call continues where the previous one
                // stopped.
                UploadSessionStartResult uploadSessionStartResult = dbxClient.files().uploadSessionStart().uploadAndFinish(inputFileInputStream, CHUNKED_UPLOAD_CHUNK_SIZE);
                String sessionId = uploadSessionStartResult.getSessionId();
                // Counts what the first request could take: the file size if it is smaller than a
                // chunk, otherwise one chunk. A 3 MiB file gives 3,145,728, and an exactly 8 MiB
                // file gives 8,388,608.
                uploaded += CHUNKED_UPLOAD_CHUNK_SIZE - size > 0 ? size : CHUNKED_UPLOAD_CHUNK_SIZE;
                operationListener.onOperationProgressUpdate(targetFile.length(), uploaded, fileName);
                // The cursor offset must equal the bytes already sent in the session, so it is
                // rebuilt after every append.
                UploadSessionCursor cursor = new UploadSessionCursor(sessionId, uploaded);

                // Appends full chunks while more than one chunk is left, leaving at most one chunk
                // for the finish call. For 20 MiB, 8 are sent at the start and 16 after one
                // append, and 4 remain.
                while (size - uploaded > CHUNKED_UPLOAD_CHUNK_SIZE) {
                    dbxClient.files().uploadSessionAppendV2(cursor).uploadAndFinish(inputFileInputStream, CHUNKED_UPLOAD_CHUNK_SIZE);
                    uploaded += CHUNKED_UPLOAD_CHUNK_SIZE;
                    cursor = new UploadSessionCursor(sessionId, uploaded);
                    operationListener.onOperationProgressUpdate(targetFile.length(), uploaded, fileName);
                }

                // This is zero for a file of at most one chunk, and the finish request then only
                // commits what the start request sent.
                long remaining = size - uploaded;
                // WriteMode.ADD does not overwrite an existing Dropbox file at that path, and the
                // local last-modified time becomes the client-modified date.
                CommitInfo commitInfo = CommitInfo.newBuilder(fileName).withMode(WriteMode.ADD).withClientModified(new Date(targetFile.lastModified())).build();

                dbxClient.files().uploadSessionFinish(cursor, commitInfo).uploadAndFinish(inputFileInputStream, remaining);
            } catch (Exception e) {
                Timber.e(e);
                operationListener.onOperationError(e);
            } finally {
                try {
                    if (inputFileInputStream != null)
                        inputFileInputStream.close();
                } catch (IOException ex) {
                    Timber.e(ex);
                }
            }
        }
    }
}
