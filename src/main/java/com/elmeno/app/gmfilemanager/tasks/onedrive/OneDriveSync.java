package com.elmeno.app.gmfilemanager.tasks.onedrive;

import android.os.Build;
import android.os.Environment;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.model.FileItem;
import com.elmeno.app.gmfilemanager.utils.FileUtils;
import com.onedrive.sdk.a.ac;
import com.onedrive.sdk.a.u;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

public class OneDriveSync
{
    public static u client;

    public static File downloadItem(u oneDriveClient, String targetPath,
                                    FileItem fileItem, FileUtils.ProgressListener2 progressListener)
    {
        ac item = oneDriveClient.u_().a(fileItem.getName())
			.a()
			.a();

		if (item.e != null)
        {
            File targetFile = new File(targetPath);
	        File targetDir = targetPath.isEmpty() ? Environment.getExternalStoragePublicDirectory(
		        Environment.DIRECTORY_DOWNLOADS) :
		        targetFile;
            File destFile = new File(targetDir, fileItem.getPath());

            if (!destFile.mkdir() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                    FileUtils.isOnExternalStorage(destFile))
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    FileUtils.getDocumentFile(destFile, true);
                }
            }

            List<ac> children = oneDriveClient.u_().a(fileItem.getName())
					.b()
					.a()
					.a()
	                .a();

            for (ac child : children)
            {
                FileItem nestedItem = new FileItem();
                nestedItem.setName(child.a);
                nestedItem.setPath(child.c);

                downloadItem(oneDriveClient, destFile.getPath(), nestedItem, progressListener);
            }

            return destFile;
        }
        else
        {
            InputStream in = oneDriveClient.u_()
                .a(fileItem.getName())
                .c()
                .a()
                .a();

            OutputStream out = null;
            File targetFile = new File(targetPath);
            File targetDir = targetPath.isEmpty() ? Environment.getExternalStoragePublicDirectory(
	            Environment.DIRECTORY_DOWNLOADS) : targetFile;
            File destFile = new File(targetDir, fileItem.getPath());

            try
            {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                        FileUtils.isOnExternalStorage(destFile))
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    {
                        android.support.v4.provider.DocumentFile targetDocument =
                                FileUtils.getDocumentFile(destFile, false);
                        out = GmFileManagerApplication.getAppContext().getContentResolver()
                            .openOutputStream(targetDocument.getUri());
                    }
                }
                else
                {
                    out = new FileOutputStream(destFile);
                }

                byte[] buf = new byte[4096];
                int count;
                int done = 0;

                while ((count = in.read(buf)) != -1)
                {
                    progressListener
                        .onProgress(item.d, done, String.format("%s/%s",
	                        targetDir.getPath(), destFile.getName()));
                    out.write(buf, 0, count);
                    done += count;
                }

                out.flush();
                out.close();
            }
            catch (Exception exp)
            {
                Timber.d(exp);
            }
            finally
            {
                if (out != null)
                {
                    try
                    {
                        out.close();
                    }
                    catch (IOException exp)
                    {
                        Timber.d(exp);
                    }
                }
            }
    
            return destFile;
        }

    }

    public static void uploadItem(u oneDriveClient, String parentId, File toUpload,
                                  FileUtils.ProgressListener2 progressListener,
                                  com.onedrive.sdk.concurrency.h<ac> callback)
    {
        File fileToUpload = new File(toUpload.getPath());
        ac item;

        if (fileToUpload.isDirectory())
        {
            item = new ac();
            item.c = fileToUpload.getName();
            item.e = new com.onedrive.sdk.a.i();

            if (parentId.isEmpty())
            {
                item = client.u_().a().b().a().a(item);
            }
            else
            {
                item = client.u_().a(parentId).b()
                    .a().a(item);
            }

            for (File file : fileToUpload.listFiles())
            {
                uploadItem(oneDriveClient, item.a, file, progressListener, callback);
            }

            callback.a(item);
        }
        else
        {
            int length = (int) fileToUpload.length();

            try
            {
                List<com.onedrive.sdk.d.c_2> option = Collections
                    .singletonList(new com.onedrive.sdk.d.c_2(
                        "@name.conflictBehavior", "fail"));

                InputStream inputStream = new FileInputStream(fileToUpload);

                if (parentId.isEmpty())
                {
                    oneDriveClient
                        .u_().a().a(fileToUpload.getName() + "").a(new com.onedrive.sdk.a.b_2()).a()
                        .a()
                        .a(oneDriveClient, inputStream, length, ac.class)
	                    .a(option, callback, 320*1024);
                }
                else
                {
                    oneDriveClient.u_().a(parentId)
                        .a(fileToUpload.getName() + "").a(new com.onedrive.sdk.a.b_2()).a()
                        .a()
                        .a(oneDriveClient, inputStream, length, ac.class)
	                    .a(option, callback, 320*1024);

                }
            }
            catch (Exception exp)
            {
                Timber.d(exp);
            }
        }
    }
}
