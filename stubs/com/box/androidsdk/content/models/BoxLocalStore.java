// Not a Box SDK class: the local replacement of the Box service that the stand-ins in
// com.box.androidsdk.content run their requests against. The account's storage is the folder
// "box" under the system property stubs.cloud.root (default <java.io.tmpdir>/stubs-cloud).
// Ids: the root folder is "0"; any other item is "/" + its path relative to the root ("/a/b.txt").
// Errors come back as BoxException with the status the Box service would answer (404, 409, ...).
package com.box.androidsdk.content.models;

import com.box.androidsdk.content.BoxException;
import com.box.androidsdk.content.listeners.ProgressListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.ServerFiles;

public final class BoxLocalStore {

    /** The account's quota: 10 GB. */
    public static final long TOTAL_SPACE = 10L * 1024 * 1024 * 1024;

    public static final String ROOT_ID = "0";

    private static final int BUFFER_SIZE = 8192;

    private BoxLocalStore() {
    }

    /** The account's folder, created when missing. */
    public static File root() {
        return ServerFiles.root("box");
    }

    /** The one user of the store: id derived from the folder's path, login = that path. */
    static BoxUser currentUser() throws BoxException {
        File root = root();
        String id = Long.toString(root.getPath().hashCode() & 0xffffffffL);
        return new BoxUser(id, root.getPath(), TOTAL_SPACE, ServerFiles.used(root));
    }

    public static BoxFolder getFolderInfo(String id) throws BoxException {
        File folder = resolve(id);
        if (!folder.isDirectory()) throw notFound(id);
        return (BoxFolder) toItem(folder);
    }

    public static BoxFile getFileInfo(String id) throws BoxException {
        File file = resolve(id);
        if (!file.isFile()) throw notFound(id);
        return (BoxFile) toItem(file);
    }

    /** The folder's children: folders first, then files, each by name. */
    public static BoxIteratorItems getFolderItems(String id) throws BoxException {
        File folder = resolve(id);
        if (!folder.isDirectory()) throw notFound(id);
        List<BoxItem> items = new ArrayList<>();
        for (File child : ServerFiles.sortedChildren(folder)) {
            items.add(toItem(child));
        }
        return new BoxIteratorItems(items);
    }

    public static BoxFolder createFolder(String parentId, String name) throws BoxException {
        File parent = resolve(parentId);
        if (!parent.isDirectory()) throw notFound(parentId);
        File folder = new File(parent, name);
        if (folder.exists()) throw new BoxException("409 item_name_in_use: " + name);
        if (!folder.mkdir()) throw new BoxException("500 cannot create folder " + name);
        return (BoxFolder) toItem(folder);
    }

    /**
     * Renames a file (folder false) or a folder (folder true) and moves it into the folder parentId;
     * a null name or parentId keeps the item's own.
     */
    public static BoxItem update(String id, String name, String parentId, boolean folder) throws BoxException {
        File item = resolve(id);
        if (folder ? !item.isDirectory() : !item.isFile()) throw notFound(id);
        File target = new File(parentId == null ? item.getParentFile() : resolve(parentId), name == null ? item.getName() : name);
        if (target.equals(item)) return toItem(item);
        if (target.exists()) throw new BoxException("409 item_name_in_use: " + target.getName());
        if (!item.renameTo(target)) throw new BoxException("500 cannot rename " + id);
        return toItem(target);
    }

    /** Copies a file (folder false) or a folder with everything in it (folder true) into the folder parentId. */
    public static BoxItem copy(String id, String parentId, boolean folder) throws BoxException {
        File item = resolve(id);
        if (folder ? !item.isDirectory() : !item.isFile()) throw notFound(id);
        File target = new File(resolve(parentId), item.getName());
        if (target.exists()) throw new BoxException("409 item_name_in_use: " + item.getName());
        try {
            ServerFiles.copy(item, target);
        } catch (IOException e) {
            throw new BoxException("copy of " + id + " failed", e);
        }
        return toItem(target);
    }

