/*
 * Copies files and whole folder trees between the device and an FTP server chosen by a connection
 * id, and deletes remote trees. downloadFromFtp and uploadToFtp each open their own connection
 * through FtpDataSource and transfer in binary mode. They report every 4096-byte chunk to a
 * ProgressListener2 and recurse into folders, with each recursive call opening and closing its own
 * connection. deleteRecursive instead works on an FTPClient the caller has already connected.
 * Failures are logged with Timber and become a null File or false rather than being thrown.
 */
package com.elmeno.app.gmfilemanager.tasks.ftp;

import android.os.Build;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.datasources.FtpDataSource;
import com.elmeno.app.gmfilemanager.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

import timber.log.Timber;

public class FtpCopier {
    /**
     * Takes the text after the last '/': "pub/docs/a.txt" gives "a.txt", and "pub/docs/" gives
     * "docs" because split drops trailing empty strings.
     */
    private static String lastSegment(String remoteFilePath)
    {
        String[] paths = remoteFilePath.split("/");
        return paths[paths.length-1];
    }

    /**
     * Accepts only a single non-empty name component that is not "." or "..", so a local
     * destination built from it stays directly inside the chosen folder.
     */
    private static boolean isPlainName(String name)
    {
        return name != null && !name.isEmpty() && !name.equals(".") && !name.equals("..")
            && !name.contains("/") && !name.contains(File.separator);
    }

    /**
     * Returns the local file or folder made for remoteFilePath, or null after an IOException in
     * this call. For a folder it creates the local folder and calls itself for each listed child,
     * and each of those calls opens its own connection.
     */
    public static File downloadFromFtp(int id, String destFolderPath, String remoteFilePath, FileUtils.ProgressListener2 listener)
    {
        FTPClient ftpClient = new FtpDataSource(id).connect();

        InputStream in = null;
        OutputStream out = null;
        FTPFile downloadedFile;

        File dest = null;

        try
        {
            // Binary mode keeps the bytes unchanged instead of letting the transfer convert line
            // endings.
            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
            String originName = lastSegment(remoteFilePath);

            if (!isPlainName(originName))
            {
                throw new IOException("Invalid file name: " + originName);
            }

            // One MLST reply gives both the entry's type and its size; the size is the total in
            // every progress call and the type chooses file or folder handling.
            downloadedFile = ftpClient.mlistFile(remoteFilePath);

            if (downloadedFile == null)
            {
                throw new IOException("Cannot list remote file: " + remoteFilePath);
            }

            // The default target is the app's external files folder; a non-empty destFolderPath
            // replaces it.
            dest = new File(com.thefinestartist.utils.content.ContextUtil.getExternalFilesDir((String)null) + File.separator + originName);

            if (destFolderPath != null && !destFolderPath.isEmpty())
            {
                dest = new File(destFolderPath + File.separator + originName);
            }

            boolean isDirectory = downloadedFile.isDirectory();

            if (!isDirectory)
            {
                if (FileUtils.isWritableFile(dest))
                {
                    out = new FileOutputStream(dest);
                }
                else
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    {
                        // Write through the document file on Lollipop and later
                        android.support.v4.provider.DocumentFile targetDocument = FileUtils.getDocumentFile(dest, false);

                        if (targetDocument != null)
                        {
                            // Mode "wt" truncates existing content, so a shorter download leaves
                            // no old bytes at the end.
                            out = GmFileManagerApplication.getAppContext().getContentResolver()
                                .openOutputStream(targetDocument.getUri(), "wt");
                        }
                    }
                }

                // Reached with no stream when neither route opened one, including below Lollipop
                // for a path that is not directly writable.
                if (out == null)
                {
                    throw new IOException("Cannot write " + dest);
                }

                // InputStream takes data from the server
                in = ftpClient.retrieveFileStream(remoteFilePath);

                // Read
                byte[] data = new byte[4096];
                int count;
                long readed = 0;
                // One call with 0 bytes before the first read lets the listener show the total up
                // front.
                listener.onProgress(downloadedFile.getSize(), readed, remoteFilePath);

                while ((count = in.read(data)) != -1)
                {
                    if (out != null)
                    {
                        out.write(data, 0, count);
                    }
                    readed += count;
                    listener.onProgress(downloadedFile.getSize(), readed, remoteFilePath);
                }
                in.close();
                if (out != null)
                {
                    out.close();
                }
                // Reads the server's final reply to the finished retrieval, which is needed before
                // the control connection takes another command; it comes after both streams are
                // closed.
                ftpClient.completePendingCommand();
            }
            else
            {
                if (FileUtils.isWritableFile(dest))
                {
                    dest.mkdir();
                }
                else
                {
                    // we may be trying to create folder on SD card
                    FileUtils.getDocumentFile(dest, true);
                }

                // Children that are empty, "." or "..", or that contain a separator are skipped,
                // so the recursion cannot revisit this folder or its parent.
                FTPFile[] files = ftpClient.listFiles(remoteFilePath);
                for (FTPFile file : files)
                {
                    if (!isPlainName(file.getName()))
                    {
                        continue;
                    }
                    downloadFromFtp(id, dest.getPath(), remoteFilePath + File.separator + file.getName(), listener);
                }
            }
            ftpClient.disconnect();
        }
        catch (IOException exp)
        {
            Timber.d(exp);
            // A failure anywhere in this call makes the result null.
            dest = null;
        }

