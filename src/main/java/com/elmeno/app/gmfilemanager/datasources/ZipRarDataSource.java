/*
 * Lists the contents of an opened zip or rar archive as FileItem entries for the explorer.
 * getRoots and getFiles dispatch to the zip or the rar helpers. Zip listings derive directories
 * from slash-separated entry names and count the entries under each. Rar listings use
 * backslash-separated header names and the headers' own directory flags. Every listing puts the
 * sorted directories before the sorted files, and currentPath is shared state that each zip
 * listing rewrites.
 */
package com.elmeno.app.gmfilemanager.datasources;

import android.graphics.Bitmap;

import com.elmeno.app.gmfilemanager.core.Callback2;
import com.elmeno.app.gmfilemanager.core.DataSource;
import com.elmeno.app.gmfilemanager.core.callbacks.CopyCallback;
import com.elmeno.app.gmfilemanager.core.callbacks.DownloadCallback;
import com.elmeno.app.gmfilemanager.db.CopyFile;
import com.elmeno.app.gmfilemanager.model.DirectoryListing;
import com.elmeno.app.gmfilemanager.model.FileItem;
import com.elmeno.app.gmfilemanager.model.TransferRecord;
import com.elmeno.app.gmfilemanager.utils.FileUtils;
import com.elmeno.app.gmfilemanager.utils.FormatUtils;
import com.elmeno.app.gmfilemanager.utils.SortUtils;
import com.github.junrar.Archive;
import com.github.junrar.rarfile.FileHeader;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import timber.log.Timber;

/**
 * Read-only view of a zip or rar archive, given by setFile or setRarFile. A zip file takes
 * precedence when both are set, and every write operation is a no-op that returns null.
 */
public class ZipRarDataSource implements DataSource
{
    /**
     * Set by setFile; this class never closes it.
     */
    private ZipFile zipFile;
    private Archive rarArchive;
    /**
     * The directory of the last zip listing. listZipFiles sets it to dir, and listZipRoots resets
     * it to "/" for every entry, so a root listing reached through listZipFiles leaves it at "/".
     */
    private String currentPath;

    public void setFile(ZipFile zipFile)
    {
        this.zipFile = zipFile;
    }

    public void setRarFile(Archive rarArchive)
    {
        this.rarArchive = rarArchive;
    }

    @Override
    public int getDataSourceType()
    {
        return 8;
    }

    @Override
    public List<FileItem> getRoots()
    {
        if(zipFile != null)
            return listZipRoots();
        else if (rarArchive != null)
            return listRarRoots();
        return null;
    }

    private List<FileItem> listZipRoots()
    {
        List<FileItem> files = new ArrayList<>();
        List<FileItem> dirs = new ArrayList<>();
        Enumeration<? extends ZipEntry> zipEntries = zipFile.entries();
        while (zipEntries.hasMoreElements())
        {
            ZipEntry entry = zipEntries.nextElement();
            // String.split drops trailing empty parts, so a folder entry "d/" splits into one part
            // and fails the next test, while "a.txt" passes as a single part.
            String[] zipe = entry.getName().split("/");
            boolean isDirectory = false;
            currentPath = "/";
            if(zipe.length > 1 || !entry.getName().contains("/")) {
                int sizeEntry = 0;
                // For a name with a slash, the first segment is skipped and the second is listed.
                // "top/x.txt" gives the file "x.txt", "top/b/c.txt" gives the directory "b", and
                // "a.txt" gives the file "a.txt".
                if (entry.getName().contains("/"))
                    sizeEntry = 1;
                FileItem fileItem = new FileItem();
                fileItem.setPath(zipe[sizeEntry]);
                fileItem.setName(currentPath + zipe[sizeEntry]);
                fileItem.setCount(8);
                fileItem.setSubtitle(currentPath + zipe[sizeEntry]);

                // an entry inside an already listed directory only raises that directory's count
                for (FileItem item : dirs) {
                    if (item.getPath().equals(fileItem.getPath())) {
                        item.setSize(item.getSize() + 1);
                        isDirectory = true;
                    }
                }

                if (!isDirectory) {
                    // A segment that the entry name continues past, or a folder entry, is marked
                    // as a directory of size 1.
                    if (zipe.length > sizeEntry + 1 || entry.isDirectory()) {
                        fileItem.setDirectory(true);
                        fileItem.setSize(1);
                    } else
                        fileItem.setSize(entry.getSize());

                    fileItem.setModifiedDate(FormatUtils.toDate(entry.getTime()));

                    if (fileItem.isDirectory())
                        dirs.add(fileItem);
                    else
                        files.add(fileItem);
                } else {
                    if (fileItem.getModifiedDate() == null || fileItem.getModifiedDate().getTime() < entry.getTime())
                        fileItem.setModifiedDate(FormatUtils.toDate(entry.getTime()));
                }
            }
        }

        // Directories come first, and each group is sorted with criteria 0 whatever the caller
        // wants.
        List<FileItem> zipList = SortUtils.sort(dirs, 0);
        zipList.addAll(SortUtils.sort(files, 0));
        return zipList;
    }

