// Not a class of the OneDrive SDK: the local folder the OneDrive stand-ins (stubs/com/onedrive)
// keep the drive in, since the OneDrive service can't be reached here. The drive is the folder
// "onedrive" under the system property stubs.cloud.root (default <java.io.tmpdir>/stubs-cloud).
// Ids: the root's is ROOT_ID, as One Drive gives its root an id of its own; any other item's is
// its path relative to the root ("Docs/a.txt"). An empty id is refused, as One Drive does.
// Requests run on the calling thread; results for an ICallback are handed over on the main
// thread, as the SDK does.
package com.onedrive.sdk.extensions;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.onedrive.sdk.concurrency.ICallback;
import com.onedrive.sdk.core.ClientException;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import stubserver.ServerFiles;

public final class OneDriveLocalStore {

    /** Size of the drive, reported as the quota total: 5 GiB. */
    public static final long TOTAL_BYTES = 5L * 1024 * 1024 * 1024;

    static final String ROOT_ID = "root!0";

    private OneDriveLocalStore() {
    }

    static File root() {
        return ServerFiles.root("onedrive");
    }

    /** The file an id stands for, whether it exists or not. */
    static File file(String id) {
        if (id == null || id.isEmpty()) {
            throw new ClientException("No item id", null);
        }
        return id.equals(ROOT_ID) ? root() : new File(root(), id);
    }

    static File existing(String id) {
        File f = file(id);
        if (!f.exists()) {
            throw new ClientException("Item not found: " + id, null);
        }
        return f;
    }

    static File existingFolder(String id) {
        File f = existing(id);
        if (!f.isDirectory()) {
            throw new ClientException("Not a folder: " + id, null);
        }
        return f;
    }

    /** The id of a child named path (a name, or names joined by '/') under the item parentId. */
    static String child(String parentId, String path) {
        String p = path.replace('\\', '/');
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        while (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return parentId.equals(ROOT_ID) ? p : parentId + "/" + p;
    }

    public static String idOf(File f) {
        try {
            String rootPath = root().getCanonicalPath();
            String path = f.getCanonicalPath();
            if (path.equals(rootPath)) {
                return ROOT_ID;
            }
            return path.substring(rootPath.length() + 1).replace(File.separatorChar, '/');
        } catch (IOException e) {
            throw new ClientException(e.getMessage(), e);
        }
    }

    /**
     * The item for a file. expand is the request's $expand: "children" (optionally
     * "children(expand=...)" for the children's own expansion) or "thumbnails".
     */
    public static Item toItem(File f, String expand) {
        String id = idOf(f);
        Item item = new Item();
        item.id = id;
        item.name = id.equals(ROOT_ID) ? "root" : f.getName();
        item.size = ServerFiles.used(f);
        if (f.isDirectory()) {
            item.folder = new Folder();
        }
        if (!id.equals(ROOT_ID)) {
            File parent = f.getParentFile();
            ItemReference ref = new ItemReference();
            ref.id = idOf(parent);
            ref.path = "/drive/root:" + (ref.id.equals(ROOT_ID) ? "" : "/" + ref.id);
            item.parentReference = ref;
        }
        Calendar modified = Calendar.getInstance();
        modified.setTimeInMillis(f.lastModified());
        item.lastModifiedDateTime = modified;

        String e = expand == null ? "" : expand.trim();
        if (e.startsWith("children") && f.isDirectory()) {
            String inner = "";
            int open = e.indexOf("(expand=");
            if (open >= 0 && e.endsWith(")")) {
                inner = e.substring(open + "(expand=".length(), e.length() - 1);
            }
            item.children = itemPage(children(f, inner));
        } else if (e.startsWith("thumbnails")) {
            item.thumbnails = thumbnails(f);
        }
        return item;
    }

    static List<Item> children(File folder, String expand) {
        File[] files = folder.listFiles();
        List<Item> items = new ArrayList<>();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                items.add(toItem(f, expand));
            }
        }
        return items;
    }

    /** Items below folder whose name holds query (case-insensitive), depth first. */
    static void search(File folder, String query, List<Item> found) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        String q = query.toLowerCase(Locale.ROOT);
        for (File f : files) {
            if (f.getName().toLowerCase(Locale.ROOT).contains(q)) {
                found.add(toItem(f, null));
            }
            if (f.isDirectory()) {
                search(f, query, found);
            }
        }
    }

    static IItemCollectionPage itemPage(final List<Item> items) {
        return new IItemCollectionPage() {
            @Override
            public List<Item> getCurrentPage() {
                return items;
            }

            @Override
            public ItemCollectionRequestBuilder getNextPage() {
                return null;
            }
        };
    }

    /** Images get one thumbnail set whose small thumbnail is the image file itself. */
    private static IThumbnailSetCollectionPage thumbnails(File f) {
        final List<ThumbnailSet> sets = new ArrayList<>();
        String type = f.isFile() ? URLConnection.guessContentTypeFromName(f.getName()) : null;
        if (type != null && type.startsWith("image/")) {
            Thumbnail small = new Thumbnail();
            small.url = Uri.fromFile(f).toString();
            ThumbnailSet set = new ThumbnailSet();
            set.small = small;
            sets.add(set);
        }
        return new IThumbnailSetCollectionPage() {
            @Override
            public List<ThumbnailSet> getCurrentPage() {
                return Collections.unmodifiableList(sets);
            }
        };
    }

    /**
     * Runs a request and hands its result (or its error) to callback on the main thread.
     */
    static <T> void deliver(final ICallback<T> callback, Callable<T> request) {
        T result = null;
        ClientException error = null;
        try {
            result = request.call();
        } catch (ClientException e) {
            error = e;
        } catch (Exception e) {
            error = new ClientException(e.getMessage(), e);
        }
        final T value = result;
        final ClientException failure = error;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (failure == null) {
                    callback.success(value);
                } else {
                    callback.failure(failure);
                }
            }
        });
    }
}
