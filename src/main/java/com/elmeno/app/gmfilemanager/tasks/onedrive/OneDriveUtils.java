/*
 * Moves files and folders between One Drive and the device. downloadFile fetches an item by id.
 * For a folder it makes a matching local directory, gathers every page of children and recurses
 * into each one. For a file it streams the content into the target directory and reports progress
 * to the listener. uploadFiles walks a local tree the other way: it creates each remote folder and
 * passes that folder's new id as the target for its children, and sends files through chunked
 * upload sessions whose outcomes go to progressCallback. The static oneDriveClient is shared
 * state, and it must hold a client before a directory is uploaded.
 */
package com.elmeno.app.gmfilemanager.tasks.onedrive;

import android.os.Build;
import android.os.Environment;
import android.support.v4.provider.DocumentFile;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.models.FileItem;
import com.elmeno.app.gmfilemanager.utils.FileUtils;
import com.onedrive.sdk.concurrency.IProgressCallback;
import com.onedrive.sdk.core.ClientException;
import com.onedrive.sdk.extensions.ChunkedUploadSessionDescriptor;
import com.onedrive.sdk.extensions.Folder;
import com.onedrive.sdk.extensions.IItemCollectionPage;
import com.onedrive.sdk.extensions.IOneDriveClient;
import com.onedrive.sdk.extensions.Item;
import com.onedrive.sdk.options.Option;
import com.onedrive.sdk.options.QueryOption;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

public class OneDriveUtils {

    /**
     * uploadFiles reads this field when it creates remote folders.
     */
    public static IOneDriveClient oneDriveClient;

    /**
     * source's path is the One Drive item id and its name becomes the local name; an empty target
     * means the public Downloads directory. Returns the created folder or file, or null when
     * writing a file throws.
     */
    public static File downloadFile(IOneDriveClient client, String target, FileItem source, FileUtils.OperationListener listener) {
        Item item = client.getDrive().getItems(source.getPath()).buildRequest().get();

        File tempTarget = null;
        if (item.folder != null) {
            File targetDir = new File(target);
            if (target.isEmpty()) {
                targetDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            }
            File folder = new File(targetDir, source.getName());
            tempTarget = folder;

            boolean success = folder.mkdir();
            // If mkdir fails for a folder on external storage, API 21 and up fall back to
            // FileUtils.getDocumentFile; below 21 nothing more is tried.
            if (!success && Build.VERSION.SDK_INT >= 19 && FileUtils.isOnExternalStorage(folder)) {
                if (Build.VERSION.SDK_INT >= 21) {
                    FileUtils.getDocumentFile(folder, true);
                }
            }
            IOneDriveClient oneDriveClient = client;
            IItemCollectionPage itemCollectionPage = oneDriveClient.getDrive().getItems(source.getPath()).getChildren().buildRequest().get();
            // All pages of children are fetched before downloading.
            List<Item> items = new ArrayList<>(itemCollectionPage.getCurrentPage());
            while (itemCollectionPage.getNextPage() != null) {
                itemCollectionPage = itemCollectionPage.getNextPage().buildRequest().get();
                items.addAll(itemCollectionPage.getCurrentPage());
            }

            for (Item itemToCopy : items) {
                // Each child is rebuilt as a FileItem from its id and name, so the recursive call
                // can fetch it the same way as a top-level source.
                FileItem fileItem = new FileItem();
                fileItem.setPath(itemToCopy.id);
                fileItem.setName(itemToCopy.name);
                // Each child is downloaded into the new folder, which is used as the child's
                // target directory.
                downloadFile(client, folder.getPath(), fileItem, listener);
            }
        } else {
            // The content stream is opened before the output exists, so the finally block closes
            // it on every exit from the try.
            InputStream input = client.getDrive().getItems(source.getPath()).getContent().buildRequest().get();
            File targetDir = new File(target);
            if (target.isEmpty()) {
                targetDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            }
            File outputFile = new File(targetDir, source.getName());
            tempTarget = outputFile;
            OutputStream output = null;
            try {
                // On external storage, API 21 and up write through the DocumentFile's content URI;
                // other locations use a plain FileOutputStream.
                if (Build.VERSION.SDK_INT >= 19 && FileUtils.isOnExternalStorage(outputFile)) {
                    if (Build.VERSION.SDK_INT >= 21) {
                        DocumentFile docFile = FileUtils.getDocumentFile(outputFile, false);
                        output = (FileOutputStream) GmFileManagerApplication.getAppContext()
                                .getContentResolver().openOutputStream(docFile.getUri());
                    }
                } else {
                    output = new FileOutputStream(outputFile);
                }

                // Copies in 4096-byte chunks until read returns -1.
                byte data[] = new byte[4096];
                int count;
                int readed = 0;
                while ((count = input.read(data)) != -1) {
                    // Progress is reported before each chunk is written, with item.size as the
                    // total; for a 10000-byte file the calls carry 0, 4096 and 8192.
                    listener.onOperationProgressUpdate(
                            item.size, readed, targetDir.getPath() + "/" + outputFile.getName());
                    output.write(data, 0, count);
                    readed += count;
                }

                output.flush();

            } catch (Exception e) {
                Timber.d(e);
                // Any failure deletes the partial output and makes the method return null.
                outputFile.delete();
                tempTarget = null;
            } finally {
                // The two streams are closed in separate try blocks, so a failure closing output
                // still lets input be closed.
                try {
                    if (output != null) {
                        output.close();
                    }
                } catch (IOException e) {
                    Timber.d(e);
                }
                try {
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException e) {
                    Timber.d(e);
                }
            }
        }

        return tempTarget;
    }

