/*
 * Browses a Facebook account's photo albums as cloud source type 7, the number also set as each
 * item's count and used to find its Cloud row. The constructor restores a saved access token,
 * attachListener stores the explorer view and starts a profile request, and getFilesAsync sends
 * Graph API requests whose callbacks build FileItem lists for that view. FileItem fields carry
 * Graph data: an album's id sits in its name, a photo's full-size URL in its name and its
 * thumbnail URL in its parent name, which downloadFile and getImage read back. Writes, copies and
 * search do nothing or return null.
 */
package com.elmeno.app.gmfilemanager.datasources;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.core.Callback2;
import com.elmeno.app.gmfilemanager.core.CloudDataSource;
import com.elmeno.app.gmfilemanager.core.callbacks.CopyCallback;
import com.elmeno.app.gmfilemanager.core.callbacks.DownloadCallback;
import com.elmeno.app.gmfilemanager.db.Cloud;
import com.elmeno.app.gmfilemanager.db.CloudDao;
import com.elmeno.app.gmfilemanager.db.CloudSourceInfo;
import com.elmeno.app.gmfilemanager.db.CloudSourceInfoDao;
import com.elmeno.app.gmfilemanager.db.CopyFile;
import com.elmeno.app.gmfilemanager.db.DaoSession;
import com.elmeno.app.gmfilemanager.explorer.ExplorerView;
import com.elmeno.app.gmfilemanager.model.DirectoryListing;
import com.elmeno.app.gmfilemanager.model.FileItem;
import com.elmeno.app.gmfilemanager.model.NamedEntry;
import com.elmeno.app.gmfilemanager.model.ServerCredentials;
import com.elmeno.app.gmfilemanager.model.TransferRecord;
import com.elmeno.app.gmfilemanager.tasks.http.HttpDownloader;
import com.elmeno.app.gmfilemanager.utils.FileUtils;
import com.elmeno.app.gmfilemanager.utils.SortUtils;
import com.elmeno.app.gmfilemanager.utils.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.pixplicity.easyprefs.library.Prefs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class FacebookDataSource implements CloudDataSource {

  /**
   * Receives moveFiles from the album and photo callbacks, so it must be set through
   * attachListener before getFilesAsync results arrive.
   */
  ExplorerView listener;
  private AccessToken accessToken;

  /**
   * Filled during the constructor's inject call; FacebookDataSourceMembersInjector assigns it from
   * its provider.
   */
  DaoSession daoSession;

  /**
   * Set by setCloudId; it is the key for this account's CloudSourceInfo row and is reported as
   * getInfo's progress.
   */
  private int cloudId;

  public FacebookDataSource() {
    final String token = Prefs.getString("facebook_token", "");
    ((GmFileManagerApplication) GmFileManagerApplication.getAppContext()).getAppComponent().inject(this);
    try {
      // An empty stored value skips parsing and leaves accessToken null; malformed JSON is logged
      // and also leaves it null.
      if (!token.isEmpty()) {
        Gson gson = new Gson();
        accessToken = gson.fromJson(token, AccessToken.class);
      }
    } catch (JsonSyntaxException e) {
      Timber.d(e);
    }
  }

  public void attachListener(ExplorerView explorerView) {
    listener = explorerView;
    // The profile request is asynchronous, so this returns before the Cloud and CloudSourceInfo
    // rows are touched.
    requestProfile();
  }

  @Override
  public void setCloudId(long id) {
    // The cast keeps only the low 32 bits, so ids above Integer.MAX_VALUE wrap; an id of 12 stays
    // 12.
    cloudId = (int)id;
  }

  /**
   * Updates the first Cloud row with datasource 7 in memory only; nothing here saves it. Saves the
   * account's CloudSourceInfo, which the dashboard lists. Always returns null.
   */
  public ServerCredentials requestProfile() {
    GraphRequest request = GraphRequest.newMeRequest(
        accessToken,
        new GraphRequest.GraphJSONObjectCallback() {
          @Override
          public void onCompleted(final JSONObject object, final GraphResponse response) {
            if(response == null) {
              return;
            }
            // Only the first Cloud row of type 7 is changed, from the raw response parsed as a
            // NamedEntry: its display name becomes the email and its description the token.
            final List<Cloud> clouds = daoSession.getCloudDao().queryBuilder().where(CloudDao.Properties.Datasource.eq(7)).list();
            if (clouds != null && !clouds.isEmpty()) {
              Cloud user = clouds.get(0);
              NamedEntry profile = new Gson().fromJson(response.getRawResponse(), NamedEntry.class);
              if (profile != null) {
                user.setEmail(profile.getDisplayName());
                user.setToken(profile.getDescription());
              }
            }
            // The account's dashboard row: Facebook has no quota, so the space is getInfo's.
            CloudSourceInfo info = daoSession.getCloudSourceInfoDao().queryBuilder().where(CloudSourceInfoDao.Properties.CloudId.eq(cloudId)).unique();
            if (info == null) {
              info = new CloudSourceInfo();
              info.setCloudId(cloudId);
            }
            // getInfo builds a fresh record on each of the two calls, both with 1 byte, so the row
            // is saved with total 1 and used 1.
            info.setTotalSpace(getInfo().getTotalBytes());
            info.setUsedSpace(getInfo().getDownloadedBytes());
            // insertOrReplace saves the new row or overwrites the one found above.
            daoSession.getCloudSourceInfoDao().insertOrReplace(info);
          }
        });
    // the fields bundle is built but not attached to the request
    Bundle parameters = new Bundle();
    parameters.putString("fields", "id,name");
    request.executeAsync();
    return null;
  }

  @Override
  public void getFilesAsync(final String path, final int sortOrder) {
    // A null or empty path means the top level: the request asks for the user's albums, and each
    // album becomes a directory item.
    if(path == null || path.isEmpty()) {
      GraphRequest request = GraphRequest.newMeRequest(
          accessToken,
          new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(final JSONObject object, final GraphResponse response) {
              if(response.getJSONObject() != null) {
                JSONObject result = response.getJSONObject();
                try {
                  JSONArray resultJsonArray = result.getJSONObject("albums").getJSONArray("data");
                  List<FileItem> files = new ArrayList<FileItem>();
                  for (int i = 0; i < resultJsonArray.length(); i++) {
                    JSONObject file = resultJsonArray.getJSONObject(i);
                    FileItem f = new FileItem();
                    f.setDirectory(true);
                    f.setCount(7);
                    // The album's display name goes in path and its Graph id in name; the else
                    // branch below treats any non-empty path as a Graph node whose photos it
                    // lists.
                    f.setPath(file.getString("name"));
                    f.setName(file.getString("id"));
                    files.add(f);
                  }
                  FileItem parent = new FileItem();
                  // An empty-named parent stands for the top level.
                  parent.setName("");
                  files = SortUtils.sort(files, sortOrder);
                  listener.moveFiles(files, parent);
                } catch (JSONException e) {
                  Timber.d(e);
                }

              }
            }
          });
      Bundle parameters = new Bundle();
      parameters.putString("fields", "albums");
      request.setParameters(parameters);
      request.executeAsync();
    } else {
      // Any other path is requested as a Graph node with its name and photos; this request uses
      // the SDK's current token, not the stored accessToken field.
      GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), path, null, HttpMethod.GET, new GraphRequest.Callback() {
        public void onCompleted(GraphResponse response) {
          if (response != null) {
            JSONObject result = response.getJSONObject();
            if (result != null) {
              try {
                JSONArray resultJsonArray = result.getJSONObject("photos").getJSONArray("data");
                List<FileItem> files = new ArrayList<FileItem>();
                for (int i = 0; i < resultJsonArray.length(); i++) {
                  JSONObject imageObject = resultJsonArray.getJSONObject(i);
                  FileItem f = new FileItem();
                  f.setDirectory(false);
                  f.setCount(7);
                  f.setPath(imageObject.getString("id"));
                  JSONArray images = imageObject.getJSONArray("images");
                  // images is an array of sources for the photo: the first entry's source becomes
                  // the name that downloadFile fetches, the last entry's source is kept in
                  // mimeType, and the picture URL in parent name feeds getImage.
                  f.setName(((JSONObject) images.get(0)).getString("source"));
                  String previewUrl = ((JSONObject) images.get(images.length() - 1)).getString("source");
                  f.setMimeType(previewUrl);
                  f.setParentName(imageObject.getString("picture"));
                  // Every photo is labelled jpg whatever its source format.
                  f.setLabel("jpg");
                  files.add(f);
                }
                files = SortUtils.sort(files, sortOrder);
                FileItem parent  = new FileItem();
                // The parent carries the requested node id as name and the node's own name as
                // path, the same split as album items.
                parent.setName(path);
                parent.setPath(result.getString("name"));
                listener.moveFiles(files, parent);
              } catch (JSONException e) {
                Timber.d(e);
              }
            }
          }
        }
      });
      Bundle parameters = new Bundle();
      // The nested field syntax asks for only picture and images on each photo.
      parameters.putString("fields", "name,photos{picture,images}");
      request.setParameters(parameters);
      request.executeAsync();
    }
  }

  @Override public List<FileItem> getRoots() {
    return null;
  }

  @Override public TransferRecord getInfo() {
    // A fixed record: url is the provider name, progress holds cloudId, and byte counts and end
    // time are all 1, which requestProfile stores as the account's space.
    TransferRecord info = new TransferRecord();
    info.setUrl(getProviderName());
    info.setProgress(cloudId);
    info.setDownloadedBytes(1L);
    info.setEndTime(1L);
    info.setTotalBytes(1L);
    return info;
  }

  @Override public Bitmap getImage(FileItem path, int size) {
    // Only photos have a thumbnail: the picture URL kept in parentName is loaded and resized to
    // size by size; directories and an IOException give null.
    if(!path.isDirectory()){
      try {
        return ImageLoader.getInstance().load(path.getParentName()).resize(size, size).get();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  /**
   * setToken, share, authentication, delete and uploadFile do nothing here; getRoots, rename,
   * create, getFiles, copy, move and search return null.
   */
  @Override public void setToken(String token) {

  }

  @Override public void share(List<FileItem> files) {

  }

  @Override public void authentication() {

  }

  @Override public void delete(FileItem file, Callback2 callback) {

  }

  @Override public List<FileItem> rename(FileItem file, String newName) {
    return null;
  }

  @Override public FileItem create(String path, String name) {
    return null;
  }

  @Override public String getProviderName() {
    return "Facebook";
  }

  @Override public int getDataSourceType() {
    return 7;
  }

  @Override public void downloadFile(FileItem file, String destination, FileUtils.ProgressListener2 progressListener, DownloadCallback callback) {
    // The item's name holds the photo's full-size URL and its path the photo id; the callback gets
    // whatever file the downloader returns, on the caller's thread.
    File result = HttpDownloader.download(file.getName(), progressListener, file.getPath(), destination);
    callback.onFileReady(result);
  }

  @Override public void uploadFile(File file, FileItem destination, FileUtils.ProgressListener2 progressListener, CopyCallback callback) {

  }

  @Override public DirectoryListing getFiles(String path, int sortOrder) {
    return null;
  }

  @Override
  public List<FileItem> copy(CopyFile file, String destination, FileUtils.ProgressListener2 progressListener, CopyCallback callback) {
    return null;
  }

  @Override
  public List<FileItem> move(CopyFile file, String destination, FileUtils.ProgressListener2 progressListener, CopyCallback callback) {
    return null;
  }

  @Override
  public List<FileItem> search(String query, int millis) {
    return null;
  }
}