    private List<FileItem> listRarRoots()
    {
        List<FileItem> files = new ArrayList();
        List<FileItem> dirs = new ArrayList<>();

        try {
            List<FileHeader> fileHeaders = rarArchive.getFileHeaders();
            for (FileHeader header : fileHeaders){
                FileItem fileItem = new FileItem();
                // A name without a backslash sits at the archive root. Deeper headers are skipped,
                // so a folder appears only if the archive has its own header for it.
                if(!header.getFileNameString().contains("\\")) {
                    fileItem.setPath(header.getFileNameString());
                    fileItem.setDirectory(header.isDirectory());
                    fileItem.setModifiedDate(header.getMTime());
                    fileItem.setCount(8);
                    fileItem.setName(header.getFileNameString());

                    if (header.isDirectory())
                        dirs.add(fileItem);
                    else {
                        // Only files get a size, their unpacked size.
                        fileItem.setSize(header.getUnpSize());
                        files.add(fileItem);
                    }
                }
            }
        } catch (Exception e) {
            // A read failure is logged, and the items collected before it are still listed.
            Timber.d(e);
        }

        dirs = SortUtils.sort(dirs, 0);
        dirs.addAll(SortUtils.sort(files, 0));
        return dirs;
    }

    @Override
    public TransferRecord getInfo()
    {
        // A fresh record on every call, labelled "Zip" for rar archives too.
        TransferRecord record = new TransferRecord();
        record.setUrl("Zip");
        return record;
    }

    private DirectoryListing listZipFiles(String dir, int criteria) {
        currentPath = dir;

        DirectoryListing listing = new DirectoryListing();
        List<FileItem> files = new ArrayList();
        List<FileItem> dirs = new ArrayList<>();

        // The root goes through getRoots, which lists zip roots because zipFile is set and resets
        // currentPath to "/". Those items are then re-sorted by criteria, with no files added.
        if (dir.isEmpty() || "/".equals(dir))
            dirs = getRoots();
        else {
            Enumeration<? extends ZipEntry> zipEntries = zipFile.entries();
            while (zipEntries.hasMoreElements()) {
                ZipEntry entry = zipEntries.nextElement();
                // This is a prefix match, so the entry name must start with the directory
                // followed by "/".
                if (!entry.getName().equals(currentPath) && entry.getName().startsWith(currentPath + "/")) {
                    // The leading directory text is removed; the rest starts with "/", so index 1
                    // is the next child segment. For example, "d/x.txt" with dir "d" leaves
                    // "/x.txt", which gives "x.txt".
                    String zipPath = entry.getName().substring(currentPath.length());
                    String[] zipe = zipPath.split("/");
                    if(zipe.length > 1){
                        boolean isDirectory = false;
                        FileItem fileItem = new FileItem();
                        fileItem.setPath(zipe[1]);
                        // Child names keep the directory prefix without a leading slash, for
                        // example "d/sub", which is the prefix a later call with that dir tests
                        // entry names against.
                        fileItem.setName(currentPath + "/" + zipe[1]);
                        fileItem.setCount(8);
                        fileItem.setSubtitle(currentPath + "/" + zipe[1]);

                        for (FileItem item : dirs) {
                            if (item.getPath().equals(fileItem.getPath())) {
                                item.setSize(item.getSize() + 1);
                                isDirectory = true;
                            }
                        }

                        if (!isDirectory) {
                            // More than two parts means the entry lies below the child.
                            // "/sub/y.txt" splits into "", "sub" and "y.txt", so "sub" is a
                            // directory of size 1, and a second entry under "sub" raises it to 2.
                            if (zipe.length > 2 || entry.isDirectory()) {
                                fileItem.setDirectory(true);
                                fileItem.setSize(1);
                            } else
                                fileItem.setSize(entry.getSize());

                            fileItem.setModifiedDate(FormatUtils.toDate(entry.getTime()));

                            if (fileItem.isDirectory())
                                dirs.add(fileItem);
                            else
                                files.add(fileItem);
                        } else {
                            if (fileItem.getModifiedDate() == null || fileItem.getModifiedDate().getTime() < entry.getTime())
                                fileItem.setModifiedDate(FormatUtils.toDate(entry.getTime()));
                        }
                    }
                }
            }
        }

        List<FileItem> zipList = SortUtils.sort(dirs, criteria);
        zipList.addAll(SortUtils.sort(files, criteria));
        listing.setFiles(zipList);
        return listing;
    }

