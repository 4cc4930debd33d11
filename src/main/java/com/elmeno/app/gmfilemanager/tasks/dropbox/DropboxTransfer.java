/*
 * Transfers files between local storage and Dropbox in both directions, recursing into folders and
 * reporting progress through a ProgressListener2. download mirrors a Dropbox file or folder tree
 * under a local parent and returns the local path or null. upload sends a local file or folder
 * tree to a Dropbox path through upload sessions sized by UploadTask.CHUNK_SIZE, and returns false
 * if any part failed. Both methods are synchronous and make network calls, so callers run them off
 * the main thread.
 */
package com.elmeno.app.gmfilemanager.tasks.dropbox;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.files.CommitInfo;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.FolderMetadata;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;
import com.dropbox.core.v2.files.UploadSessionCursor;
import com.dropbox.core.v2.files.WriteMode;
import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.model.FileItem;
import com.elmeno.app.gmfilemanager.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

/**
 * Static helpers for uploading files to Dropbox and downloading from Dropbox
 */
public class DropboxTransfer {

    /**
     * Returns the local File for fileItem, or null when the target directory is not a directory or
     * any exception occurs. For a folder, each child goes through a recursive call into the new
     * local folder. Child failures are only logged and do not change the returned folder path.
     */
    public static File download(com.dropbox.core.v2.DbxClientV2 client, File parent,
                                FileItem fileItem,
                                FileUtils.ProgressListener2 listener) {
        OutputStream outputStream = null;
        try {
            java.io.File downloadPath = null;
            //if parent is null, download path is external storage -public directory
            if (parent == null)
                downloadPath = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS);
            else
                downloadPath = parent;

            // Make sure the Downloads directory exists.
            File path = new File(downloadPath, fileItem.getName());
            // If mkdirs fails, opening the output stream later throws, and the catch returns null.
            if (!downloadPath.exists()) {
                downloadPath.mkdirs();
            } else if (!downloadPath.isDirectory()) {
                return null;
            }

            // A single getMetadata call chooses between the folder branch and the file branch,
            // which costs one extra request before any data moves.
            if (client.files().getMetadata(fileItem.getPath()) instanceof FolderMetadata) {
                FileUtils.makeDirectories(path);
                //dropbox entry returned is a folder
                //do recursion and call download on its children listed
                ListFolderResult listFolderResult = client.files()
                        .listFolder(fileItem.getPath());
                // The listing is paged. Each page's entries are downloaded, then
                // listFolderContinue with the cursor fetches the next page. When getHasMore is
                // false the result is set to null, which ends the loop.
                while (listFolderResult != null && listFolderResult.getEntries() != null) {
                    for (Metadata entry : listFolderResult.getEntries()) {
                        FileItem item = new FileItem();
                        item.setName(entry.getName());
                        item.setPath(entry.getPathLower());
                        item.setDisplayPath(entry.getPathLower());
                        if (entry instanceof FileMetadata) {
                            FileMetadata fileMeta = (FileMetadata) entry;
                            // Only file entries get a revision. Folder children take the folder
                            // branch again in the recursive call.
                            item.setRevision(fileMeta.getRev());
                        }
                        download(client, path, item, listener);
                    }
                    listFolderResult = listFolderResult.getHasMore()
                            ? client.files().listFolderContinue(listFolderResult.getCursor())
                            : null;
                }
            } else {                            //entry is a file, download it
                // Paths on external storage are written through the DocumentFile's uri via the
                // content resolver on Lollipop and later. A plain FileOutputStream is used otherwise.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT
                        && FileUtils.isOnExternalStorage(path)) {
                    // On Lollipop and later the file is written through its DocumentFile
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        // The DocumentFile supplies a content uri for the target, and mode "wt"
                        // opens it for writing with existing content truncated.
                        android.support.v4.provider.DocumentFile documentFile = FileUtils.getDocumentFile(path, false);
                        outputStream = GmFileManagerApplication.getAppContext().
                                getContentResolver().openOutputStream(documentFile.getUri(), "wt");
                    } else {
                        outputStream = new FileOutputStream(path);
                    }
                } else {
                    outputStream = new FileOutputStream(path);
                }

                //Create file meta to read its size
                FileMetadata fileMeta = (FileMetadata)client.files()
                        .downloadBuilder(fileItem.getPath())
                        .withRev(fileItem.getRevision())
                        .start().getResult();
                //Download the file
                InputStream inStream = client.files()
                        .downloadBuilder(fileItem.getPath())
                        .withRev(fileItem.getRevision())
                        .start().getInputStream();
                // The file is requested twice for the same revision. The first request only
                // supplies FileMetadata, so getSize gives the total for progress. The second
                // request supplies the byte stream. transferred counts the bytes written so far.
                long transferred = 0;
                byte[] bytes = new byte[2048 * 1024];
                // Each read returns up to 2 MiB. A 5 MiB file reports progress after each read,
                // ending with transferred equal to the metadata size.
                for (int read = 0; (read = inStream.read(bytes)) != -1; ) {
                    transferred += read;
                    if (outputStream != null)
                        outputStream.write(bytes, 0, read);
                    listener.onProgress(fileMeta.getSize(), transferred,
                            fileItem.getDisplayPath());
                }
                inStream.close();
                if (outputStream != null)
                    outputStream.close();

