/*
 * Moves files and folder trees between local storage and OneDrive, addressing remote items by id.
 * downloadItem fetches the item's metadata; a folder gets a local folder, all its child pages are
 * read and downloadItem is called again for each child, while a file is streamed to disk with
 * progress reports. uploadItem creates a remote folder and recurses into the local folder's
 * entries, or sends a file through a chunked upload session that fails on a name clash. Download
 * failures come back as null, and upload outcomes go to the IProgressCallback.
 */
package com.elmeno.app.gmfilemanager.tasks.onedrive;

import android.os.Build;
import android.os.Environment;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.model.FileItem;
import com.elmeno.app.gmfilemanager.utils.FileUtils;
import com.onedrive.sdk.core.ClientException;
import com.onedrive.sdk.extensions.IItemCollectionPage;
import com.onedrive.sdk.extensions.IOneDriveClient;
import com.onedrive.sdk.extensions.Item;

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

public class OneDriveSync
{
    /**
     * Used by uploadItem when it creates a remote folder, so it must be set before a folder is
     * uploaded.
     */
    public static IOneDriveClient client;

    /**
     * fileItem's name holds the OneDrive id and its path the local name, and an empty targetPath
     * selects the public Downloads folder. Returns the local file or folder, or null when the file
     * could not be written or any child of the folder failed.
     */
    public static File downloadItem(IOneDriveClient oneDriveClient, String targetPath,
                                    FileItem fileItem, FileUtils.ProgressListener2 progressListener)
    {
        Item item = oneDriveClient.getDrive().getItems(fileItem.getName())
			.buildRequest()
			.get();

		if (item.folder != null)
        {
            File targetFile = new File(targetPath);
	        File targetDir = targetPath.isEmpty() ? Environment.getExternalStoragePublicDirectory(
		        Environment.DIRECTORY_DOWNLOADS) :
		        targetFile;
            File destFile = new File(targetDir, fileItem.getPath());

            // The DocumentFile route is tried only when mkdir fails on external storage, from
            // Lollipop on; its result is not checked, and the children decide the outcome.
            if (!destFile.mkdir() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                    FileUtils.isOnExternalStorage(destFile))
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    FileUtils.getDocumentFile(destFile, true);
                }
            }

            IItemCollectionPage page = oneDriveClient.getDrive().getItems(fileItem.getName())
					.getChildren()
					.buildRequest()
					.get();
            // The children are gathered into one list by following getNextPage until it is null,
            // appending each page's items in order.
            List<Item> children = new ArrayList<>(page.getCurrentPage());
            while (page.getNextPage() != null)
            {
                page = page.getNextPage().buildRequest().get();
                children.addAll(page.getCurrentPage());
            }

            // A folder a child of which did not arrive is not reported as downloaded.
            boolean complete = true;
            for (Item child : children)
            {
                FileItem nestedItem = new FileItem();
                // The child's id and name go into name and path, the same way this method reads
                // fileItem.
                nestedItem.setName(child.id);
                nestedItem.setPath(child.name);

                if (downloadItem(oneDriveClient, destFile.getPath(), nestedItem, progressListener) == null)
                {
                    complete = false;
                }
            }

