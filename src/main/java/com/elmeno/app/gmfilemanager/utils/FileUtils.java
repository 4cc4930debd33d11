/*
 * File helpers for an Android file manager that copy, move, delete, rename, measure and list
 * java.io.File entries, with a Storage Access Framework fallback for paths on secondary storage
 * volumes. When a plain File operation fails on API 21 and above, getDocumentFile maps a path
 * under one of the roots from getStorageRoots to a DocumentFile by walking the document tree saved
 * in the "URI" preference, creating missing segments as it goes. Copies and moves end in copyFile,
 * which picks a free name on collision, streams through a 5 MiB buffer while reporting to a
 * ProgressListener2, notifies the media scanner and then checks that the lengths match. Moves try
 * renameTo first and fall back to a copy followed by a delete.
 */
package com.elmeno.app.gmfilemanager.utils;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.provider.DocumentFile;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.dashboard.source.CategoryFileRepository;
import com.elmeno.app.gmfilemanager.db.CopyFile;
import com.elmeno.app.gmfilemanager.model.FileItem;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

public class FileUtils {
    /**
     * Drops the first two dot-separated parts and appends the rest with no dots between them, e.g.
     * "a.b.C.D" gives "CD".
     */
    public static String stripPackagePrefix(String class_name) {
        //removing the first two dot-separated parts from the name
        String[] split = class_name.split("\\.");
        StringBuilder strbuff = new StringBuilder();
        for(int i=0;i<split.length;i++) {
            if(i > 1) {
                strbuff.append(split[i]);
            }
        }

        // Two or fewer parts leave nothing after the prefix, so the name comes back as given, e.g.
        // "a.b" stays "a.b".
        if(split.length > 2) {
            return strbuff.toString();
        }
        return class_name;
    }

    public static String getFileExtension(String path) {
        // A null path is treated as empty, so the result is "" rather than an exception.
        if(path == null) {
            path = "";
        }
        // The text after the last dot is taken and lowercased, e.g. "a.TXT" gives "txt" and
        // ".bashrc" gives "bashrc"; split drops trailing empty parts, so "a." and "a" both give
        // "".
        String[] split = path.split("\\.");
        String extension="";
        if(split.length > 1 ) {
            extension = split[split.length-1];
        }
        return extension.toLowerCase();
    }

    /**
     * Adds each entry's own length() without descending into directories; use getFolderSize for a
     * recursive byte total.
     */
    public static long totalFileLength(List<File> fileList) {
        long size = 0;
        for(File file : fileList) {
            size += file.length();
        }
        return size;
    }

    /**
     * Returns false for null or missing files, for different lengths and for any read error; two
     * empty files compare equal because the read loop never runs.
     */
    public static boolean isSameContent(final File source, final File dest){
        if (source == null || dest == null || !source.exists() || !dest.exists())
            return false;

        RandomAccessFile f = null;
        FileInputStream fin1 = null;
        FileInputStream fin2 = null;
        RandomAccessFile rf1 = null;
        try {
            byte[] b1 = new byte[600];
            byte[] b2 = new byte[600];

            fin1 = new FileInputStream(source);
            fin2 = new FileInputStream(dest);

            // Files of the same length are compared to the end, 600 bytes at a time; a short last
            // block leaves the tails of both buffers as the previous (equal) block left them.
            if (source.length() != dest.length()) {
                return false;
            }
            int read;
            // read is how many bytes this block filled; readFully then takes exactly that many
            // from dest, so both buffers cover the same range of their files.
            while ((read = fin1.read(b1)) > 0) {
                new DataInputStream(fin2).readFully(b2, 0, read);
                if (!Arrays.equals(b1, b2)) {
                    return false;
                }
            }
        } catch (Exception e) {
            // Any I/O failure, including an EOFException if dest ends early, counts as a mismatch.
            Timber.e(e);
            return false;
        }finally {

            if(f != null){
                try {
                    f.close();
                }catch (IOException e) {
                    Timber.d(e);
                }

            }if(rf1 != null)
            {
                try {
                    rf1.close();
                }catch (Exception e) {
                    Timber.e(e);
                }
            }

            // The streams are closed here whatever the outcome, and close errors are only logged
            // so they never change the returned result.
            if(fin1 != null)
                try {
                    fin1.close();
                }catch (Exception e){
                    Timber.e(e);
                }
            if(fin2 != null)
                try {
                    fin2.close();
                }catch (Exception e){
                    Timber.e(e);
                }
        }
        // Reached only when every block matched.
        return true;
    }

    /**
     * Depth-first walk that collects only non-directories; a directory whose listing fails
     * (listFiles gives null) adds nothing instead of throwing.
     */
    public static List<File> listFilesRecursive(File rootDirectory) {
        List<File> files = new ArrayList<>();
        File[] entries = rootDirectory.listFiles();
        if (entries != null) {
            for (File entry : entries) {
                if (entry.isDirectory()) {
                    files.addAll(listFilesRecursive(entry));
                } else {
                    files.add(entry);
                }
            }
        }
        return files;
    }

