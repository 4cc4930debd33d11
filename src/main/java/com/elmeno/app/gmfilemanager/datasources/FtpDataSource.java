package com.elmeno.app.gmfilemanager.datasources;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.core.Callback2;
import com.elmeno.app.gmfilemanager.core.CloudDataSource;
import com.elmeno.app.gmfilemanager.core.callbacks.CopyCallback;
import com.elmeno.app.gmfilemanager.core.callbacks.DownloadCallback;
import com.elmeno.app.gmfilemanager.db.CopyFile;
import com.elmeno.app.gmfilemanager.db.DaoSession;
import com.elmeno.app.gmfilemanager.db.Ftp;
import com.elmeno.app.gmfilemanager.db.FtpDao;
import com.elmeno.app.gmfilemanager.explorer.ExplorerView;
import com.elmeno.app.gmfilemanager.model.DirectoryListing;
import com.elmeno.app.gmfilemanager.model.FileItem;
import com.elmeno.app.gmfilemanager.model.TransferRecord;
import com.elmeno.app.gmfilemanager.tasks.ftp.FtpCopier;
import com.elmeno.app.gmfilemanager.utils.FileUtils;
import com.elmeno.app.gmfilemanager.utils.SortUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPSClient;

import timber.log.Timber;

/**
 * CloudDataSource over one stored Ftp row; the listing, create and rename calls reconnect or reuse
 * the shared ftpClient field, so they run one after another.
 */
public class FtpDataSource implements CloudDataSource {

  DaoSession daoSession;

  private ExplorerView listener;
  private FTPClient ftpClient;
  private Ftp ftp;
  private int ftpId;

  public FtpDataSource(int ftpId) {
    this.ftpId = ftpId;
    ((GmFileManagerApplication) GmFileManagerApplication.getAppContext()).getAppComponent().inject(this);
    // Loads the Ftp row for ftpId right after injection, since daoSession is null before
    // inject(this); every other method assumes this row was found.
    ftp = daoSession.getFtpDao().queryBuilder().where(FtpDao.Properties.Id.eq(ftpId)).unique();
  }

  public void setListener(ExplorerView listener) {
    this.listener = listener;
  }