    /** Deletes a file (folder false) or a folder with everything in it (folder true). */
    public static void delete(String id, boolean folder) throws BoxException {
        File item = resolve(id);
        if (folder ? !item.isDirectory() : !item.isFile()) throw notFound(id);
        if (!ServerFiles.delete(item)) throw new BoxException("500 cannot delete " + id);
    }

    /** Copies the file's bytes into out, telling the listener after each block; out stays open. */
    public static BoxDownload download(String id, OutputStream out, ProgressListener listener) throws BoxException {
        File file = resolve(id);
        if (!file.isFile()) throw notFound(id);
        if (out == null) throw new BoxException("no output stream to download " + id + " into");
        try (InputStream in = new FileInputStream(file)) {
            copy(in, out, file.length(), listener);
        } catch (IOException e) {
            throw new BoxException("download of " + id + " failed", e);
        }
        return new BoxDownload();
    }

    /** Copies a local file into the folder under the file's own name. */
    public static BoxFile upload(File source, String parentId, ProgressListener listener) throws BoxException {
        File parent = resolve(parentId);
        if (!parent.isDirectory()) throw notFound(parentId);
        if (source == null || !source.isFile()) throw new BoxException("400 nothing to upload: " + source);
        File target = new File(parent, source.getName());
        if (target.exists()) throw new BoxException("409 item_name_in_use: " + source.getName());
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            copy(in, out, source.length(), listener);
        } catch (IOException e) {
            target.delete();
            throw new BoxException("upload of " + source + " failed", e);
        }
        return (BoxFile) toItem(target);
    }

    /** Items anywhere in the account whose name holds the query (any case), by path. */
    public static BoxIteratorItems search(String query, int offset, int limit) throws BoxException {
        if (query == null || query.trim().isEmpty()) throw new BoxException("400 bad_request: the search query is empty");
        List<File> matches = new ArrayList<>();
        collectMatches(root(), query.trim().toLowerCase(), matches);
        List<BoxItem> items = new ArrayList<>();
        for (int i = Math.max(offset, 0); i < matches.size() && items.size() < limit; i++) {
            items.add(toItem(matches.get(i)));
        }
        return new BoxIteratorItems(items);
    }

    private static void collectMatches(File folder, String query, List<File> matches) {
        for (File child : ServerFiles.sortedChildren(folder)) {
            if (child.getName().toLowerCase().contains(query)) matches.add(child);
            if (child.isDirectory()) collectMatches(child, query, matches);
        }
    }

    private static File resolve(String id) throws BoxException {
        File root = root();
        if (id == null || id.isEmpty() || id.equals(ROOT_ID)) return root;
        String relative = id.startsWith("/") ? id.substring(1) : id;
        File item = new File(root, relative);
        if (!item.exists()) throw notFound(id);
        return item;
    }

    private static String idOf(File item) throws BoxException {
        String root = root().getPath();
        String path = item.getPath();
        if (path.equals(root)) return ROOT_ID;
        return "/" + path.substring(root.length() + 1).replace(File.separatorChar, '/');
    }

    private static BoxItem toItem(File item) throws BoxException {
        String id = idOf(item);
        BoxFolder parent = null;
        if (!ROOT_ID.equals(id)) {
            File parentFile = item.getParentFile();
            String parentId = idOf(parentFile);
            parent = new BoxFolder(parentId, ROOT_ID.equals(parentId) ? "All Files" : parentFile.getName(), null);
        }
        if (item.isDirectory()) {
            return new BoxFolder(id, ROOT_ID.equals(id) ? "All Files" : item.getName(), parent);
        }
        return new BoxFile(id, item.getName(), item.length(), parent);
    }

    private static void copy(InputStream in, OutputStream out, long total, ProgressListener listener) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        long done = 0;
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
            done += n;
            if (listener != null) listener.onProgressChanged(done, total);
        }
    }

    private static BoxException notFound(String id) {
        return new BoxException("404 not_found: " + id);
    }
}