    /**
     * Returns a mutable copy of the direct children, or null when the listing fails, so callers
     * must check for null rather than for an empty list.
     */
    public static List<File> listChildren(File rootDir) {
        File[] entries=rootDir.listFiles();
        if(entries!=null) {
            return new ArrayList<>(Arrays.asList(entries));
        }

        return null;
    }
    /**
     * With the flag set, a directory yields its count of direct children and a file its byte
     * length; without it, a directory yields the recursive byte sum. E.g. a folder holding files
     * of 10 and 20 bytes and a subfolder with one 5-byte file gives 3 with the flag and 35
     * without.
     */
    public static long computeSize(File rootDirectory,boolean isOnlyChildCountAndNotSize)
    {
        long size=0;
        if(isOnlyChildCountAndNotSize)
        {
            if(rootDirectory.isDirectory())
            {
                // A failed listing leaves size at 0 instead of throwing.
                if(rootDirectory.listFiles()!=null)
                    try{
                        size=rootDirectory.listFiles().length;}catch (Exception e){
                        Timber.d(e);
                    }
            }else
                size=rootDirectory.length();
        }
        else
        {
            if(rootDirectory.isDirectory())
            {
                if(rootDirectory.listFiles()!=null)
                    for(File file:rootDirectory.listFiles())
                    {
                        // Subdirectories recurse with the flag off, so nested sizes are always
                        // byte sums.
                        if(file.isDirectory())
                            size+=computeSize(file,false);
                        else
                            size+=file.length();
                    }
            }else
                size=rootDirectory.length();
        }
        return size;
    }

    /**
     * Byte size of a file, or of all files nested in a directory.
     */
    public static long getFolderSize(File rootDirectory) {
        return computeSize(rootDirectory, false);
    }

