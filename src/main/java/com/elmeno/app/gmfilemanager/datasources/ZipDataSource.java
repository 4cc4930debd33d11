/*
 * Lists and extracts the contents of one opened archive: a ZipFile or a junrar Archive, whichever
 * setter was called, with the zip used when both are set. getRoots and getFiles build a directory
 * listing by scanning every entry name on each call. Deeper entries are folded into synthetic
 * folder items, and folders come first, then files, each group sorted. Zip names are split on "/"
 * and shown under a leading "/", while rar names are split on "\\" and used as stored. getFile
 * copies one matching entry into the app's external cache dir and reports progress to the optional
 * listener.
 */
package com.elmeno.app.gmfilemanager.datasources;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.core.IDataSource;
import com.elmeno.app.gmfilemanager.db.CopyFile;
import com.elmeno.app.gmfilemanager.models.DataSourceInfo;
import com.elmeno.app.gmfilemanager.models.FileItem;
import com.elmeno.app.gmfilemanager.models.FileOpenResult;
import com.elmeno.app.gmfilemanager.models.Permission;
import com.elmeno.app.gmfilemanager.utils.FileUtils;
import com.elmeno.app.gmfilemanager.utils.SortUtils;
import com.elmeno.app.gmfilemanager.utils.FormatUtils;
import com.github.junrar.Archive;
import com.github.junrar.rarfile.FileHeader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import timber.log.Timber;

public class ZipDataSource implements IDataSource
{
    /**
     * When non-null this takes precedence over rarFile in getRoots, getFile and getFiles.
     */
    private ZipFile file;
    private Archive rarFile;
    /**
     * Listing prefix shared by the zip methods: getZipRoots sets it to "/", and getZipFiles sets
     * it to the requested path before scanning.
     */
    private String currentPath;
    /**
     * Optional; when null, extraction runs without progress callbacks.
     */
    private FileUtils.OperationListener operationListener;

    public ZipFile getFile() {
        return file;
    }

    public void setFile(ZipFile file) {
        this.file = file;
    }

    public Archive getRarFile() {
        return rarFile;
    }

    public void setRarFile(Archive rarFile) {
        this.rarFile = rarFile;
    }


    @Override
    public int getDataSourceType() {
        // Same value that every FileItem built here receives through setDataSource.
        return 8;
    }

    /**
     * Builds the zip's top level in one pass over all entries, so a name seen many times yields
     * one item. Example: entries "a/", "a/b.txt" and "c.txt" give folder "/a" with size 2 (its own
     * entry plus one child) and file "/c.txt" with that entry's size.
     */
    private List<FileItem> getZipRoots() {
        List<FileItem> fileItems = new ArrayList<>();
        List<FileItem> folderItems = new ArrayList<>();
        Enumeration<? extends ZipEntry> e = file.entries();
        while (e.hasMoreElements()) {
            ZipEntry entry = e.nextElement();
            String[] list = entry.getName().split("/");
            currentPath = "/";
            // The app's own zips name entries "/a/b.txt" (index 1 is the first level), other tools
            // "a/b.txt" (index 0).
            int count = entry.getName().startsWith("/") ? 1 : 0;
            // An entry with nothing at the first level, like "/", is skipped here.
            if (list.length <= count) {
                continue;
            }

            FileItem item = new FileItem();
            item.setName(list[count]);
            item.setPath(currentPath + list[count]);
            item.setDataSource(8);
            item.setZipPath(currentPath + list[count]);
            boolean isAdded = false;
            // A folder's size counts the entries found under it
            for (FileItem fileItem : folderItems) {
                // Matching is by name alone, so each later entry under a folder already listed
                // only raises its count and creates no new item.
                if (fileItem.getName().equals(item.getName())) {
                    fileItem.setSize(fileItem.getSize() + 1);
                    isAdded = true;
                }
            }
            if (!isAdded) {
                // A name is a folder when the entry is one ("a/") or continues past it ("a/b.txt").
                if (list.length > count + 1 || entry.isDirectory()) {
                    item.setDirectory(true);
                    item.setSize(1);
                } else {
                    item.setSize(entry.getSize());
                }
                // The first entry seen for a name sets the item's date.
                item.setDate(FormatUtils.toDate(entry.getTime()));
                if (item.isDirectory()) {
                    folderItems.add(item);
                } else {
                    fileItems.add(item);
                }
            } else {
                if (!(item.getDate() != null && item.getDate().getTime() >= entry.getTime())) {
                    item.setDate(FormatUtils.toDate(entry.getTime()));
                }
            }
        }
        // Sort type 0 is used here; getZipFiles re-sorts this list with the caller's sort type
        // when it lists the root.
        folderItems = SortUtils.sortFiles(folderItems, 0);
        fileItems = SortUtils.sortFiles(fileItems, 0);
        folderItems.addAll(fileItems);
        return folderItems;
    }