    /**
     * target is the remote parent's item id, with empty meaning the drive root; directories are
     * recreated and then recursed into, and regular files are uploaded.
     */
    public static void uploadFiles(IOneDriveClient client, String target, File source, FileUtils.OperationListener listener, IProgressCallback<Item> progressCallback) {
        File sourceFile = new File(source.getPath());
        Item newFolder;
        int fileSize;
        if (sourceFile.isDirectory()) {
            Item folder = new Item();
            folder.name = sourceFile.getName();
            folder.folder = new Folder();
            if (target.isEmpty()) {
                newFolder = oneDriveClient.getDrive().getRoot().getChildren().buildRequest().create(folder);
                // progressCallback.success is called for each created folder as well as for
                // finished uploads.
                progressCallback.success(newFolder);
            } else {
                newFolder = oneDriveClient.getDrive().getItems(target).getChildren().buildRequest().create(folder);
                progressCallback.success(newFolder);
            }

            // listFiles returns null when the directory can't be listed, and then the remote
            // folder stays empty.
            File[] children = sourceFile.listFiles();
            if (children != null) {
                for (File file : children) {
                    // Children go under the new folder's id, so the recursive calls never take the
                    // empty-target root branch.
                    uploadFiles(client, newFolder.id, file, listener, progressCallback);
                }
            }
        } else {
            fileSize = (int) sourceFile.length();
            try {
                // Asks the server to refuse an upload whose name already exists in the target
                // folder, rather than replace or rename it.
                Option option = new QueryOption("@name.conflictBehavior", "fail");

                // Each file gets an upload session at its own name, under the root or under the
                // target item, and is sent in 320 KiB chunks.
                if (target.isEmpty()) {
                    client.getDrive().getRoot().
                            getItemWithPath(sourceFile.getName())
                            .getCreateSession(new ChunkedUploadSessionDescriptor())
                            .buildRequest()
                            .post()
                            .createUploadProvider(client, new FileInputStream(sourceFile), fileSize, Item.class)
                            .upload(Collections.singletonList(option), progressCallback, 320 * 1024);
                } else {
                    client.getDrive().getItems(target).
                            getItemWithPath(sourceFile.getName())
                            .getCreateSession(new ChunkedUploadSessionDescriptor())
                            .buildRequest()
                            .post()
                            .createUploadProvider(client, new FileInputStream(sourceFile), fileSize, Item.class)
                            .upload(Collections.singletonList(option), progressCallback, 320 * 1024);
                }

            } catch (Exception e) {
                Timber.d(e);
                // Exceptions, including a missing local file, are wrapped as a ClientException and
                // passed to progressCallback.failure.
                progressCallback.failure(new ClientException(e.getMessage(), e));
            }
        }
    }
}
