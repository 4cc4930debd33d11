/*
 * Downloads a file over HTTP into local storage and reports byte progress to a listener as it
 * goes. The destination is the given target directory or, when that is null or empty, the
 * directory from ContextUtil.getExternalFilesDir(null). An extension taken from the response's
 * MIME type is appended, and a counter is added until the name is free. Bytes go through a plain
 * FileOutputStream when FileUtils reports the file writable; otherwise, on Lollipop and later,
 * they go through a content-resolver stream for the file's DocumentFile.
 */
package com.elmeno.app.gmfilemanager.tasks.facebook;

import android.os.Build;
import android.support.v4.provider.DocumentFile;
import android.webkit.MimeTypeMap;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.utils.FileUtils;
import com.thefinestartist.utils.content.ContextUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import timber.log.Timber;

public class FacebookUtils {
    /**
     * Returns the saved file, or null if any exception is thrown, the response is not 200 or no
     * output stream can be opened.
     */
    public static File downloadImage(String fileURL, FileUtils.OperationListener listener, String fileName, String target) {

        FileOutputStream outputStream = null;
        InputStream inputStream = null;
        File saveFile = null;
        try {
            long fileSizeDownloaded = 0;
            // Default location; it is replaced on the next step whenever target holds text.
            saveFile = new File(ContextUtil.getExternalFilesDir(null) + File.separator + fileName);

            if (target != null && !target.isEmpty()) {
                saveFile = new File(target + File.separator + fileName);
            }
            URL url = new URL(fileURL);

            HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
            int responseCode = httpConn.getResponseCode();

            // always check HTTP response code first
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // getContentLength gives -1 when the server sends no length, and that value is
                // passed as the total to every progress call.
                int fileSize = httpConn.getContentLength();
                // opens input stream from the HTTP connection
                inputStream = httpConn.getInputStream();

                //get mime type of file from the response and set file name with appropriate extension type
                String mimeType = httpConn.getContentType();
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                String ext = mime.getExtensionFromMimeType(mimeType);
                String saveName = saveFile.getPath();
                // Example: saveName /d/pic with MIME image/jpeg gives /d/pic.jpg; if that exists,
                // /d/pic(1).jpg is tried, then /d/pic(2).jpg, and so on until a free name is
                // found.
                saveFile = new File(saveName + "." + ext);
                int i = 1;
                while (saveFile.exists()) {
                    saveFile = new File(saveName + "("+ i++ +")." + ext);
                }

                if (FileUtils.isWritableFile(saveFile)) {
                    outputStream = new FileOutputStream(saveFile);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    DocumentFile file = FileUtils.getDocumentFile(saveFile, false);
                    if (file != null) {
                        outputStream = (FileOutputStream) GmFileManagerApplication.getAppContext().getContentResolver().openOutputStream(file.getUri());
                    }
                }

                // Returning here still runs the finally block, which closes the input stream that
                // is already open.
                if (outputStream == null) {
                    httpConn.disconnect();
                    return null;
                }

                int bytesRead = -1;
                byte[] buffer = new byte[4096];

                // The first update reports 0 bytes before any read, so the listener sees the total
                // up front.
                listener.onOperationProgressUpdate(fileSize, fileSizeDownloaded, fileName);
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    if (outputStream != null) {
                        outputStream.write(buffer, 0, bytesRead);
                    }
                    fileSizeDownloaded += bytesRead;
                    listener.onOperationProgressUpdate(fileSize, fileSizeDownloaded, fileName);
                }
            } else {
                Timber.d("No file to download. Server replied HTTP code: " + responseCode);
                httpConn.disconnect();
                return null;
            }
            httpConn.disconnect();
        } catch (Exception e) {
            Timber.d(e);
            return null;
        } finally {
            // Runs after every return above as well; the output stream is flushed before closing
            // so buffered bytes reach the file, and a close failure is only logged.
            try {
                if (outputStream != null) {
                    outputStream.flush();
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException ex) {
                Timber.d(ex);
            }
        }
        return saveFile;
    }
}