    @Override
    public List<FileItem> getRoots()
    {
        // Zip is checked first; with neither archive set, the result is null.
        if (file != null) {
            return getZipRoots();
        } else if (rarFile != null){
            return getRarRoots();
        }
        return null;
    }

    /**
     * Rar header names use "\\" between levels, so a name without one is top level. Nested entries
     * are neither counted nor turned into folders, so a folder shows only if the archive holds a
     * header for it.
     */
    private List<FileItem> getRarRoots() {
        List<FileItem> fileItems = new ArrayList<>();
        List<FileItem> folderItems = new ArrayList<>();
        try {
            for (FileHeader fh : rarFile.getFileHeaders()) {
                FileItem item = new FileItem();
                if (!fh.getFileNameString().contains("\\")) {
                    item.setName(fh.getFileNameString());
                    item.setDirectory(fh.isDirectory());
                    item.setDate(fh.getMTime());
                    item.setDataSource(8);
                    item.setPath(fh.getFileNameString());
                    if (fh.isDirectory()) {
                        folderItems.add(item);
                    } else {
                        // Only files get a size, the unpacked one; folders keep FileItem's
                        // default.
                        item.setSize(fh.getUnpSize());
                        fileItems.add(item);
                    }
                }
            }
        } catch (Exception ex) {
            // On any failure while reading headers, the error is logged and the items gathered so
            // far are still sorted and returned.
            Timber.d(ex);
        }
        folderItems = SortUtils.sortFiles(folderItems, 0);
        fileItems = SortUtils.sortFiles(fileItems, 0);
        folderItems.addAll(fileItems);
        return folderItems;
    }

    @Override
    public void refresh()
    {

    }

    @Override
    public DataSourceInfo getInfo()
    {
        DataSourceInfo info = new DataSourceInfo();
        info.setDataSourceName("Zip");
        return info;
    }

    @Override
    public List<FileItem> search(String keyword, int sortType) {
        return null;
    }

    @Override
    public FileItem getFile(String path) {
        // Dispatches on which archive is set. The returned item carries only the extracted copy's
        // path, and has no path set when nothing matched or extraction failed.
        if (file != null) {
            return getZipFile(path);
        }
        return getRarFileWithPath(path);
    }

