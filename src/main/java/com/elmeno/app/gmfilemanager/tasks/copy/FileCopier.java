/*
 * Copies files and directory trees between plain java.io.File paths and DocumentFile targets, in
 * both directions, and reports progress after each buffered write. copyFile writes a local File
 * into a DocumentFile, and copyInto reads a DocumentFile into a local directory. Both recurse into
 * directories, stream in 5 MB chunks, print any IOException instead of throwing it, and close
 * their channels and streams in a finally block. broadcastScan sends a media-scanner broadcast for
 * a DocumentFile's URI, and copyFile calls it after each regular file.
 */
package com.elmeno.app.gmfilemanager.tasks.copy;

import android.content.ContentResolver;
import android.content.Intent;
import android.os.Build;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.utils.FileUtils;

import android.support.v4.provider.DocumentFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import timber.log.Timber;

public class FileCopier {

    /**
     * Copies a File to the target given by destFile, recursing into directories. Each child's
     * target is looked up through FileUtils.getDocumentFileForPath from the destination's last path
     * segment plus the child's name. Errors are printed and not rethrown.
     */
    public static void copyFile(File source, DocumentFile destFile, FileUtils.ProgressListener2 progress) {
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        FileChannel source_channel = null;
        FileChannel dest_channel = null;
        try {
            boolean isNewDirectory = source.isDirectory();
            if(isNewDirectory) {
                String path = destFile.getUri().getLastPathSegment() + File.separator;
                File[] childs = source.listFiles();
                // listFiles returns null when the directory cannot be read; throwing here sends
                // control to the catch below, so none of this directory's children are copied.
                if (childs == null) {
                    throw new IOException("Cannot list directory: " + source.getPath());
                }
                for(File file:childs) {
                    // Each child's target path is the destination URI's last segment, a separator,
                    // then the child's name: with a segment "X" and a child "a.mp3" the lookup
                    // gets "X/a.mp3" when the separator is "/". The child's isDirectory flag is
                    // passed to the lookup with that path.
                    copyFile(file, FileUtils.getDocumentFileForPath(destFile.getUri().getLastPathSegment() + File.separator + file.getName(),file.isDirectory()),progress);
                }
            }
            else {
                inputStream = new FileInputStream(source);
                ContentResolver resolver = GmFileManagerApplication.getAppContext().getContentResolver();
                // Mode "wt" opens the target for writing and truncates it, so a shorter file fully
                // replaces older, longer content.
                outputStream = (FileOutputStream) resolver.openOutputStream(destFile.getUri(), "wt");
                if (outputStream != null) {
                    source_channel = inputStream.getChannel();
                    dest_channel = outputStream.getChannel();
                    // The source size in bytes is passed to each progress call as the total, next
                    // to the running byte count.
                    long length = source_channel.size();
                    long totalWrite = 0;
                    // 5 × 1024 × 1024 = 5,242,880 bytes per read; a 12 MB source read in full
                    // chunks gives three progress calls with totals 5,242,880, 10,485,760 and
                    // 12,582,912.
                    byte[] buffer = new byte[(1024 * 1024) * 5];
                    int read = 0;
                    while ((read = inputStream.read(buffer)) != -1) {
                        totalWrite += read;
                        outputStream.write(buffer, 0, read);
                        if (progress != null) {
                            progress.onProgress(length, totalWrite, destFile.getName());
                        }
                    }
                }
                // Runs even when the resolver returned no stream and nothing was written.
                broadcastScan(destFile);
            }
        } catch (IOException e) {
            // The caller gets no signal of failure, and a target that was partly written stays as
            // it is.
            e.printStackTrace();
        } finally {
            // Each close has its own try, so one failing close does not stop the later ones;
            // outputs are closed before inputs.
            if (dest_channel != null) {
                try {
                    dest_channel.close();
                } 
                catch (IOException e) {
                    Timber.d(e);
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } 
                catch (Exception e) {
                    Timber.e(e);
                }
            }
            if (source_channel != null) {
                try {
                    source_channel.close();
                } 
                catch (Exception e) {
                    Timber.e(e);
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } 
                catch (Exception e) {
                    Timber.e(e);
                }
            }
        }
    }
    
    

