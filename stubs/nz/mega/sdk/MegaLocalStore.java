// Not a MEGA SDK class: the local replacement of the MEGA service that the nz.mega.sdk stand-ins
// run their requests against. The account's storage is the folder "mega" under the system property
// stubs.cloud.root (default <java.io.tmpdir>/stubs-cloud); the quota is TOTAL_SPACE against the
// bytes the folder holds. A node's handle is a stable hash (48 bits, as MEGA handles are) of its
// path relative to that folder, so every MegaApi instance of the process sees the same handles; a
// renamed or moved node takes the handle of its new path. Failures carry the MegaError code the
// service would answer.
package nz.mega.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubserver.ServerFiles;

final class MegaLocalStore {

    /** The account's storage quota: 50 GB. */
    static final long TOTAL_SPACE = 50L * 1024 * 1024 * 1024;

    /** The name MEGA gives the root node. */
    static final String ROOT_NAME = "Cloud Drive";

    /** Thumbnails are square JPEGs of this many pixels a side. */
    static final int THUMBNAIL_SIZE = 200;

    private static final int BUFFER_SIZE = 64 * 1024;

    private static final String[] IMAGE_EXTENSIONS = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};

    /** Handles seen so far and the relative paths they were made from. */
    private static final Map<Long, String> PATHS = new ConcurrentHashMap<>();

    /** A request that the service refuses, with the MegaError code of the refusal. */
    static final class Failure extends Exception {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** Told the running byte count of a copy. */
    interface Progress {
        void onBytes(long transferred);
    }

    private MegaLocalStore() {
    }

    /** The account's folder, created when missing. */
    static File root() {
        return ServerFiles.root("mega");
    }

    static MegaNode rootNode() throws Failure {
        return node(root());
    }

    /** The node with this handle, or null when the account holds none. */
    static MegaNode find(long handle) throws Failure {
        File file = fileOf(handle);
        return file == null ? null : node(file);
    }

    /** The folder's children: folders first, then files, each by name. */
    static ArrayList<MegaNode> children(MegaNode parent) throws Failure {
        File folder = folderOf(parent);
        ArrayList<MegaNode> nodes = new ArrayList<>();
        for (File child : ServerFiles.sortedChildren(folder)) {
            nodes.add(node(child));
        }
        return nodes;
    }

    /** Nodes anywhere in the account whose name holds the text (any case), by path. */
    static ArrayList<MegaNode> search(String text) throws Failure {
        ArrayList<MegaNode> nodes = new ArrayList<>();
        String query = text.toLowerCase(Locale.ROOT);
        Deque<File> folders = new ArrayDeque<>();
        folders.add(root());
        while (!folders.isEmpty()) {
            for (File child : ServerFiles.sortedChildren(folders.poll())) {
                if (child.getName().toLowerCase(Locale.ROOT).contains(query)) nodes.add(node(child));
                if (child.isDirectory()) folders.add(child);
            }
        }
        return nodes;
    }

    static long usedBytes() throws Failure {
        return ServerFiles.used(root());
    }

    static MegaNode createFolder(String name, MegaNode parent) throws Failure {
        File folder = new File(folderOf(parent), name);
        if (folder.exists()) throw new Failure(MegaError.API_EEXIST, name + " already exists");
        if (!folder.mkdir()) throw new Failure(MegaError.API_EWRITE, "cannot create " + name);
        return node(folder);
    }

    static MegaNode rename(MegaNode node, String newName) throws Failure {
        File item = existing(node);
        File target = new File(item.getParentFile(), newName);
        if (target.equals(item)) return node(item);
        if (target.exists()) throw new Failure(MegaError.API_EEXIST, newName + " already exists");
        if (!item.renameTo(target)) throw new Failure(MegaError.API_EWRITE, "cannot rename " + item.getName());
        return node(target);
    }

    static MegaNode move(MegaNode node, MegaNode newParent) throws Failure {
        File item = existing(node);
        File folder = folderOf(newParent);
        File target = new File(folder, item.getName());
        if (target.equals(item)) return node(item);
        if (target.exists()) throw new Failure(MegaError.API_EEXIST, item.getName() + " already exists there");
        if (!item.renameTo(target)) throw new Failure(MegaError.API_EWRITE, "cannot move " + item.getName());
        return node(target);
    }

    static MegaNode copy(MegaNode node, MegaNode newParent) throws Failure {
        File item = existing(node);
        File folder = folderOf(newParent);
        File target = new File(folder, item.equals(root()) ? ROOT_NAME : item.getName());
        if (target.exists()) throw new Failure(MegaError.API_EEXIST, target.getName() + " already exists there");
        try {
            copyTree(item, target, null, new long[1]);
        } catch (IOException e) {
            ServerFiles.delete(target);
            throw new Failure(MegaError.API_EWRITE, "copy of " + item.getName() + " failed: " + e.getMessage());
        }
        return node(target);
    }

    /** Deletes the node and everything in it; MEGA's remove does not go through the rubbish bin. */
    static void remove(MegaNode node) throws Failure {
        File item = existing(node);
        if (!ServerFiles.delete(item)) throw new Failure(MegaError.API_EWRITE, "cannot remove " + item.getName());
    }

    /** Bytes a transfer of the node moves: the file's size, or everything in the folder. */
    static long transferSize(MegaNode node) throws Failure {
        return ServerFiles.used(existing(node));
    }

    /**
     * Copies the node out to localPath: a path ending in a separator is a folder the node goes
     * into under its own name, any other path is the target itself. An existing file is replaced.
     */
    static File download(MegaNode node, String localPath, Progress progress) throws Failure {
        File item = existing(node);
        if (localPath == null || localPath.isEmpty()) throw new Failure(MegaError.API_EARGS, "no local path");
        File target = localPath.endsWith("/") || localPath.endsWith(File.separator)
                ? new File(localPath, item.equals(root()) ? ROOT_NAME : item.getName())
                : new File(localPath);
        try {
            copyTree(item, target, progress, new long[1]);
        } catch (IOException e) {
            throw new Failure(MegaError.API_EWRITE, "download of " + item.getName() + " failed: " + e.getMessage());
        }
        return target;
    }

    /**
     * Copies a local file or folder into the parent folder under fileName (null: its own name). A
     * file of the same name becomes the new version, so it is replaced; folders are merged.
     */
    static MegaNode upload(String localPath, MegaNode parent, String fileName, Progress progress) throws Failure {
        File source = localPath == null ? null : new File(localPath);
        if (source == null || !source.exists()) throw new Failure(MegaError.API_EREAD, "nothing to upload at " + localPath);
        File folder = folderOf(parent);
        File target = new File(folder, fileName == null ? source.getName() : fileName);
        try {
            copyTree(source, target, progress, new long[1]);
        } catch (IOException e) {
            throw new Failure(MegaError.API_EWRITE, "upload of " + source.getName() + " failed: " + e.getMessage());
        }
        return node(target);
    }

    /** Writes the image node's thumbnail, a THUMBNAIL_SIZE square JPEG, to dstFilePath. */
    static void thumbnail(MegaNode node, String dstFilePath) throws Failure {
        File item = existing(node);
        if (!node.hasThumbnail()) throw new Failure(MegaError.API_ENOENT, item.getName() + " has no thumbnail");
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(item.getPath(), options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= THUMBNAIL_SIZE && options.outHeight / (sample * 2) >= THUMBNAIL_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap image = BitmapFactory.decodeFile(item.getPath(), options);
        if (image == null) throw new Failure(MegaError.API_EREAD, "cannot decode " + item.getName());
        int side = Math.min(image.getWidth(), image.getHeight());
        Bitmap square = Bitmap.createBitmap(image, (image.getWidth() - side) / 2, (image.getHeight() - side) / 2, side, side);
        Bitmap thumb = Bitmap.createScaledBitmap(square, THUMBNAIL_SIZE, THUMBNAIL_SIZE, true);
        File dst = new File(dstFilePath);
        if (dst.getParentFile() != null) dst.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(dst)) {
            thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
        } catch (IOException e) {
            throw new Failure(MegaError.API_EWRITE, "cannot write " + dstFilePath);
        }
    }

    private static MegaNode node(File file) throws Failure {
        String relative = relativePath(file);
        boolean folder = file.isDirectory();
        String name = relative.isEmpty() ? ROOT_NAME : file.getName();
        return new MegaNode(handleOf(relative), name, folder ? 0 : file.length(), folder, !folder && isImage(name));
    }

    private static long handleOf(String relative) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(relative.getBytes(StandardCharsets.UTF_8));
            long handle = 0;
            for (int i = 0; i < 6; i++) {
                handle = (handle << 8) | (digest[i] & 0xff);
            }
            PATHS.put(handle, relative);
            return handle;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static File fileOf(long handle) throws Failure {
        File root = root();
        String known = PATHS.get(handle);
        if (known != null) {
            File file = known.isEmpty() ? root : new File(root, known);
            if (file.exists()) return file;
        }
        // Not seen yet, or moved away since: walk the account for it.
        if (handleOf("") == handle) return root;
        Deque<File> folders = new ArrayDeque<>();
        folders.add(root);
        while (!folders.isEmpty()) {
            for (File child : ServerFiles.sortedChildren(folders.poll())) {
                if (handleOf(relativePath(child)) == handle) return child;
                if (child.isDirectory()) folders.add(child);
            }
        }
        return null;
    }

    private static File existing(MegaNode node) throws Failure {
        if (node == null) throw new Failure(MegaError.API_EARGS, "no node");
        File file = fileOf(node.getHandle());
        if (file == null) throw new Failure(MegaError.API_ENOENT, node.getName() + " is not in the account");
        return file;
    }

    private static File folderOf(MegaNode node) throws Failure {
        File folder = existing(node);
        if (!folder.isDirectory()) throw new Failure(MegaError.API_EARGS, node.getName() + " is not a folder");
        return folder;
    }

    private static String relativePath(File file) throws Failure {
        String root = root().getPath();
        String path = file.getPath();
        if (path.equals(root)) return "";
        return path.substring(root.length() + 1).replace(File.separatorChar, '/');
    }

    private static boolean isImage(String name) {
        int dot = name.lastIndexOf('.');
        if (dot < 0) return false;
        return Arrays.asList(IMAGE_EXTENSIONS).contains(name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }

    private static void copyTree(File from, File to, Progress progress, long[] done) throws IOException {
        if (from.isDirectory()) {
            if (!to.isDirectory() && !to.mkdirs()) throw new IOException("cannot create " + to);
            for (File child : ServerFiles.sortedChildren(from)) {
                copyTree(child, new File(to, child.getName()), progress, done);
            }
            return;
        }
        if (to.getParentFile() != null && !to.getParentFile().isDirectory() && !to.getParentFile().mkdirs()) {
            throw new IOException("cannot create " + to.getParentFile());
        }
        byte[] buffer = new byte[BUFFER_SIZE];
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done[0] += read;
                if (progress != null) progress.onBytes(done[0]);
            }
        }
        to.setLastModified(from.lastModified());
    }
}