    /**
     * The last segment of a slash-separated path, e.g. "disk:/Music/a.mp3" gives "a.mp3".
     */
    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static boolean isReadableDirectory(File rootDirectory)
    {
        boolean result=false;
        try {
            // A SecurityException or other failure from the checks is logged and treated as not
            // readable.
            result = rootDirectory.canRead() && rootDirectory.isDirectory();
        } catch (Exception e) {
            Timber.d(e);
        }
        return result;
    }
    /**
     * The name a taken entry gets with counter i: for a file before the extension as written, e.g.
     * "a.TXT" gives "a(1).TXT", or at the end of a name without one; for a folder after a space,
     * "Docs (1)", as copyDirectory names it.
     */
    public static File withCounter(File file, int i, boolean isDirectory) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (isDirectory) {
            return new File(file.getParent(), name + " (" + i + ")");
        }
        // The dot must be past index 0, so a name that starts with a dot counts as having no
        // extension, e.g. ".nomedia" gives ".nomedia(1)".
        return new File(file.getParent(), dot > 0 ? name.substring(0, dot) + "(" + i + ")" + name.substring(dot) : name + "(" + i + ")");
    }

    /**
     * The first free file name beside a taken one: "a(1).txt", then "a(2).txt"...
     */
    public static File freeFileName(File destFile) {
        File file = destFile;
        // Returns destFile itself when it is free; each candidate is built from the original name,
        // so the sequence is "a(1).txt", "a(2).txt" rather than "a(1)(1).txt".
        for (int i = 1; file.exists(); i++) {
            file = withCounter(destFile, i, false);
        }
        return file;
    }

    public static void copyFile(File srcFile, File destFile, boolean preserveFileDate,ProgressListener2 listener)
            throws IOException {
        // Preconditions fail fast with the same exception types the other copy and move methods
        // throw.
        if (srcFile == null) {
            throw new NullPointerException("Source must not be null");
        }
        if (destFile == null) {
            throw new NullPointerException("Destination must not be null");
        }
        if (!srcFile.exists()) {
            throw new FileNotFoundException("Source '" + srcFile + "' does not exist");
        }
        if (srcFile.isDirectory()) {
            throw new IOException("Source '" + srcFile + "' exists but is a directory");
        }
        // An existing destination is never overwritten: both a self-copy and a taken name restart
        // with the first free name, so copying "a.txt" onto itself yields "a(1).txt". The retry
        // ends because freeFileName returns a path that does not exist.
        if (srcFile.getCanonicalPath().equals(destFile.getCanonicalPath()) || destFile.exists()) {
            copyFile(srcFile, freeFileName(destFile), preserveFileDate,listener);
            return;
        }
        File parentFile = destFile.getParentFile();
        // Called only for its side effect of creating missing folders through the document tree
        // before the mkdirs below; the returned DocumentFile is not used.
        if (Build.VERSION.SDK_INT >= 19 && isOnExternalStorage(parentFile))
            getDocumentFile(parentFile, true);
        if(parentFile!=null){
            // mkdirs returns false both on failure and when the folder already exists, so
            // isDirectory tells the two apart.
            if (!parentFile.mkdirs() && !parentFile.isDirectory()) {
                throw new IOException("Destination '" + parentFile + "' directory cannot be created");
            }
        }


        if (destFile.exists() && !destFile.canWrite()) {
            throw new IOException("Destination '" + destFile + "' exists but is read-only");
        }
        if (destFile.exists() && destFile.isDirectory()) {
            throw new IOException("Destination '" + destFile + "' exists but is a directory");
        }
        FileInputStream fis = null;
        FileOutputStream fos = null;
        FileChannel input = null;
        FileChannel output = null;
        DocumentFile documentFile = null;
        try {
            fis = new FileInputStream(srcFile);
            // A directly writable destination gets a plain stream; otherwise, on API 21 and above,
            // the stream comes from the content resolver for the DocumentFile, which
            // getDocumentFile creates if it is missing.
            if (isWritableFile(destFile)) {
                fos = new FileOutputStream(destFile);
            } else if (Build.VERSION.SDK_INT >= 21) {
                documentFile = getDocumentFile(destFile, false);
                if (documentFile != null)
                    fos = (FileOutputStream) GmFileManagerApplication.getAppContext()
                            .getContentResolver()
                            .openOutputStream(documentFile.getUri());
            }
            // If neither route produced a stream nothing is written, and the length check after
            // the finally block reports the failure for any non-empty source.
            if (fos != null) {
                input = fis.getChannel();
                output = fos.getChannel();
                // size comes from the source channel and is passed as the total in every progress
                // callback, while pos grows by each read.
                long size = input.size();
                long pos = 0L;
                // 5242880 bytes is 5 MiB; when every read fills the buffer, a 12 MiB file reports
                // pos 5242880, 10485760 and then 12582912.
                byte[] buff = new byte[5242880];
                int bytesRead;
                while ((bytesRead = fis.read(buff)) != -1) {

                    pos += bytesRead;
                    fos.write(buff, 0, bytesRead);
                    if (listener != null) {

                        listener.onProgress(size, pos, destFile.getPath());
                    }
                }
            }
            // The scanner is told about the destination even when no stream could be opened.
            notifyMediaScanner(destFile);
        } finally {
            // Channels and streams are closed in reverse order of opening; close errors are only
            // logged, so an exception from the copy loop propagates unchanged.
            if (output != null)
                try {
                    output.close();
                } catch (IOException e) {
                    Timber.d(e);
                }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    Timber.e(e);
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                    Timber.e(e);
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    Timber.e(e);
                }
            }
        }
        long srcLen = srcFile.length();
        long dstLen = destFile.length();
        // files written through the document tree may report a length of 0
        if (dstLen == 0 && documentFile != null)
            dstLen = documentFile.length();
        // The length comparison is the only check of the copy and runs after all streams are
        // closed.
        if (srcLen != dstLen) {
            throw new IOException("Failed to copy full contents from '" + srcFile + "' to '"
                    + destFile + "'");
        }

        if (preserveFileDate) {
            // The date is applied only after the copy passed the length check; the result of
            // setLastModified is not checked.
            destFile.setLastModified(srcFile.lastModified());
        }
    }

    public static void copyDirectory(File srcDir, File destDir, boolean preserveFileDate,
                                     ProgressListener2 listener) throws IOException {
        // Copies everything in srcDir, since a null filter lists every entry.
        copyDirectory(srcDir, destDir, null, preserveFileDate, listener);
    }

    public static void copyDirectory(File srcDir, File destDir, FileFilter filter,
                                     boolean preserveFileDate,ProgressListener2 listener) throws IOException {
        if (srcDir == null) {
            throw new NullPointerException("Source must not be null");
        }
        if (destDir == null) {
            throw new NullPointerException("Destination must not be null");
        }
        if (!srcDir.exists()) {
            throw new FileNotFoundException("Source '" + srcDir + "' does not exist");
        }
        if (!srcDir.isDirectory()) {
            throw new IOException("Source '" + srcDir + "' exists but is not a directory");
        }
        // When the destination's last segment equals the source folder's name, the first free
        // "Name (i)" is taken and created, e.g. copying "Docs" to a path ending in an existing
        // "Docs" lands in "Docs (1)". If the destination does not exist the loop does not run and
        // it is created as given.
        if (srcDir.getName().equals(destDir.getName())) {
            int i = 1;
            File destDirOld = new File(destDir.getPath());
            File file = destDirOld;
            while (file.exists()) {
                destDir = new File(destDirOld.getParent(), destDirOld.getName().concat(" (" + i + ")"));
                file = destDir;
                i++;
            }
            makeDirectories(destDir);
        }
        ArrayList<String> srcFiles = null;
        // When the destination lies inside the source, the canonical paths of the top-level copies
        // are collected so the walk skips them if it meets them again as source entries, instead
        // of copying the copy into itself.
        if (destDir.getCanonicalPath().startsWith(srcDir.getCanonicalPath())) {

            File[] srcFileList;
            if (filter == null) {
                srcFileList = srcDir.listFiles();
            } else {
                srcFileList = srcDir.listFiles(filter);
            }

            if (srcFileList != null && srcFileList.length > 0) {
                srcFiles = new ArrayList<>(srcFileList.length);

                for (File srcFile : srcFileList) {
                    File copiedFile = new File(destDir, srcFile.getName());
                    srcFiles.add(copiedFile.getCanonicalPath());
                }
            }
        }
        // A null exclusion list means every entry is copied.
        doCopyDirectory(srcDir, destDir, filter, preserveFileDate, srcFiles,listener);
    }

    private static void doCopyDirectory(File srcDir, File destDir, FileFilter filter,
                                        boolean preserveFileDate, List<String> exclusionList,ProgressListener2 listener) throws IOException {
        // The source is listed before the destination is created, so a destination inside the
        // source is missing from this listing.
        File[] srcFiles = null;
        if (filter == null) {
            srcFiles = srcDir.listFiles();
        } else {
            srcFiles = srcDir.listFiles(filter);
        }
        // A failed listing throws rather than silently copying nothing.
        if (srcFiles == null) {
            throw new IOException("Failed to list contents of " + srcDir);
        }
        if (destDir.exists()) {
            if (!destDir.isDirectory()) {
                throw new IOException(
                        "Destination '" + destDir + "' exists but is not a directory");
            }
        } else {
            // makeDirectories falls back to the document tree on API 21 and above when mkdirs
            // fails.
            if (!makeDirectories(destDir)) {
                throw new IOException("Destination '" + destDir + "' directory cannot be created");
            }
        }
        // Each child keeps its name; files go through copyFile, which renames on collision instead
        // of overwriting.
        for (File srcFile : srcFiles) {
            File dstFile = new File(destDir, srcFile.getName());
            if (exclusionList == null || !exclusionList.contains(srcFile.getCanonicalPath())) {
                if (srcFile.isDirectory()) {
                    doCopyDirectory(srcFile, dstFile, filter, preserveFileDate, exclusionList,listener);
                } else {
                    copyFile(srcFile, dstFile, preserveFileDate,listener);
                }
            }

            // The directory's date is reset after each child, so the last reset follows the final
            // write into it; an empty source folder never has its date copied.
            if (preserveFileDate) {
                destDir.setLastModified(srcDir.lastModified());
            }
        }
    }

    /**
     * Deletes children first and stops at the first child that cannot be deleted, returning false
     * and leaving the rest in place.
     */
    public static boolean deleteFile(File file) {
        if (file != null && file.isDirectory()) {
            String[] children = file.list();
            for (int i = 0; children != null && i < children.length; i++) {
                if (children[i] != null && !deleteFile(new File(file, children[i])))
                    return false;
            }
        }

        // When File.delete fails, API 21 and above retry through the document tree; passing true
        // means any missing path segment, the entry's own name included, is created as a folder
        // during the lookup before delete is called on the result.
        if (file == null || !file.delete()) {
            if (Build.VERSION.SDK_INT >= 21) {
                DocumentFile documentFile = getDocumentFile(file, true);
                if (documentFile != null)
                    return documentFile.delete();
            }

            return false;
        } else
            return true;
    }

    /**
     * Deletes nothing itself: for a non-null list, one new thread passes each entry in order to
     * notifyMediaScanner; a null list does nothing.
     */
    public static void deleteFilesInBackground(final List<File> files) {
        if (files != null) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    for (File f : files
                            ) {
                        FileUtils.notifyMediaScanner(f);
                    }
                }
            });
            thread.start();
        }
    }

    public static void notifyMediaScanner(final File file) {
        // Children of a directory are handled on a new thread, and each nested directory starts
        // its own thread in turn, so the call returns without waiting for them.
        if (file.isDirectory()) {
            final File[] children = file.listFiles();
            if (children != null && children.length > 0) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (File child : children
                                ) {
                            FileUtils.notifyMediaScanner(child);
                        }
                    }
                });
                thread.start();
            }
        }

        // The entry itself is announced three ways: a scan broadcast for its file URI, a
        // SingleMediaScanner and a MediaScannerConnection scan, the latter two with the MIME type
        // from MimeUtils.
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        scanIntent.setData(contentUri);
        GmFileManagerApplication.getAppContext().sendBroadcast(scanIntent);
        new SingleMediaScanner(GmFileManagerApplication.getAppContext(),
                file.getPath(),
                MimeUtils.getMimeType(file)).scan();

        MediaScannerConnection.scanFile(
                GmFileManagerApplication.getAppContext(),
                new String[]{file.getPath()},
                new String[]{MimeUtils.getMimeType(file)},
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        // When the scan completes, a ".gmfolder" file in the entry's parent is
                        // deleted if it exists.
                        Log.e("uri", path);
                        File f=new File(file.getParent(), ".gmfolder");
                        if(f.exists())
                            f.delete();
                    }
                });
    }

    /**
     * A missing directory is ignored. Contents go first because File.delete only removes empty
     * directories; if the final delete fails, the document-tree fallback runs, but its result is
     * not checked and nothing is thrown.
     */
    public static void forceDeleteDirectory(File directory) throws IOException {
        if (directory.exists()) {
            deleteDirectoryContents(directory);
            if (!directory.delete()) {
                if (Build.VERSION.SDK_INT >= 21) {
                    DocumentFile documentFile = getDocumentFile(directory, true);
                    if (documentFile != null)
                        documentFile.delete();
                }
            }

        }
    }

    /**
     * Missing or non-directory arguments throw IllegalArgumentException, and a failed listing
     * throws IOException before anything is deleted.
     */
    public static void deleteDirectoryContents(File directory) throws IOException {
        if (!directory.exists()) {
            throw new IllegalArgumentException(directory + " does not exist");
        }
        if (!directory.isDirectory()) {
            throw new IllegalArgumentException(directory + " is not a directory");
        }

        File[] files = directory.listFiles();
        if (files == null) {  // null if security restricted
            throw new IOException("Failed to list contents of " + directory);
        }

        // Every entry is tried even after a failure, and only the last IOException is rethrown.
        // Files go through deleteFile, which returns a boolean and does not throw, so only nested
        // directory listings can raise here.
        IOException exception = null;
        for (File file : files) {
            try {
                forceDeleteEntry(file);
            } catch (IOException ioe) {
                exception = ioe;
            }
        }

        if (null != exception) {
            throw exception;
        }
    }

    /**
     * Dispatches on isDirectory; a file's deleteFile result is not checked.
     */
    public static void forceDeleteEntry(File file) throws IOException {
        if (file.isDirectory()) {
            forceDeleteDirectory(file);
        } else {
            deleteFile(file);
        }
    }
    /**
     * mkdirs' result is not checked, and unlike makeDirectories there is no document-tree
     * fallback.
     */
    public static void createDirectory(String dirPath) {
        File destFile = new File(dirPath);
        if (!destFile.isDirectory())
            destFile.mkdirs();
    }

    /**
     * The FileItem's name is used as the full path, and the first character of the file name is
     * dropped, e.g. ".notes" becomes "notes" in the same folder; the rename result is not checked.
     */
    public static void unhideFile(FileItem fileItem) {
        File src = new File(fileItem.getName());
        renameFile(src, src.getName().substring(1));
    }

    /**
     * On secondary storage the rename goes only through the document tree, with no plain rename
     * tried first; false comes back when the document cannot be resolved. Elsewhere File.renameTo
     * keeps the entry in its parent.
     */
    public static boolean renameFile(File file, String name) {
        if (isOnExternalStorage(file)) {
            DocumentFile documentFile = getDocumentFile(file, file.isDirectory());
            if (documentFile != null)
                return documentFile.renameTo(name);
            else return false;
        } else return file.renameTo(new File(file.getParent(), name));
    }

    public static void moveFile(File srcFile, File destFile, ProgressListener2 listener) throws IOException {
        if (srcFile == null) {
            throw new NullPointerException("Source must not be null");
        }
        if (destFile == null) {
            throw new NullPointerException("Destination must not be null");
        }
        if (!srcFile.exists()) {
            throw new FileNotFoundException("Source '" + srcFile + "' does not exist");
        }
        // A directory moves into destFile's parent with its own name, so moving "/a/Docs" to
        // "/b/X" yields "/b/Docs"; the parent is created if needed.
        if (srcFile.isDirectory()) {
            moveDirectory(srcFile, destFile.getParentFile(), true,listener);

        } else {
            // Moving a file onto its own path is a no-op; any other taken destination restarts
            // with the first free name.
            if (destFile.exists()) {
                if (srcFile.getPath().equals(destFile.getPath()))
                    return;
                moveFile(srcFile, freeFileName(destFile),listener);
                return;
            }
            if (destFile.isDirectory()) {
                throw new IOException("Destination '" + destFile + "' is a directory");
            }
            // renameTo is tried first; when it fails, the file is copied with its date kept and
            // then the source is deleted. If copyFile throws, the source stays in place.
            boolean rename = srcFile.renameTo(destFile);
            if (!rename) {
                copyFile(srcFile, destFile, true,listener);
                if (destFile.exists() && !srcFile.delete()) {
                    boolean delete=false;
                    // When a plain delete fails, API 21 and above delete through the document
                    // tree, older levels through forceDeleteEntry, and an IOException is thrown if
                    // the source still cannot be removed.
                    if(Build.VERSION.SDK_INT>=21) {
                        File srcFile1=new File(srcFile.getPath());
                        DocumentFile documentFile = getDocumentFile(srcFile1,
                                false);
                        if (documentFile != null)
                            delete = documentFile.delete();

                    }else{
                        forceDeleteEntry(srcFile);
                        delete=!srcFile.exists();
                    }
                    if(!delete) {
                        throw new IOException("Failed to delete original file '" + srcFile
                                + "' after copy to '" + destFile + "'");
                    }

                }

            }
        }
    }

    public static void moveDirectory(File srcDir, File destDir, boolean createDestDir,ProgressListener2 listener)
            throws IOException {

        File folderDest = new File(srcDir.getParent());
        if (srcDir == null) {
            throw new NullPointerException("Source must not be null");
        }
        if (destDir == null) {
            throw new NullPointerException("Destination directory must not be null");
        }
        // The destination folder is created only when asked; the existence and isDirectory checks
        // below still apply in both cases.
        if (!destDir.exists() && createDestDir) {
            makeDirectories(destDir);
        }
        if (!destDir.exists()) {
            throw new FileNotFoundException("Destination directory '" + destDir +
                    "' does not exist [createDestDir=" + createDestDir + "]");
        }
        if (!destDir.isDirectory()) {
            throw new IOException("Destination '" + destDir + "' is not a directory");
        }
        File newFolderTo = new File(destDir, srcDir.getName());
        // Only when the source's name equals the destination folder's name and the target is taken
        // does the move go to the first free "Name (i)" by copy and delete, e.g. moving "/x/Docs"
        // into "/y/Docs" when "/y/Docs/Docs" exists gives "/y/Docs/Docs (1)".
        if (srcDir.getName().equals(destDir.getName()))
            if (newFolderTo.exists()) {
                int i = 1;
                String fileExtension = getFileExtension(newFolderTo.getPath());
                File file = newFolderTo;
                while (file.exists()) {
                    file = new File(newFolderTo.getParent(), newFolderTo.getName().concat(" (" + i + ")"));
                    i++;
                }
                copyDirectory(srcDir, file, null, true,listener);
                if (file.exists()) {
                    // The source is deleted only once the copy's folder exists.
                    forceDeleteDirectory(srcDir);
                }
                return;
            }

        // A failed rename falls back to copy and delete, but a target inside the source is refused
        // first, e.g. moving "/a" into "/a/b" gives "/a/b/a", whose path starts with "/a".
        if (!srcDir.renameTo(newFolderTo)) {
            if (newFolderTo.getCanonicalPath().startsWith(srcDir.getCanonicalPath())) {
                throw new IOException("Cannot move directory: " + srcDir +
                        " to a subdirectory of itself: " + destDir);
            }
            // Because newFolderTo carries srcDir's name, copyDirectory's name check applies, so an
            // existing target makes the copy land in "Name (1)" or the next free counter.
            copyDirectory(srcDir, newFolderTo, null, true,listener);
            if (newFolderTo.exists()) {
                forceDeleteDirectory(srcDir);
            }
            // A source that survives the delete is reported as a failure even though the copy
            // exists.
            if (srcDir.exists()) {
                throw new IOException("Failed to delete original directory '" + srcDir
                        + "' after copy to '" + newFolderTo + "'");
            }
        }
    }

    public static void moveFileIntoDirectory(File src, File destDir, boolean createDestDir,
                                             ProgressListener2 listener) throws IOException {

        File folderDest = new File(src.getParent());
        if (src == null) {
            throw new NullPointerException("Source must not be null");
        }
        if (destDir == null) {
            throw new NullPointerException("Destination directory must not be null");
        }
        if (!destDir.exists() && createDestDir) {
            makeDirectories(destDir);
        }
        if (!destDir.exists()) {
            throw new FileNotFoundException("Destination directory '" + destDir +
                    "' does not exist [createDestDir=" + createDestDir + "]");
        }
        if (!destDir.isDirectory()) {
            throw new IOException("Destination '" + destDir + "' is not a directory");
        }
        // The entry keeps its name inside destDir; moveFile renames it on collision and sends
        // directories to moveDirectory with destDir as the parent.
        moveFile(src, new File(destDir, src.getName()),listener);
    }

    /**
     * Returns false for null. A missing folder is made with mkdirs, and on API 21 and above a
     * failure falls back to creating it through the document tree and reporting whether it exists.
     */
    public static boolean makeDirectories(File dirFile) {
        if (dirFile != null) {
            boolean mkDirsResult = false, resultOfRecurssion = false;
            if (!dirFile.exists()) {
                mkDirsResult = dirFile.mkdirs();
                if (!mkDirsResult) {
                    if (Build.VERSION.SDK_INT >= 21) {
                        DocumentFile documentFile = getDocumentFile(dirFile, true);
                        if (documentFile != null)
                            mkDirsResult = documentFile.exists();
                    }

                }
            } else {
                // An existing folder is not reused: a sibling named "Copy of " plus the name is
                // tried instead, recursing, so "Docs" leads to "Copy of Docs", or "Copy of Copy of
                // Docs" when that is taken too.
                File f = new File(dirFile.getPath().replace(dirFile.getName(), "Copy of " + dirFile.getName()));
                resultOfRecurssion = makeDirectories(f);

            }
            // True if this folder or one of its "Copy of" siblings was created.
            return resultOfRecurssion || mkDirsResult;
        } else return false;
    }

    public static void copyEntryToPath(CopyFile copyFile, String path,ProgressListener2 listener) {
        String pastePath = copyFile.getPath();
        File srcFile = new File(pastePath);
        // The destination is the target folder plus the CopyFile's own file name.
        path += ("/" + copyFile.getFileName());
        File destFile = new File(path);
        // When the CopyFile's name matches the source folder's name, pasting where a folder of
        // that name exists yields "Name (1)" through copyDirectory. IOExceptions in either branch
        // are only logged, so callers get no failure signal.
        if (copyFile.getIsDirectory()) {
            try {
                copyDirectory(srcFile, destFile, null, false,listener);
            } catch (IOException e) {
                Timber.e(e);
            }

        } else {
            try {
                copyFile(srcFile, destFile, false,listener);
            } catch (IOException e) {
                Timber.e(e);
            }
        }
    }

    /**
     * Matches on equal getName values against a favorites list read from a new repository on each
     * call; the first match returns true.
     */
    public static boolean isInDashboard(FileItem fileItem) {
        List<FileItem> favorites = new CategoryFileRepository().listFavorites();
        for (FileItem fileItemInLocal : favorites) {
            if (fileItemInLocal.getName().equals(fileItem.getName()))
                return true;
        }

        return false;
    }

    public static DocumentFile getDocumentFile(File file,
                                               boolean isDirectory) {
        // Only paths under a secondary storage root can be mapped; anything else gives null.
        String baseFolder = getStorageRootOf(file);
        boolean originalDirectory = false;
        if (baseFolder == null) {
            return null;
        }
        String relativePath = null;
        try {
            // The path is made relative to the root, e.g. root "/storage/card" and file
            // "/storage/card/Music/a.mp3" give "Music/a.mp3"; a path equal to the root maps to the
            // tree root.
            String fullPath = file.getCanonicalPath();
            if (!baseFolder.equals(fullPath))
                relativePath = fullPath.substring(baseFolder.length() + 1);
            else originalDirectory = true;
        } catch (IOException e) {
            Timber.e(e);

            return null;
        } catch (Exception f) {
            originalDirectory = true;
            Timber.e(f);
        }
        // The tree URI saved under the "URI" preference is the document tree for the storage root;
        // without it nothing can be resolved.
        String as = PreferenceManager.getDefaultSharedPreferences(GmFileManagerApplication.getAppContext()).getString("URI", null);

        Uri treeUri = null;
        if (as != null) {
            treeUri = Uri.parse(as);
        }
        if (treeUri == null) {
            return null;
        }

        // start with root of SD card and then parse through document tree.
        DocumentFile document = null;

        try {
            // If fromTreeUri throws, document stays null and null is returned.
            document = DocumentFile.fromTreeUri(GmFileManagerApplication.getAppContext(), treeUri);
        } catch (Exception e) {
            Timber.d(e);

        }
        if (originalDirectory)
            return document;
        if (relativePath == null)
            return document;
        try {
            String[] parts = relativePath.split("\\/");

            // Each segment is looked up with findFile in the current document and created when
            // missing, so a lookup can leave new folders or an empty file behind.
            for (int i = 0; i < parts.length; i++) {
                if (parts[i] != null && document != null) {
                    DocumentFile nextDocument = document.findFile(parts[i]);

                    if (nextDocument == null) {
                        // A segment with no match goes to the directory branch if it is an
                        // intermediate segment, or if it is the last segment and isDirectory is
                        // set. A last file segment instead goes whole with the MIME type of its
                        // extension, e.g. "notes.txt" with the MIME type for "txt".
                        if ((i < parts.length - 1) || (isDirectory)) {
                            nextDocument = document.createDirectory(parts[i]);

                        } else {
                            String fileExtension = getFileExtension(parts[i]);
                            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                                    fileExtension);
                            try {
                                nextDocument = document.createFile(mimeType, parts[i]);
                            } catch (Exception e) {
                                Timber.d(e);
                            }


                        }
                    }

                    // A failed creation leaves null here, and the else branch keeps every later
                    // segment null, so the method returns null.
                    document = nextDocument;
                } else document = null;
            }
        } catch (Exception e) {
            Timber.d(e);

        }
        return document;
    }

    public static DocumentFile getDocumentFileForPath(String path,
                                                      boolean isDirectory) {
        // The tree URI comes from the preference under AppPrefs.getUsbUriKey(), defaulting to "".
        String as = PreferenceManager.getDefaultSharedPreferences
                (GmFileManagerApplication.getAppContext()).getString(AppPrefs.getUsbUriKey(),
                        "");

        Uri treeUri = null;
        if (as != null) {
            treeUri = Uri.parse(as);
        }
        if (treeUri == null) {
            return null;
        }
        // The part after the last ':' becomes the relative path, e.g. "tree/1234:Music/a.mp3"
        // leaves "Music/a.mp3"; without a ':' past the first character the encoded "%3A" separator
        // is searched instead.
        path = path.replace("content://", "");
        int index = path.lastIndexOf(':');
        if (index < 1) index = path.lastIndexOf("%3A") + 3;
        String subPath = path.substring(index + 1);
        // an index of 2 means no encoded separator was found either
        if (index != 2) path = subPath;
        // start with root of the document tree and then parse through it.
        DocumentFile document = null;

        try {
            document = DocumentFile.fromTreeUri(GmFileManagerApplication.getAppContext(), treeUri);
        } catch (Exception e) {
            Timber.d(e);

        }
        if (path == null)
            return document;
        try {
            String[] parts = path.split("\\/");

            for (int i = 0; i < parts.length; i++) {
                // Empty segments, such as those left by a leading or doubled slash, are skipped.
                if (parts[i].isEmpty()) continue;
                // Same walk as getDocumentFile: existing segments are found, and missing ones are
                // created as folders, or as a file for the last segment unless isDirectory is set.
                if (parts[i] != null && document != null) {
                    DocumentFile nextDocument = document.findFile(parts[i]);

                    if (nextDocument == null) {
                        if ((i < parts.length - 1) || (isDirectory)) {
                            nextDocument = document.createDirectory(parts[i]);

                        } else {
                            String fileExtension = getFileExtension(parts[i]);
                            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                                    fileExtension);
                            try {
                                nextDocument = document.createFile(mimeType, parts[i]);
                            } catch (Exception e) {
                                Timber.d(e);
                            }


                        }
                    }

                    document = nextDocument;
                } else document = null;
            }
        } catch (Exception e) {
            Timber.d(e);

        }
        return document;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getStorageRootOf(File file) {
        // Returns the first root that is a string prefix of the canonical path; an IOException
        // from canonicalisation gives null.
        String[] storageRoots = getStorageRoots();

        for (int i = 0; i < storageRoots.length; i++) {
            try {
                if (file.getCanonicalPath().startsWith(storageRoots[i]))
                    return storageRoots[i];
            } catch (IOException e) {
                Timber.d(e);
                return null;
            }
        }

        return null;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String[] getStorageRoots() {
        Context context = GmFileManagerApplication.getAppContext();

        List<String> pathList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= 19) {

            // getExternalFilesDir is the primary volume's app folder; excluding it from
            // getExternalFilesDirs leaves only secondary volumes, whose array entries can be null
            // when a volume is unavailable.
            File dataDir = context.getExternalFilesDir("external");
            File files[] = context.getExternalFilesDirs("external");
            for (File file : files) {
                if (file != null && !file.equals(dataDir)) {
                    // The app-specific suffix is cut off to get the volume root, e.g.
                    // "/storage/card/Android/data/<pkg>/files/external" gives "/storage/card".
                    int index = file.getAbsolutePath().lastIndexOf("/Android/data");
                    if (index >= 0) {
                        String path = file.getAbsolutePath().substring(0, index);
                        try {
                            path = new File(path).getCanonicalPath();
                        } catch (IOException e) {
                            Timber.d(e);
                            // Keep non-canonical path.
                        }

                        pathList.add(path);
                    }
                }
            }
        }
        // On API levels below 19, or with no secondary volume found, a fixed path is returned, so
        // the array is never empty.
        if (pathList.isEmpty()) {
            pathList.add("/storage/sdcard1");
        }
        return pathList.toArray(new String[0]);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isOnExternalStorage(File file) {
        // True for any path under the roots from getStorageRoots, including the fixed fallback
        // path.
        return getStorageRootOf(file) != null;
    }

    public static final boolean isWritableFile(File dirFile) {
        if (dirFile == null)
            return false;

        boolean isExisting = dirFile.exists();
        try {

            // Opening in append mode probes writability without truncating an existing file; a
            // FileNotFoundException means not writable.
            FileOutputStream output = new FileOutputStream(dirFile, true);
            try {
                output.close();
            } catch (IOException e) {
                Timber.d(e);
            }
        } catch (FileNotFoundException e) {
            Timber.d(e);
            return false;
        }
        // canWrite is read before the cleanup because a file the probe created reads as not
        // writable once deleted.
        boolean result = dirFile.canWrite();

        // Ensure that we don't leave created files around.
        if (!isExisting) {
            dirFile.delete();
        }

        return result;
    }

    /**
     * Case-insensitive, depth-first search that keeps descending into matching folders, so nested
     * matches are found and each parent comes before its descendants; unreadable folders are
     * skipped.
     */
    public static List<File> findDirectoriesNamed(File rootDirectory, String name)
            throws FileNotFoundException {
        List<File> files = new ArrayList<>();
        File[] entries = rootDirectory.listFiles();
        if (entries != null) {
            for (File entry : Arrays.asList(entries)) {
                if (entry.isDirectory()) {
                    if (entry.getName().equalsIgnoreCase(name))
                        files.add(entry);
                    files.addAll(findDirectoriesNamed(entry, name));
                }
            }
        }
        return files;
    }

    public static Uri getMediaStoreUri(Context context, File file) {
        String filePath = file.getAbsolutePath();
        // Looks up the images table for a row whose DATA column equals the absolute path.
        Cursor c = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        // A match gives the images content URI with that row's id appended.
        if (c != null && !c.isClosed() && c.moveToFirst()) {
            int id = c.getInt(c.getColumnIndex(MediaStore.Images.Media._ID));
            c.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Integer.toString(id));
        } else {
            // With no match, an existing file gets a new row holding only its path, and the URI
            // from insert is returned; a missing file gives null.
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * copyFile reports fsize as the source's total bytes, pos as bytes written so far and fname as
     * the destination path.
     */
    public interface ProgressListener2{
        public void onProgress(long fsize,long pos,String fname);//file size and position in bytes
    }

    /**
     * Progress of a transfer that can also fail: the copy service hands itself to the local
     * copies (as a ProgressListener2) and to the cloud transfers (as an OperationListener), so
     * both callbacks end in onProgress and onError.
     */
    public interface ProgressListener extends ProgressListener2, OperationListener {
        void onError(Exception exception);

        /**
         * These defaults forward the OperationListener callbacks unchanged, so an implementer
         * writes only onProgress and onError.
         */
        @Override
        default void onOperationProgressUpdate(long total, long progress, String path) {
            onProgress(total, progress, path);
        }

        @Override
        default void onOperationError(Exception e) {
            onError(e);
        }
    }

    public interface OperationListener {
        /**
         * total is the size of the item and progress the bytes done so far; path names the item.
         */
        void onOperationProgressUpdate(long total, long progress, String path);

        /**
         * Called when a transfer fails, with the exception that stopped it.
         */
        void onOperationError(Exception e);
    }





}