    /**
     * Copies a DocumentFile, or a whole tree of them, into the local directory intoPath and
     * returns the File it aimed at, whether or not the bytes were written.
     */
    public static File copyInto(String intoPath, DocumentFile sourceFile, FileUtils.ProgressListener2 progress) {
        File destFile = null;
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        FileChannel source_channel = null;
        FileChannel dest_channel = null;

        try {
            destFile = new File(intoPath,sourceFile.getName());
            // An empty intoPath sends the copy to the app's external cache directory, so "" with a
            // source "song.mp3" gives <cacheDir>/song.mp3.
            if(intoPath.isEmpty())
            {
                 File cachedir = GmFileManagerApplication.getAppContext().getExternalCacheDir();
                 destFile= new File(cachedir,sourceFile.getName());
            }

            // The target directory is made with mkdir when it is not on external storage, and
            // through FileUtils.getDocumentFile with the directory flag otherwise; children then
            // recurse with this directory's path as their intoPath.
            if(sourceFile.isDirectory()) {
                if(!FileUtils.isOnExternalStorage(destFile)){
                    boolean result = destFile.mkdir();
                }
                else {
                    DocumentFile directoryFile = FileUtils.getDocumentFile(destFile,true);

                }

                DocumentFile[] childs = sourceFile.listFiles();
                for(DocumentFile file:childs) {
                    // The File returned by each recursive call is not kept.
                    copyInto(destFile.getPath(), file,progress);
                }
            }
            else
            {
                inputStream = (FileInputStream) GmFileManagerApplication.getAppContext().getContentResolver().openInputStream(sourceFile.getUri());
                // A directly writable target gets a plain FileOutputStream; otherwise, from API 21
                // on, the target is resolved as a DocumentFile and opened in "wt" mode. Below API
                // 21 outputStream stays null, so nothing is written.
                if(FileUtils.isWritableFile(destFile)){
                    outputStream = new FileOutputStream(destFile);
                }
                else{
                    if(Build.VERSION.SDK_INT>=21) {
                        DocumentFile documentFile = FileUtils.getDocumentFile(destFile, false);
                        if(documentFile!=null) {
                            ContentResolver resolver = GmFileManagerApplication.getAppContext().getContentResolver();
                            outputStream = (FileOutputStream) resolver.openOutputStream(documentFile.getUri(), "wt");
                        }
                    }
                }

                if (outputStream != null) {
                    source_channel = inputStream.getChannel();
                    dest_channel = outputStream.getChannel();
                    long length = source_channel.size();
                    long totalWrite = 0;
                    byte[] buffer = new byte[(1024 * 1024) * 5];
                    int read = 0;
                    while ((read = inputStream.read(buffer)) != -1) {
                        totalWrite += read;
                        outputStream.write(buffer, 0, read);
                        if (progress != null) {
                            progress.onProgress(length, totalWrite, destFile.getName());
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (dest_channel != null) {
                try {
                    dest_channel.close();
                } catch (IOException e) {
                    Timber.d(e);
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    Timber.e(e);
                }
            }
            if (source_channel != null) {
                try {
                    source_channel.close();
                } catch (Exception e) {
                    Timber.e(e);
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    Timber.e(e);
                }
            }
        }

        // Returned even after a caught IOException, so a non-null result does not mean the copy
        // finished.
        return destFile;
    }

    /**
     * Deletes the resource before broadcasting the scan request.
     */
    public static void scanFile(DocumentFile resource)  {
        // The boolean that delete returns is not checked, and the broadcast below uses the URI of
        // the resource that was just deleted.
        resource.delete();
        broadcastScan(resource);
    }

    /**
     * Asks the media scanner, through ACTION_MEDIA_SCANNER_SCAN_FILE, to scan the data taken from
     * resource.getUri().
     */
    public static void broadcastScan(DocumentFile resource)
    {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(resource.getUri());
        // The application context is used, so this can be called without an Activity.
        GmFileManagerApplication.getAppContext().sendBroadcast(scanIntent);
    }
}
