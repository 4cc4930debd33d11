package com.elmeno.app.gmfilemanager.tasks.box;

import android.content.ContentResolver;
import android.os.Build;
import android.os.Environment;

import com.box.androidsdk.content.BoxException;
import com.box.androidsdk.content.models.BoxSession;
import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.model.FileItem;
import com.elmeno.app.gmfilemanager.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Static helpers that copy Box items to local storage and local files or folders up to Box,
 * recursing through folders; every call blocks until its requests finish.
 */
public class BoxTransfer {

    /**
     * Shared session, set by BoxFolderLoadTask each time a folder is loaded.
     */
    public static BoxSession session;

    /**
     * One stream shared by every download, including the nested calls made for a folder's
     * children.
     */
    private static OutputStream outputStream;

    /**
     * True when child resolves to base itself or to a path under it; canonical paths collapse
     * "..", so an item path like "../x" fails the test. An IOException counts as outside.
     */
    private static boolean isInsideFolder(File base, File child) {
        try {
            String basePath = base.getCanonicalPath();
            String childPath = child.getCanonicalPath();
            // The separator is appended so a sibling such as "/dl2" does not pass as inside "/dl".
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return childPath.equals(basePath) || childPath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Downloads a file, or a folder with all its children, under dirPath, or under the public
     * Downloads folder when dirPath is empty. Returns null when the target falls outside that
     * root or a file's download fails. A file whose name is taken there arrives under a free name, "a(1).txt", as the
     * device's paste gives it, and so does a folder whose name a file holds; a folder that exists
     * takes the children in.
     */
    static public File downloadItem(BoxSession boxSession, final FileUtils.ProgressListener2 progressListener2, final FileItem fileItem, final String dirPath)
    {
        com.box.androidsdk.content.BoxApiFile boxFilesApi = new com.box.androidsdk.content.BoxApiFile(boxSession);
        com.box.androidsdk.content.BoxApiFolder boxFoldersApi = new com.box.androidsdk.content.BoxApiFolder(boxSession);

        // the item is a folder if its folder info can be loaded
        boolean isFolder=false;
        try {
            // The item name is sent as a folder id; any BoxException here, including one from a
            // plain file, marks the item as a file.
            com.box.androidsdk.content.models.BoxFolder folder = new com.box.androidsdk.content.BoxApiFolder(boxSession).getInfoRequest(fileItem.getName()).send();
            isFolder=true;
        } catch (BoxException e) { e.printStackTrace();isFolder=false;}

        File downloadRoot =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS); // Default download path;

        if(!dirPath.isEmpty()) downloadRoot = new File(dirPath);
        File selected = new File(downloadRoot, fileItem.getPath());
        if (!isInsideFolder(downloadRoot, selected)) return null;
        if (selected.exists() && !(isFolder && selected.isDirectory())) selected = FileUtils.freeFileName(selected);
        try {
            if(isFolder) {
                selected.mkdir();
                // A missing, empty or "0" name is treated as folder id "0".
                if(fileItem.getName()==null || fileItem.getName().equals("") || fileItem.getName().equals("0"))
                    fileItem.setName("0");

                for (com.box.androidsdk.content.models.BoxItem pi:boxFoldersApi.getItemsRequest(fileItem.getName()).send())
                {
                    FileItem itemsub = new FileItem();
                    itemsub.setPath(pi.getName());
                    itemsub.setName(pi.getId());
                    itemsub.setSize(pi.getSize()!=null?pi.getSize():0);
                    itemsub.setLabel(FileUtils.getFileExtension(pi.getName()));
                    itemsub.setParentPath(pi.getId());
                    itemsub.setGroup(pi.getParent()!=null?pi.getParent().getId():"0");
                    itemsub.setDirectory(pi instanceof com.box.androidsdk.content.models.BoxFolder);
                    itemsub.setCount(11);
                    if(!itemsub.isDirectory()) {
                        // The listing's size is replaced by one extra request per file.
                        itemsub.setSize(boxFilesApi.getInfoRequest(pi.getId()).send().getSize());
                    }
                    // Each child lands inside the new local folder; files within the same folder
                    // are fetched one after another.
                    BoxTransfer.downloadItem(boxSession, progressListener2,itemsub,selected.getPath());
                }

            }
            else if(FileUtils.isOnExternalStorage(selected) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // From Lollipop an SD card file is opened through its document URI; below it the
                // file is opened directly.
                {
                    android.support.v4.provider.DocumentFile selectedDf = FileUtils.getDocumentFile(selected, false);
                    ContentResolver resolver = GmFileManagerApplication.getAppContext().getContentResolver();
                    outputStream = resolver.openOutputStream(selectedDf.getUri());
                }
            }
            else outputStream = new FileOutputStream(selected);

            // This also runs after a folder has been handled, using the folder's name as a file
            // id; its BoxException is caught below.
            com.box.androidsdk.content.models.BoxDownload download = new com.box.androidsdk.content.BoxApiFile(boxSession).getDownloadRequest(outputStream, fileItem.getName())
                    .setProgressListener(new com.box.androidsdk.content.listeners.ProgressListener() {
                        @Override
                        public void onProgressChanged(long numBytes, long totalBytes) {
                            progressListener2.onProgress(totalBytes, numBytes, dirPath);
                            // The stream is closed once the reported bytes reach the total, and is
                            // closed again in the finally block.
                            if (numBytes == totalBytes) {
                                try {
                                    if (outputStream != null) {
                                        outputStream.close();
                                    }
                                } catch (IOException e) {
                                    timber.log.Timber.d(e);
                                }
                            }
                        }
                    }).send();


        } catch (IOException e) {
            timber.log.Timber.d(e);
            return null;
        } catch (BoxException e) {
            e.printStackTrace();
            if (!isFolder) return null;
        } finally {
            // Runs even when the download failed, so a partly written file may remain.
            if (outputStream != null) {
                try {
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return selected;

    }


    /**
     * Uploads a file into targetDir, or, for a directory, creates a folder of the same name there
     * and uploads its contents into it; a null targetDir means folder id "0". Returns false when
     * Box refused the file, the folder or any of its contents.
     */
    static public boolean uploadItem(BoxSession boxSession, final FileUtils.ProgressListener2 progressListener2, String targetDir, File file)
    {
        com.box.androidsdk.content.BoxApiFolder boxFilesApi = new com.box.androidsdk.content.BoxApiFolder(boxSession);

        if(file== null || !file.isDirectory()) {
        if (file != null) {
            com.box.androidsdk.content.BoxApiFile boxUploadApi = new com.box.androidsdk.content.BoxApiFile(boxSession);

            File uploadFile=file;

            if(uploadFile!=null) {

                final String finalTargetDir = targetDir == null ? "0" : targetDir;
                try {
                    com.box.androidsdk.content.models.BoxFile bxf=boxUploadApi.getUploadRequest(uploadFile, finalTargetDir).setProgressListener(new com.box.androidsdk.content.listeners.ProgressListener() {
                        @Override
                        public void onProgressChanged(long numBytes, long totalBytes) {
                            progressListener2.onProgress(totalBytes, numBytes, uploadFile.getName());

                        }
                    }).send();
                } catch (BoxException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
    }
        else
        {
        if(file!=null) {
            com.box.androidsdk.content.models.BoxFolder newfolder=null;
            try {
                newfolder = boxFilesApi.getCreateRequest(targetDir==null?"0":targetDir, file.getName()).send();
            } catch (BoxException e) {
                e.printStackTrace();
                return false;
            }
            boolean uploaded = true;
            File[] children = file.listFiles();
            if (children == null) {
                return false;
            }
            for (File fl : children) {
                if(newfolder!=null)
                    uploaded &= BoxTransfer.uploadItem(boxSession, progressListener2, newfolder.getId()!=null?newfolder.getId():"0", fl);
            }
            return uploaded;
        }

        }
        return true;
    }

}
