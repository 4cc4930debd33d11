package com.elmeno.app.gmfilemanager.tasks.cloud;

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

public class DiskTransferUtils {

    /**
     * Downloads a file, or a folder recursively, into toPath or the public Downloads folder, and
     * returns the local File, or null when the file, the folder or any of its children did not
     * arrive.
     */
    public static File download(String path, final String toPath, RestClient client, final FileUtils.ProgressListener2 listener) {
        try {

            final File baseDir;
            if (toPath != null && !toPath.isEmpty()) {
                baseDir = new File(toPath);
            } else {
                baseDir = new File(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath());
            }
            File file = new File(baseDir, FileUtils.getFileName(path));
            // The remote name could contain ".." or separators; the resolved target must stay
            // under baseDir.
            if (!isInside(baseDir, file)) {
                throw new IOException("Invalid file name: " + path);
            }

            // The resource's type on the disk tells a file from a folder: for a folder a local
            // directory is created and each child is fetched.
            if (!client.getResources(new ResourcesArgs.Builder().setPath(path).build()).isDir()) {
                // The SDK resumes from the local file's length; a file already there is replaced, a
                // device folder holding the file's name leaves it a free one, "Lid(1)".
                if (file.isDirectory()) file = FileUtils.freeFileName(file);
                file.delete();
                client.downloadFile(path, file, new ProgressListener() {
                    @Override
                    public void updateProgress(long loaded, long total) {
                        listener.onProgress(total, loaded, path);
                    }

                    @Override
                    public boolean hasCancelled() {
                        return false;
                    }
                });

            } else {

                // A device file holding the folder's name leaves it a free one, "Bins(1)"; a device
                // folder of that name takes the children in.
                if (file.isFile()) file = FileUtils.freeFileName(file);
                if (!file.exists()) FileUtils.makeDirectories(file);
                final List<String> names = new ArrayList<>();
                ResourceList resources;
                // Each page starts after the names seen so far; a page shorter than its limit is
                // the last.
                do {
                    ResourcesArgs.Builder builder = new ResourcesArgs.Builder()
                            .setSort(ResourcesArgs.Sort.name)
                            .setOffset(names.size())
                            .setParsingHandler(new ResourcesHandler() {
                                @Override
                                public void handleItem(Resource resource) {
                                    names.add(resource.getName());

                                }
                            });
                    if (path != null && !path.isEmpty()) builder.setPath(path);
                    ResourcesArgs args = builder.build();
                    resources = client.getResources(args).getResourceList();
                } while (resources != null && resources.getItems() != null && resources.getItems().size() == resources.getLimit());

                boolean arrived = true;
                for (String n : names) {
                    // Child names that would resolve outside the new directory are skipped.
                    if (!isInside(file, new File(file, n))) {
                        continue;
                    }
                    arrived &= download(String.format("%s/%s", path, n), file.getPath(), client, listener) != null;
                }
                if (!arrived) return null;
            }

            return file;
        } catch (IOException | ServerException e) {
            Timber.e(e);
            return null;
        }
    }

    /**
     * Uploads a file, or mirrors a directory by creating the remote folder and then uploading each
     * child under destination/name. Returns false when the file, the folder or any of its
     * children did not go up.
     */
    public static boolean upload(final File file, RestClient client, final String destination, final FileUtils.ProgressListener2 listener) {
        try {
            // An upload link is requested even for directories, where it goes unused.
            Link link = client.getUploadLink(destination, true);

            if (file.isDirectory()) {
                client.makeFolder(destination);
                boolean uploaded = true;
                for (File child : file.listFiles()) {
                    uploaded &= upload(child, client, String.format("%s/%s", destination, child.getName()), listener);
                }
                return uploaded;

            } else {
                client.uploadFile(link, true, file, new ProgressListener() {
                    @Override
                    public void updateProgress(long loaded, long total) {
                        listener.onProgress(total, loaded, file.getPath());
                    }

                    @Override
                    public boolean hasCancelled() {
                        return false;
                    }
                });
            }

        } catch (Exception e) {
            Timber.d(e);
            return false;
        }
        return true;
    }

    /**
     * The separator is appended so that a sibling such as "/a/bc" does not pass as being inside
     * "/a/b".
     */
    private static boolean isInside(File dir, File target) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return target.getCanonicalPath().startsWith(base);
    }
}