    private FileItem getRarFileWithPath(String path) {
        FileItem result = new FileItem();
        for (FileHeader header : rarFile.getFileHeaders()) {
            // Compares against the full stored header name, the same value getRarFiles and
            // getRarRoots put in FileItem.path.
            if (path.equals(header.getFileNameString())) {
                FileOutputStream fout = null;
                try {
                    String[] nameList = header.getFileNameString().split("/");
                    File outFile = new File(GmFileManagerApplication.getAppContext().getExternalCacheDir(), nameList[nameList.length - 1]);
                    fout = new FileOutputStream(outFile);
                    BufferedInputStream in = new BufferedInputStream(rarFile.getInputStream(header));
                    // The progress total is the header's full unpacked size.
                    long max = header.getFullUnpackSize();
                    byte[] dataBuffer = new byte[20 * 1024];
                    long value = 0;
                    int count;
                    // The listener first gets 0 so progress can show before any data. It then gets
                    // the running byte count after each write, e.g. 0, 20480, 40960, 51200 for a
                    // 50 KiB entry when every read fills the buffer.
                    if (operationListener != null) {
                        operationListener.onOperationProgressUpdate(max, value, path);
                    }
                    while ((count = in.read(dataBuffer)) != -1) {
                        fout.write(dataBuffer, 0, count);
                        value += count;
                        if (operationListener != null) {
                            operationListener.onOperationProgressUpdate(max, value, path);
                        }
                    }
                    in.close();
                    // Set only after the whole entry has been copied; on any exception the result
                    // keeps no path.
                    result.setPath(outFile.getPath());
                } catch (Exception e) {
                    Timber.d(e);
                } finally {
                    // fout stays null if the output file could not be opened, so only an opened
                    // stream is closed.
                    if (fout != null) {
                        try {
                            fout.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Extracts the entry at path (its name with a leading "/") into the external cache dir.
     */
    private FileItem getZipFile(String path) {
        FileItem result = new FileItem();

        Enumeration<? extends ZipEntry> entries = file.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();

            // entryPath normalises both naming styles, so "a/b.txt" and "/a/b.txt" both match
            // "/a/b.txt", the zipPath the listings produce.
            if (path.equals(entryPath(entry))) {

                FileOutputStream fout = null;
                try {
                    String[] nameList = entry.getName().split("/");
                    // Only the last name segment is kept, e.g. "a/b.txt" is written as b.txt in
                    // the cache dir, replacing any earlier file of that name.
                    File outFile = new File(GmFileManagerApplication.getAppContext().getExternalCacheDir(), nameList[nameList.length - 1]);
                    fout = new FileOutputStream(outFile);
                    BufferedInputStream in = new BufferedInputStream(file.getInputStream(entry));
                    // The progress total is the estimate available() gives for the entry stream.
                    long max = (long) in.available();
                    byte[] dataBuffer = new byte[20 * 1024];
                    long value = 0;
                    int count;
                    if (operationListener != null) {
                        operationListener.onOperationProgressUpdate(max, value, path);
                    }
                    // Copies in chunks of up to 20 KiB, reporting the running total after each
                    // write.
                    while ((count = in.read(dataBuffer)) != -1) {
                        fout.write(dataBuffer, 0, count);
                        value += count;
                        if (operationListener != null) {
                            operationListener.onOperationProgressUpdate(max, value, path);
                        }
                    }
                    in.close();
                    result.setPath(outFile.getPath());
                } catch (Exception e) {
                    Timber.d(e);
                } finally {
                    if (fout != null) {
                        try {
                            fout.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return result;
    }


    /**
     * Lists the direct children of a listing path such as "/a", given without a trailing "/"; an
     * empty path or "/" falls back to getRoots. Each entry under the path contributes its next
     * segment. As at the top level, repeated names are folded into one folder whose size counts
     * entries.
     */
    private FileOpenResult getZipFiles(String path, int sortType) {
        currentPath = path;
        FileOpenResult result = new FileOpenResult();
        List<FileItem> fileItems = new ArrayList<>();
        List<FileItem> folderItems = new ArrayList<>();
        if (!path.isEmpty() && !"/".equals(path)) {
            Enumeration<? extends ZipEntry> e = file.entries();
            while (e.hasMoreElements()) {
                ZipEntry entry = e.nextElement();
                // The "/" suffix keeps "/ab/x" out of a listing of "/a". The folder's own entry
                // "a/" passes, but it splits into fewer than two parts and is skipped below.
                if (entryPath(entry).startsWith(currentPath + "/")) {
                    // Removing path leaves a leading "/", so index 0 is empty and index 1 is the
                    // child, e.g. "/a/b/c" with path "/a" gives ["", "b", "c"].
                    String[] list = entryPath(entry).substring(currentPath.length()).split("/");
                    if (list.length > 1) {
                        FileItem item = new FileItem();
                        item.setName(list[1]);
                        item.setPath(currentPath + "/" + list[1]);
                        item.setDataSource(8);
                        item.setZipPath(currentPath + "/" + list[1]);
                        boolean isAdded = false;
                        for (FileItem fileItem : folderItems) {
                            if (fileItem.getName().equals(item.getName())) {
                                fileItem.setSize(fileItem.getSize() + 1);
                                isAdded = true;
                            }
                        }
                        if (!isAdded) {
                            // Example: path "/a" and entry "a/b/c.txt" give more than two parts,
                            // so "b" becomes folder "/a/b". Entry "a/d.txt" gives ["", "d.txt"]
                            // and becomes a file with the entry's size.
                            if (list.length > 2 || entry.isDirectory()) {
                                item.setDirectory(true);
                                item.setSize(1);
                            } else {
                                item.setSize(entry.getSize());
                            }
                            item.setDate(FormatUtils.toDate(entry.getTime()));
                            if (item.isDirectory()) {
                                folderItems.add(item);
                            } else {
                                fileItems.add(item);
                            }
                        } else {
                            if (!(item.getDate() != null && item.getDate().getTime() >= entry.getTime())) {
                                item.setDate(FormatUtils.toDate(entry.getTime()));
                            }
                        }
                    }
                }
            }
        } else {
            // The root list already holds both folders and files. fileItems stays empty, so the
            // sort below applies sortType to the whole root list.
            folderItems = getRoots();
        }
        folderItems = SortUtils.sortFiles(folderItems, sortType);
        fileItems = SortUtils.sortFiles(fileItems, sortType);
        folderItems.addAll(fileItems);
        result.setFileItemList(folderItems);
        return result;
    }

    @Override
    public FileOpenResult getFiles(String path, int sortType) {
        if (file != null) {
            return getZipFiles(path, sortType);
        }
        return getRarFiles(path, sortType);
    }

    /**
     * Lists the direct children of a rar folder given by its stored name, e.g. "a", which becomes
     * the prefix "a\\". Header "a\\b.txt" is listed as "b.txt". Header "a\\b\\c.txt" leaves
     * "b\\c.txt", which still holds a separator, so it is skipped and shows only through a header
     * for folder "a\\b".
     */
    private FileOpenResult getRarFiles(String path, int sortType) {
        FileOpenResult result = new FileOpenResult();
        List<FileItem> fileItems = new ArrayList<>();
        List<FileItem> folderItems = new ArrayList<>();
        if (!"/".equals(path) && !"".equals(path)) {
            // This local shadows the field, so the shared currentPath is left untouched here.
            String currentPath = path + "\\";
            try {
                for (FileHeader fh : rarFile.getFileHeaders()) {
                    FileItem item = new FileItem();
                    if(fh.getFileNameString().startsWith(currentPath) && !fh.getFileNameString().replace(currentPath,"").contains("\\")){
                        item.setName(fh.getFileNameString().replace(currentPath,""));
                        item.setDirectory(fh.isDirectory());
                        item.setDate(fh.getMTime());
                        item.setDataSource(8);
                        // Path keeps the full stored name, so passing it back to getRarFiles or
                        // getFile reaches this entry.
                        item.setPath(fh.getFileNameString());
                        if (fh.isDirectory()) {
                            folderItems.add(item);
                        } else {
                            item.setSize(fh.getUnpSize());
                            fileItems.add(item);
                        }
                    }
                }
            } catch (Exception ex) {
                Timber.d(ex);
            }
            folderItems = SortUtils.sortFiles(folderItems, sortType);
            fileItems = SortUtils.sortFiles(fileItems, sortType);
            folderItems.addAll(fileItems);
        } else {
            // An empty path or "/" returns getRarRoots' list as it is, ordered by sort type 0.
            folderItems = getRarRoots();
        }
        result.setFileItemList(folderItems);
        return result;
    }

    @Override
    public Permission getPermission(FileItem file) {
        return null;
    }

    @Override
    public List<FileItem> copy(CopyFile source, String target) {
        return null;
    }

    @Override
    public List<FileItem> move(CopyFile source, String target) {
        return null;
    }

    @Override
    public void delete(FileItem fileItem) {

    }

    @Override
    public List<FileItem> rename(FileItem source, String name) {
        return null;
    }

    @Override
    public FileItem create(String path, String folderName) {
        return null;
    }

    @Override
    public boolean isExist(String path) {
        return false;
    }

    @Override
    public void share(List<FileItem> fileItemList) {

    }

    /**
     * An entry's path in the listing: its name with a leading "/", whoever wrote the zip.
     */
    private static String entryPath(ZipEntry entry) {
        // E.g. "a/b.txt" becomes "/a/b.txt", while "/a/b.txt" is returned unchanged.
        return entry.getName().startsWith("/") ? entry.getName() : "/" + entry.getName();
    }

    /**
     * May be null; every callback site checks for null before calling.
     */
    public void setOperationListener(FileUtils.OperationListener operationListener) {
        this.operationListener = operationListener;
    }
}