        return dest;
    }

    /** Returns false when the server refused the file, or any file inside the folder. */
    public static boolean uploadToFtp(int id, String destFolderPath, File toUpload, FileUtils.ProgressListener2 listener){
        // Starts true so a folder with no entries counts as stored; the &= below turns it false on
        // one refused child while the remaining children are still tried.
        boolean stored = true;
        try {

            FTPClient ftpClient = new FtpDataSource(id).connect();
            FileInputStream inputStream;

            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
            // The top folder "" is the working directory: a name there takes no leading separator
            String remotePath = (destFolderPath.isEmpty() ? "" : destFolderPath + File.separator) + toUpload.getName();
            boolean isDirectory = toUpload.isDirectory();
            if (!isDirectory) {
                // storeFileStream returns null when the server refuses the transfer; the local
                // file is still read to the end, so progress reaches its total, but nothing is
                // sent.
                OutputStream outPutStream = ftpClient.storeFileStream(remotePath);
                stored = outPutStream != null;
                inputStream =  new FileInputStream(toUpload);
                long uploaded = 0;
                byte[] buffer = new byte[4096];
                int countByte = 0;
                while ((countByte = inputStream.read(buffer)) != -1)
                {
                    uploaded += countByte;
                    if (outPutStream != null)
                    {
                        outPutStream.write(buffer, 0, countByte);
                    }

                    listener.onProgress(toUpload.length(), uploaded, toUpload.getPath());
                }

                inputStream.close();
                if (outPutStream != null)
                {
                    outPutStream.close();
                    // Once the data stream is closed, the server's final reply decides whether the
                    // file counts as stored.
                    stored = ftpClient.completePendingCommand();
                }

            } else {
                String nameFolder = remotePath;
                // The result of makeDirectory does not affect stored; the entries are uploaded
                // into nameFolder either way.
                ftpClient.makeDirectory(nameFolder);
                File[] files = toUpload.listFiles();
                for (File file : files) {
                    stored &= uploadToFtp(id,nameFolder, file, listener);
                }
            }
            ftpClient.disconnect();
        } catch (Exception exp) {
            Timber.d(exp);
            // Any exception returns false at once, including the one a null listFiles array raises
            // in the loop.
            return false;
        }
        return stored;
    }

    /**
     * Deletes filePath, or filePath/parent when parent is non-empty, on a connected client: a
     * folder is emptied depth-first and then removed. Example: filePath "/a" and parent "b" target
     * "/a/b", and a child folder "c" recurses with filePath "/a/b" and parent "c".
     */
    public static void deleteRecursive(FTPClient ftpClient, String filePath, String parent) throws IOException {

        String folderPath = (!parent.equals("")) ? filePath+String.format("/%s", parent) : filePath;

        // The entry is deleted by what it is, as the server lists it (MLST)
        FTPFile entry = ftpClient.mlistFile(folderPath);
        // When MLST returns null, the entry is handled as a file and deleteFile is sent for
        // filePath.
        if (entry != null && entry.isDirectory()) {

            FTPFile[] files = ftpClient.listFiles(folderPath);

            if(files != null && files.length > 0) {
                for (FTPFile file : files) {
                    String nameFile = file.getName();
                    // Listings may contain "." and ".."; acting on them would target the folder
                    // itself or its parent.
                    if (!nameFile.equals(".") && !nameFile.equals("..")) {
                        // This gives the same path as folderPath plus "/" plus the name; the
                        // empty-parent case avoids a double slash.
                        String path = String.format("%s/%s/%s", filePath, parent, nameFile);
                        if(parent.equals("")){
                            path = String.format("%s/%s", filePath, nameFile);
                        }

                        if (file.isDirectory()) {
                            deleteRecursive(ftpClient, folderPath, nameFile);
                        } else {
                            ftpClient.deleteFile(path);
                        }
                    }
                }
            }

            // Sent after the children so that the folder is empty when it is removed.
            ftpClient.removeDirectory(folderPath);
        } else {
            ftpClient.deleteFile(filePath);
        }

    }
}