                // The broadcast asks the media scanner to index the downloaded file.
                // FileUtils.notifyMediaScanner is then called with the same path.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                mediaScanIntent.setData(Uri.fromFile(path));
                GmFileManagerApplication.getAppContext().sendBroadcast(mediaScanIntent);
                //scan media object
                FileUtils.notifyMediaScanner(path);
            }
            return path;
        } catch (Exception e) {
            timber.log.Timber.e(e);
            return null;
        } finally {
            try {
                if (outputStream != null)
                    outputStream.close();
            } catch (IOException e) {
                timber.log.Timber.e(e);
            }
        }
    }


    /** Upload the given local file into given path. Reports progress
     * through the given listener.
     *
     * @param client Signed-in user's Dropbox Client
     * @param localFolder Local file, or folder whose contents are uploaded recursively
     * @param uploadPath Dropbox path
     * @return false when the file, the folder or anything inside it did not go up
     */
    public static boolean upload(com.dropbox.core.v2.DbxClientV2 client, File localFolder,
                              String uploadPath, FileUtils.ProgressListener2 progressListener) {

        // In the folder case, the Dropbox folder is named after the lower-cased local name. For
        // example, local "Photos" under "/backup" becomes "/backup/photos", and every child is
        // uploaded into it recursively.
        if (localFolder.isDirectory()) {                                // entry is a folder
            String path = uploadPath + File.separator +
                    localFolder.getName().toLowerCase();
            try {
                // If createFolder throws, the whole folder reports false before any child is
                // tried.
                client.files().createFolder(path);             // create new folder
                File fileArray[] = localFolder.listFiles();            // list files inside folder
                // listFiles returns null when the folder cannot be read, and that counts as a
                // failed upload.
                if (fileArray == null)
                    return false;

                boolean uploaded = true;
                for (File file : fileArray) {
                    // The &= keeps going after a failed child, so every child is attempted and the
                    // result is true only if all of them succeeded.
                    uploaded &= upload(client, file, path, progressListener);            // upload all files inside this folder, and upload all folders
                }                                                        // inside this folder, recursively.
                return uploaded;

            } catch (DbxException e) {
                timber.log.Timber.d(e);
                return false;
            }
        } else {                                                        // entry is a file
            long size = localFolder.length();
            InputStream is = null;

            String dropboxPath = String.format("%s/%s", uploadPath, localFolder.getName());
            try {
                is = new FileInputStream(localFolder);
                // The session starts by sending the first chunk. uploadAndFinish reads at most
                // CHUNK_SIZE bytes from the stream, or the whole file if it is smaller.
                String sessionId = client.files()
                        .uploadSessionStart()
                        .uploadAndFinish(is, UploadTask.CHUNK_SIZE)
                        .getSessionId();
                // The first chunk is the smaller of the file size and CHUNK_SIZE. A 3 MiB file
                // gives 3 MiB, and a 20 MiB file gives 8 MiB.
                long firstChunkSize = (UploadTask.CHUNK_SIZE - size) > 0 ? size : UploadTask.CHUNK_SIZE;

                long uploaded = firstChunkSize;
                progressListener.onProgress(localFolder.length(),
                        uploaded, dropboxPath);

                // The cursor offset must equal the number of bytes the session already holds.
                UploadSessionCursor cursor =
                        new UploadSessionCursor(sessionId, uploaded);
                // Middle chunks are appended while more than one chunk remains. For a 20 MiB file,
                // one 8 MiB append brings uploaded to 16 MiB and leaves 4 MiB for the finish call.
                while ((size - uploaded) >
                        UploadTask.CHUNK_SIZE) {
                    client.files().uploadSessionAppendV2(cursor)
                            .uploadAndFinish(is, UploadTask.CHUNK_SIZE);
                    uploaded += UploadTask.CHUNK_SIZE;
                    cursor = new UploadSessionCursor(sessionId, uploaded);
                    progressListener.onProgress(localFolder.length(),
                            uploaded, dropboxPath);
                }

                // WriteMode.ADD never overwrites an existing file, and the client-modified time is
                // taken from the local file.
                CommitInfo commitInfo = CommitInfo.newBuilder(dropboxPath)
                        .withMode(WriteMode.ADD)
                        .withClientModified(new Date(localFolder.lastModified()))
                        .build();
                // The finish call sends what is left and commits the file. For a file smaller than
                // one chunk, bytesLeft is 0 and the call only commits.
                long bytesLeft = size - uploaded;
                client.files().uploadSessionFinish(cursor, commitInfo)
                        .uploadAndFinish(is, bytesLeft);
            } catch (Exception e) {
                timber.log.Timber.e(e);
                return false;
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        timber.log.Timber.e(e);
                    }
                }
            }
        }
        return true;
    }

}