            return complete ? destFile : null;
        }
        else
        {
            InputStream in = oneDriveClient.getDrive()
                .getItems(fileItem.getName())
                .getContent()
                .buildRequest()
                .get();

            OutputStream out = null;
            File targetFile = new File(targetPath);
            File targetDir = targetPath.isEmpty() ? Environment.getExternalStoragePublicDirectory(
	            Environment.DIRECTORY_DOWNLOADS) : targetFile;
            File destFile = new File(targetDir, fileItem.getPath());

            try
            {

                // On external storage from KitKat on, a stream is opened only from Lollipop on,
                // through a DocumentFile in "wt" mode, which truncates any old content.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                        FileUtils.isOnExternalStorage(destFile))
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    {
                        android.support.v4.provider.DocumentFile targetDocument =
                                FileUtils.getDocumentFile(destFile, false);
                        out = GmFileManagerApplication.getAppContext().getContentResolver()
                            .openOutputStream(targetDocument.getUri(), "wt");
                    }
                }
                else
                {
                    out = new FileOutputStream(destFile);
                }

                byte[] buf = new byte[4096];
                int count;
                int done = 0;

                while ((count = in.read(buf)) != -1)
                {
                    // The total is item.size from the metadata fetched at the start, and the path
                    // reported is targetDir plus the destination's name.
                    progressListener
                        .onProgress(item.size, done, String.format("%s/%s",
	                        targetDir.getPath(), destFile.getName()));
                    out.write(buf, 0, count);
                    done += count;
                }

                out.flush();
                out.close();
            }
            catch (Exception exp)
            {
                Timber.d(exp);
                // The partial file is removed and null is returned, so a parent folder's call
                // marks itself incomplete.
                destFile.delete();
                return null;
            }
            finally
            {
                if (out != null)
                {
                    try
                    {
                        out.close();
                    }
                    catch (IOException exp)
                    {
                        Timber.d(exp);
                    }
                }
                try
                {
                    in.close();
                }
                catch (IOException exp)
                {
                    Timber.d(exp);
                }
            }
    
            return destFile;
        }

    }

    /**
     * An empty parentId means the drive root, and each created folder's id becomes the parent of
     * its entries. callback hears once per folder and once per file upload.
     */
    public static void uploadItem(IOneDriveClient oneDriveClient, String parentId, File toUpload,
                                  FileUtils.ProgressListener2 progressListener,
                                  com.onedrive.sdk.concurrency.IProgressCallback<Item> callback)
    {
        File fileToUpload = new File(toUpload.getPath());
        Item item;

        if (fileToUpload.isDirectory())
        {
            item = new Item();
            item.name = fileToUpload.getName();
            item.folder = new com.onedrive.sdk.extensions.Folder();

            try
            {
                if (parentId.isEmpty())
                {
                    // Folder creation goes through the static client, while file uploads and
                    // recursion use oneDriveClient.
                    item = client.getDrive().getRoot().getChildren().buildRequest().create(item);
                }
                else
                {
                    item = client.getDrive().getItems(parentId).getChildren()
                        .buildRequest().create(item);
                }
            }
            catch (ClientException exp)
            {
                // A name taken there is reported as a failed upload, and the contents stay here.
                callback.failure(exp);
                return;
            }

            for (File file : fileToUpload.listFiles())
            {
                uploadItem(oneDriveClient, item.id, file, progressListener, callback);
            }

            // Reported after every entry has been passed to uploadItem, whatever their outcomes.
            callback.success(item);
        }
        else
        {
            // The file's length sizes the upload provider.
            int length = (int) fileToUpload.length();

            try
            {
                List<com.onedrive.sdk.options.Option> option = Collections
                    .singletonList(new com.onedrive.sdk.options.QueryOption(
                        "@name.conflictBehavior", "fail"));

                InputStream inputStream = new FileInputStream(fileToUpload);

                if (parentId.isEmpty())
                {
                    // The "fail" conflict behaviour makes the service refuse rather than rename or
                    // replace when the name exists; chunks are 320*1024 = 327680 bytes, the 320
                    // KiB unit that upload sessions expect.
                    oneDriveClient
                        .getDrive().getRoot().getItemWithPath(fileToUpload.getName() + "").getCreateSession(new com.onedrive.sdk.extensions.ChunkedUploadSessionDescriptor()).buildRequest()
                        .post()
                        .createUploadProvider(oneDriveClient, inputStream, length, Item.class)
	                    .upload(option, callback, 320*1024);
                }
                else
                {
                    oneDriveClient.getDrive().getItems(parentId)
                        .getItemWithPath(fileToUpload.getName() + "").getCreateSession(new com.onedrive.sdk.extensions.ChunkedUploadSessionDescriptor()).buildRequest()
                        .post()
                        .createUploadProvider(oneDriveClient, inputStream, length, Item.class)
	                    .upload(option, callback, 320*1024);

                }
            }
            catch (ClientException exp)
            {
                // A name taken there by a folder is reported as a failed upload, and the file stays here.
                callback.failure(exp);
            }
            catch (Exception exp)
            {
                // Other failures, such as a local file that cannot be opened, are only logged, so
                // callback is not told about them.
                Timber.d(exp);
            }
        }
    }
}
