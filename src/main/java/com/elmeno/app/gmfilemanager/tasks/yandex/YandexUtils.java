/*
 * Copies files between local storage and Yandex Disk synchronously, recursing through folder trees
 * in both directions. uploadFiles creates each remote folder before uploading its children to
 * copyLink plus the child's name, and streams file bytes with progress sent to the listener.
 * downloadFiles asks the server whether the path is a folder, collects the folder's child names
 * page by page, then recurses into each one, creating local directories as needed. Neither
 * operation can be cancelled, because every progress listener returns false from hasCancelled.
 */
package com.elmeno.app.gmfilemanager.tasks.yandex;

import android.os.Environment;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.utils.FileUtils;
import com.yandex.disk.rest.ProgressListener;
import com.yandex.disk.rest.ResourcesArgs;
import com.yandex.disk.rest.ResourcesHandler;
import com.yandex.disk.rest.RestClient;
import com.yandex.disk.rest.exceptions.ServerException;
import com.yandex.disk.rest.json.Link;
import com.yandex.disk.rest.json.Resource;
import com.yandex.disk.rest.json.ResourceList;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class YandexUtils {

    /**
     * Recursively uploads a file or folder tree to copyLink; a failure stops that branch and is
     * reported to the listener.
     */
    public static void uploadFiles(final File uploadFile, RestClient client, String copyLink, final FileUtils.OperationListener listener) {
        try {
            Link link = client.getUploadLink(copyLink, true);
            if (uploadFile.isDirectory()) {
                client.makeFolder(copyLink);
                // Example: uploading local folder a, which holds b.txt, to /x first makes folder
                // /x and then uploads the file to /x/b.txt.
                for (File file : uploadFile.listFiles()) {
                    uploadFiles(file, client, copyLink + "/" + file.getName(), listener);
                }
            } else {
                client.uploadFile(link, true, uploadFile, new ProgressListener() {
                    @Override
                    public void updateProgress(long loaded, long total) {
                        // The listener takes total before loaded, the reverse of the order in the
                        // SDK callback.
                        listener.onOperationProgressUpdate(total, loaded, uploadFile.getPath());
                    }

                    @Override
                    public boolean hasCancelled() {
                        return false;
                    }
                });
            }
        } catch (Exception e) {
            Timber.d(e);
            // The error is reported here and not rethrown, so sibling files in the parent's loop
            // still upload.
            listener.onOperationError(e);
        }
    }

    /**
     * Returns the local file or folder that was written, or null after an IO or server error. A
     * non-empty target is used as the exact local path; otherwise the path is the Downloads folder
     * plus the remote file name.
     */
    public static File downloadFiles(final String path, String target, RestClient client, final FileUtils.OperationListener listener) {
        File result = null;
        try {
            if (target != null && !target.isEmpty()) {
                result = new File(target);
            } else {
                result = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath(), FileUtils.getFileName(path));

            }
            // Folder versus file is chosen by the remote resource type; an empty path is the root
            // folder.
            boolean isDir = path == null || path.isEmpty()
                    || client.getResources(new ResourcesArgs.Builder().setPath(path).build()).isDir();
            if (isDir) {
                if (!result.exists()) {
                    FileUtils.makeDirectories(result);
                }

                // The offset advances by each page's item count, so a page of 20 followed by an
                // empty page requests offsets 0 and 20 and then stops.
                int offset = 0;
                int size;
                final List<String> pathList = new ArrayList<>();

                // Collects child names for the folder page by page; the loop stops when a page
                // brings no items or has no item list.
                do {
                    ResourcesArgs.Builder builder = new ResourcesArgs.Builder()
                            .setSort(ResourcesArgs.Sort.name)
                            .setOffset(offset)
                            .setParsingHandler(new ResourcesHandler() {
                                @Override
                                public void handleItem(Resource item) {
                                    pathList.add(item.getName());
                                }
                            });
                    if (path != null && !path.isEmpty()) {
                        builder.setPath(path);
                    }
                    Resource resource = client.getResources(builder.build());
                    ResourceList resourceList = resource.getResourceList();
                    if (resourceList != null && resourceList.getItems() != null) {
                        size = resourceList.getItems().size();
                    } else {
                        break;
                    }
                    offset += size;
                } while (size > 0);

                for (String s : pathList) {
                    // Each child reuses the parent's listener. An IO or server failure in a child
                    // only returns null from that call, so the remaining children still download.
                    downloadFiles(path + "/" + s, result.getPath() + "/" + s, client, listener);
                }
            } else {
                client.downloadFile(path, result, new ProgressListener() {
                    @Override
                    public void updateProgress(long loaded, long total) {
                        listener.onOperationProgressUpdate(total, loaded, path);

                    }

                    @Override
                    public boolean hasCancelled() {
                        return false;
                    }
                });
            }
        } catch (IOException | ServerException e) {
            // Only IO and server errors are caught here, and the listener is not told about them.
            Timber.e(e);
            result = null;
        }
        return result;
    }
}