    @Override
    public DirectoryListing getFiles(String dir, int criteria)
    {
        // Without a zip file the rar helpers run, whether or not a rar archive is set.
        if(zipFile != null)
            return listZipFiles(dir, criteria);
        else
            return listRarFiles(dir, criteria);
    }

    private DirectoryListing listRarFiles(String dir, int criteria)
    {
        DirectoryListing listing = new DirectoryListing();
        List<FileItem> files = new ArrayList<>();
        List<FileItem> dirs = new ArrayList<>();

        // The root case keeps listRarRoots' order, sorted with criteria 0, and does not apply the
        // caller's criteria.
        if ("/".equals(dir) || "".equals(dir))
            dirs = listRarRoots();
        else {
            // rar entries use backslash as path separator
            String finalDir = dir + "\\";
            try {
                List<FileHeader> fileHeaders = rarArchive.getFileHeaders();
                for (FileHeader header : fileHeaders) {
                    FileItem fileItem = new FileItem();
                    // replace removes every occurrence of finalDir, not only the prefix. With dir
                    // "a", the header "a\\b.txt" gives the child "b.txt", while "a\\c\\d.txt"
                    // still holds a backslash and is skipped.
                    if(header.getFileNameString().startsWith(finalDir) && !header.getFileNameString().replace(finalDir, "").contains("\\")) {
                        fileItem.setPath(header.getFileNameString().replace(finalDir, ""));
                        fileItem.setDirectory(header.isDirectory());
                        fileItem.setModifiedDate(header.getMTime());
                        fileItem.setCount(8);
                        // The name keeps the full header path, such as "a\\b.txt", so opening a
                        // listed folder passes its full path as the next dir.
                        fileItem.setName(header.getFileNameString());

                        if (header.isDirectory())
                            dirs.add(fileItem);
                        else {
                            fileItem.setSize(header.getUnpSize());
                            files.add(fileItem);
                        }
                    }
                }
            } catch (Exception e) {
                Timber.d(e);
            }

            // Directories, then files, each sorted by the caller's criteria.
            dirs = SortUtils.sort(dirs, criteria);
            List<FileItem> zipList = SortUtils.sort(files, criteria);
            dirs.addAll(zipList);
        }
        listing.setFiles(dirs);
        return listing;
    }

    @Override
    public List<FileItem> search(String query, int sort)
    {
        return null;
    }

    @Override
    public void delete(FileItem file, Callback2 callback)
    {

    }

    @Override
    public FileItem create(String path, String name)
    {
        return null;
    }

    @Override
    public List<FileItem> rename(FileItem file, String name)
    {
        return null;
    }

    @Override
    public List<FileItem> copy(CopyFile inFile, String outDirectoryString, FileUtils.ProgressListener2 callback, CopyCallback copyCallback) {
        return null;
    }

    @Override
    public List<FileItem> move(CopyFile sourceFileList, String targetDirectory, FileUtils.ProgressListener2 listener, CopyCallback callback)
    {
        return null;
    }

    @Override
    public Bitmap getImage(FileItem file, int icon_size)
    {
        return null;
    }

    @Override
    public void downloadFile(FileItem sourceName, String destinationName, FileUtils.ProgressListener2 listener, DownloadCallback callback)
    {

    }

    @Override
    public void uploadFile(File sourceFile, FileItem destination, FileUtils.ProgressListener2 listener, CopyCallback callback)
    {

    }

    @Override
    public void share(List<FileItem> files)
    {

    }
}
