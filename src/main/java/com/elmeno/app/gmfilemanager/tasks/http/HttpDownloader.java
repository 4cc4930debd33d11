/*
 * Downloads one URL into local storage. The file is named from a given base name plus the
 * extension that matches the response's content type, and it is numbered when that name is already
 * taken. download runs as one static pass: choose the folder, send the request, stop on any status
 * but 200, pick a free name, open a stream directly or through a DocumentFile, then copy in
 * 4096-byte chunks while reporting progress. It returns the written File, or null on a non-200
 * reply, an unwritable target or any exception.
 */
package com.elmeno.app.gmfilemanager.tasks.http;

import android.os.Build;
import android.webkit.MimeTypeMap;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import timber.log.Timber;

public class HttpDownloader
{
    /**
     * originName is a base name without extension; a non-empty path replaces the app's external
     * files folder as the target folder.
     */
    public static File download(String url, FileUtils.ProgressListener2 listener, String originName, String path)
    {
        InputStream in = null;
        FileOutputStream out = null;

        try
        {
            File toFile = new File(com.thefinestartist.utils.content.ContextUtil
                .getExternalFilesDir((String)null) + File.separator + originName);

            if (path != null && !path.isEmpty())
            {
                toFile = new File(String
                    .format("%s%s%s", path, File.separator, originName));
            }

            // we begin with http connection
            URL urlServer = new URL(url);

            // HttpURLConnection to test if connected
            HttpURLConnection urlConnection = (HttpURLConnection) urlServer
                .openConnection();

            // This sends the request; only 200 goes on, so every other status, 2xx ones included,
            // counts as no file.
            int responseCode = urlConnection.getResponseCode();

            if (responseCode != HttpURLConnection.HTTP_OK)
            {
                // Connexion issues
                Timber.d("No file to download. Server replied HTTP code: " + responseCode);
                urlConnection.disconnect();
                return null;
            }
            else
            {
                // Holds getContentLength, which is -1 when the response has no length, and that -1
                // then reaches the listener as the total.
                long fileLength;

                // Get file size
                fileLength = urlConnection.getContentLength();

                // InputStream takes data from the server
                in = urlConnection.getInputStream();

                //get content type
                String mineType = urlConnection.getContentType();
                // The extension comes from the MIME type: "application/pdf" gives "pdf", so the
                // base "report" becomes "report.pdf".
                String extension = MimeTypeMap
                    .getSingleton().getExtensionFromMimeType(mineType);
                String shortFilePath = toFile.getPath();
                int counterNameFile = 1;
                toFile = new File(String
                    .format("%s.%s", shortFilePath, extension));

                // Example: if report.pdf exists, report (1).pdf is tried, then report (2).pdf,
                // until a name is free; the post-increment makes the first suffix 1.
                while (toFile.exists())
                {
                    toFile = new File(String.format("%s (%s).%s",
                        shortFilePath, counterNameFile++, extension));
                }

                // find output stream

                // Is the destination directory in SD card restricted storage?
                // try to find document file containing this file.

                if (FileUtils.isWritableFile(toFile))
                {
                    out = new FileOutputStream(toFile);
                }
                else
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    {
                        // Write through the document file on Lollipop and later
                        android.support.v4.provider.DocumentFile targetDocument = FileUtils.getDocumentFile(toFile, false);

                        if (targetDocument != null)
                        {
                            out = (FileOutputStream) GmFileManagerApplication.getAppContext().getContentResolver()
                                .openOutputStream(targetDocument.getUri());
                        }
                    }
                }

                // When no writable route exists, including below Lollipop for a restricted path,
                // null is returned before any data is read.
                if (out == null)
                {
                    urlConnection.disconnect();
                    return null;
                }

                // Read
                byte[] data = new byte[4096];
                int count;
                long readed = 0;
                // One report with 0 bytes lets the listener show the total before data arrives.
                listener.onProgress(fileLength, readed, originName);
                while ((count = in.read(data)) != -1)
                {
                    if (out != null)
                    {
                        out.write(data, 0, count);
                    }

                    readed += count;
                    listener.onProgress(fileLength, readed, originName);
                }
            }

            urlConnection.disconnect();

            return toFile;
        }
        catch (Exception exp)
        {
            Timber.d(exp);
        }
        finally
        {
            //Finaly is always executed, even after return
            try
            {
                // Flushing before closing sends buffered bytes to the file or document first; a
                // failure here is only logged and does not change the value already chosen for
                // return.
                if (out != null)
                {
                    out.flush();
                    out.close();
                }

                if (in != null)
                {
                    in.close();
                }
            }
            catch (IOException exp)
            {
                Timber.d(exp);
            }
        }
        // Reached only after an exception was caught.
        return null;
    }
}