  /**
   * Connection types 0 and 1 use plain FTP; any other value uses FTPS, implicit only when the type
   * is 2. A failed connect or login is shown to the user and gives null. A client that still answers
   * is used again; one that does not is disconnected before a new one connects.
   */
  public FTPClient connect() {
    if (ftpClient != null && ftpClient.isConnected()) {
      try {
        if (ftpClient.sendNoOp()) {
          return ftpClient;
        }
        ftpClient.disconnect();
      } catch (IOException e) {
        Timber.d(e);
      }
    }
    if(ftp.getConnectionType() == 0 ||  ftp.getConnectionType() == 1) {
      ftpClient = new FTPClient();
    } else {
      ftpClient = new FTPSClient(ftp.getConnectionType() == 2);
    }
    try {
      // Charset.forName throws on an unknown or null name, which lands in the failure path below
      // like any other failure.
      Charset charset = Charset.forName(ftp.getCharset());
      // Keep-alive is in seconds, so control NOOPs are sent every 5 minutes during long transfers.
      ftpClient.setControlKeepAliveTimeout(300);
      ftpClient.setCharset(charset);
      ftpClient.setControlEncoding(ftp.getCharset());

      ftpClient.connect(ftp.getHost(), ftp.getPort());
      // Mode 1 selects active mode; every other value, including unset, falls back to passive.
      if(ftp.getMode() == 1) {
        ftpClient.enterLocalActiveMode();
      } else {
        ftpClient.enterLocalPassiveMode();
      }

      // An empty username logs in as anonymous with an empty password; a null username takes the
      // normal branch.
      boolean status;
      if ("".equals(ftp.getUsername())) {
        status = ftpClient.login("anonymous", "");
      } else {
        status = ftpClient.login(ftp.getUsername(), ftp.getPassword());
      }
      if (!status) {
        throw new IOException("Login error");
      }
    } catch (final Exception e) {
      ftpClient = null;
      Timber.d(e);
      new Handler(Looper.getMainLooper()).post(new Runnable() {
        @Override public void run() {
          Toast.makeText(GmFileManagerApplication.getAppContext(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }
      });
    }
    return ftpClient;
  }

  @Override public String getProviderName() {
    return ftp.getAlias();
  }


  @Override public void authentication() {

  }

  /**
   * Lists path on a background thread and hands directories first, then files, each sorted by sortOrder,
   * to the listener.
   */
  @Override public void getFilesAsync(final String path, final int sortOrder) {
    AsyncTask<Void, Void, List<FileItem>> task = new AsyncTask<Void, Void, List<FileItem>>() {
      @Override
      protected List<FileItem> doInBackground(Void... params) {
        List<FileItem> files = new ArrayList<FileItem>();
        List<FileItem> directories = new ArrayList<FileItem>();
        if (connect() == null) {
          return null;
        }
        // An empty path lists the server's working directory and uses bare names; other paths use
        // MLSD and prefix the name with path.
        if (path.isEmpty()) {
          try {
            FTPFile[] ftpFiles = ftpClient.listFiles();
            for (FTPFile f : ftpFiles) {
              (f.isDirectory() ? directories : files).add(item(f, f.getName()));
            }
            directories = SortUtils.sort(directories, sortOrder);
            directories.addAll(SortUtils.sort(files, sortOrder));
          } catch (Exception e) {
            Timber.d(e);
            return null;
          }
        } else {
          try {
            FTPFile[] ftpFiles = ftpClient.mlistDir(path);
            for (FTPFile f : ftpFiles) {
              (f.isDirectory() ? directories : files).add(item(f, path + File.separator + f.getName()));
            }
            directories = SortUtils.sort(directories, sortOrder);
            directories.addAll(SortUtils.sort(files, sortOrder));
          } catch (IOException e) {
            Timber.d(e);
            return null;
          }
        }
        return directories;
      }

      @Override protected void onPostExecute(List<FileItem> files) {
        super.onPostExecute(files);
        FileItem parent;
        if (files == null) {
          return;
        }
        parent = new FileItem();
        String[] parts = path.split("/");
        parent.setName(path);
        // For the root the host is shown as the folder title; otherwise the last path segment,
        // e.g. "a/b/c" gives "c".
        parent.setPath(path.isEmpty() ? ftp.getHost() : parts[parts.length - 1]);
        parent.setCount(10);
        listener.moveFiles(files, parent);
      }
    };
    task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
  }

  /** The item for the entry f, whose path from the working directory is name; a file has its size. */
  private static FileItem item(FTPFile f, String name) {
    FileItem i = new FileItem();
    i.setPath(f.getName());
    i.setName(name);
    i.setLastAccess(f.getTimestamp() == null ? null : f.getTimestamp().getTime());
    i.setDirectory(f.isDirectory());
    // Count 10 matches getDataSourceType, tagging items as coming from an FTP source.
    i.setCount(10);
    if (!f.isDirectory()) {
      i.setSize(f.getSize());
    }
    return i;
  }

  @Override public DirectoryListing getFiles(String path, int sortOrder) {
    return null;
  }

  @Override public List<FileItem> getRoots() {
    List<FileItem> files = new ArrayList<FileItem>();
    List<FileItem> directories = new ArrayList<FileItem>();
    if (connect() == null) {
      return null;
    }
    try {
      for (FTPFile f : ftpClient.listFiles()) {
        FileItem i = new FileItem();
        i.setPath(f.getName());
        i.setName(f.getName());
        i.setLastAccess(f.getTimestamp() == null ? null : f.getTimestamp().getTime());
        i.setDirectory(f.isDirectory());
        if (f.isDirectory()) {
          // Directory size is the count of entries inside it, costing one extra LIST per
          // directory.
          i.setSize(ftpClient.listFiles(i.getPath()).length);
          directories.add(i);
        } else {
          i.setSize(f.getSize());
          files.add(i);
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    }
    // Sort order -1 is passed to SortUtils for the roots listing.
    directories = SortUtils.sort(directories, -1);
    directories.addAll(SortUtils.sort(files, -1));
    return directories;
  }

  @Override public TransferRecord getInfo() {
    TransferRecord info = new TransferRecord();
    info.setUrl("FTP");
    // The ftpId travels in the progress field so the receiver can rebuild this source.
    info.setProgress(ftpId);
    return info;
  }

  @Override public Bitmap getImage(FileItem path, int size) {
    return null;
  }

  @Override public void setCloudId(long id) {

  }

  @Override public void setToken(String token) {

  }

  @Override public void share(List<FileItem> files) {

  }

  @Override public void delete(FileItem file, Callback2 callback) {
    try {
      // The callback fires even when deletion threw.
      FtpCopier.deleteRecursive(connect(), file.getName(), "");
    } catch (Exception e) {
      e.printStackTrace();
    }
    if(callback != null) {
      callback.onComplete();
    }
  }

  @Override public List<FileItem> rename(final FileItem file, final String newName) {
    AsyncTask<Void, Void, Void > task = new AsyncTask<Void, Void, Void>() {
      @Override
      protected Void doInBackground(Void... params) {
        try {
          if (connect() == null) {
            return null;
          }
          // Replaces the item's path text at the end of its name, e.g. name
          // "dir/a.txt", path "a.txt", newName "b.txt" gives "dir/b.txt".
          ftpClient.rename(file.getName(), file.getName().substring(0, file.getName().length() - file.getPath().length()) + newName);
        } catch (IOException e) {
          Timber.d(e);
        }
        return null;
      }

      @Override protected void onPostExecute(Void o) {
        super.onPostExecute(o);
        listener.refresh();
      }
    };
    task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    // Always returns null; completion is reported through listener.refresh.
    return null;
  }

  @Override public FileItem create(final String path, final String name) {
    StringBuilder newPathBuilder = new StringBuilder();
    // A null or empty path creates the directory relative to the working directory without a
    // leading separator.
    if (path != null && !path.isEmpty()) {
      newPathBuilder.append(path);
      newPathBuilder.append(File.separator);
    }
    newPathBuilder.append(name);
    final String newPath = newPathBuilder.toString();

    AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
      @Override protected Void doInBackground(Void... params) {
        try {
          if (connect() == null) {
            return null;
          }
          ftpClient.mkd(newPath);
        } catch (IOException e) {
          e.printStackTrace();
        }
        return null;
      }
      @Override
      protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
      }
    };
    task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    return null;
  }

  @Override public int getDataSourceType() {
    return 10;
  }

  /**
   * Runs on the caller's thread and reports whatever file downloadFromFtp returns.
   */
  @Override public void downloadFile(final FileItem file, final String destination, final FileUtils.ProgressListener2 progressListener, DownloadCallback callback) {
    File result = FtpCopier.downloadFromFtp(ftpId, destination, file.getName(), progressListener);
    callback.onFileReady(result);
  }

  @Override public void uploadFile(File file, FileItem destination, FileUtils.ProgressListener2 progressListener, CopyCallback callback) {
    if (FtpCopier.uploadToFtp(ftpId, destination.getName(), file, progressListener)) {
      callback.onComplete();
    } else {
      callback.onError(null);
    }
  }

  /**
   * The server has no copy command: the item (its remote path in the CopyFile's path) is fetched
   * into the device's cache, sent into destination and dropped from the cache, on the caller's
   * thread.
   */
  @Override
  public List<FileItem> copy(CopyFile file, String destination, FileUtils.ProgressListener2 progressListener, CopyCallback callback) {
    File local = FtpCopier.downloadFromFtp(ftpId, GmFileManagerApplication.getAppContext().getExternalCacheDir().getPath(), file.getPath(), progressListener);
    boolean copied = local != null && FtpCopier.uploadToFtp(ftpId, destination, local, progressListener);
    if (local != null) {
      FileUtils.deleteFile(local);
    }
    if (copied) {
      callback.onComplete();
    } else {
      callback.onError(null);
    }
    return null;
  }

  /**
   * A move is a rename into destination on the server (the top folder "" is the working directory,
   * joined without a separator, as in create); a failure is reported as an error.
   */
  @Override
  public List<FileItem> move(CopyFile file, String destination, FileUtils.ProgressListener2 progressListener, CopyCallback callback) {
    boolean moved = false;
    try {
      moved = connect().rename(file.getPath(), (destination.isEmpty() ? "" : destination + File.separator) + file.getFileName());
    } catch (Exception e) {
      Timber.d(e);
    }
    if (moved) {
      callback.onComplete();
    } else {
      callback.onError(null);
    }
    return null;
  }

  /**
   * The server's files and folders whose names hold query (in any case), from the root down,
   * folders first, each sorted by sortOrder; run off the main thread.
   */
  @Override
  public List<FileItem> search(String query, int sortOrder) {
    List<FileItem> directories = new ArrayList<FileItem>();
    List<FileItem> files = new ArrayList<FileItem>();
    if (connect() != null) {
      search(query.toLowerCase(), null, directories, files);
    }
    directories = SortUtils.sort(directories, sortOrder);
    directories.addAll(SortUtils.sort(files, sortOrder));
    return directories;
  }

  /** Adds the hits in path (null for the root) and in its folders. */
  private void search(String query, String path, List<FileItem> directories, List<FileItem> files) {
    try {
      for (FTPFile f : ftpClient.mlistDir(path)) {
        if (f.getName().equals(".") || f.getName().equals("..")) {
          continue;
        }
        String name = path == null ? f.getName() : path + File.separator + f.getName();
        if (f.isDirectory()) {
          search(query, name, directories, files);
        }
        if (f.getName().toLowerCase().contains(query)) {
          (f.isDirectory() ? directories : files).add(item(f, name));
        }
      }
    } catch (IOException e) {
      Timber.d(e);
    }
  }
}
