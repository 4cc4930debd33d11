/*
 * Loads thumbnails for files off the UI thread with AsyncTasks, picking a source by file type:
 * embedded art for audio, the package icon for APKs, a document-provider or MediaStore thumbnail
 * for images, and a generated frame for videos. Tasks are kept in pendingTasks keyed by path in
 * insertion order, so the oldest can be cancelled first. Each finished task hands its bitmap, or a
 * failure, to its callback on the UI thread and removes its own entry. Cancelling a task sets its
 * flag and fires its CancellationSignal, so a running provider query stops too. The manager's
 * thumbnailKind, thumbnailSize and useDocumentProvider settings decide what each task asks for.
 */
package com.elmeno.app.gmfilemanager.utils.thumbnail;

import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CancellationSignal;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.provider.DocumentFile;
import android.util.Log;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.utils.AppPrefs;
import com.elmeno.app.gmfilemanager.utils.FileTypes;
import com.elmeno.app.gmfilemanager.utils.FileUtils;
import com.thefinestartist.utils.content.ContextUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;

import timber.log.Timber;

public class ThumbnailTaskManager {


    /**
     * Keyed by file path, so there is at most one tracked task per path; LinkedHashMap keeps
     * insertion order, which cancelOldest relies on.
     */
    private LinkedHashMap<String,AsyncTask> pendingTasks = new LinkedHashMap<>();
    // 0 = micro, 1 = mini, 2 = full screen
    private int thumbnailKind;
    /**
     * Edge length of the square Point passed to the document-provider thumbnail request.
     */
    private int thumbnailSize;
    /**
     * When true and the device is KitKat or newer, image thumbnails are first tried through
     * DocumentsContract before MediaStore.
     */
    private boolean useDocumentProvider;

    public void cancelTask(String path){
        //cancel the pending task
        AsyncTask asyncTask = pendingTasks.get(path);
        // Only ThumbnailTask entries are cancelled and removed here; any other AsyncTask under
        // this path stays in the map.
        if (asyncTask !=null && asyncTask instanceof ThumbnailTask){
            //cancel the ContentProvider query if it's running
            ((ThumbnailTask) asyncTask).cancelLoading();
            asyncTask.cancel(true);
            pendingTasks.remove(path);
        }
    }

    /**
     * Cancels every pending task, each as cancelTask does, and forgets them all.
     */
    public void cancelAll() {
        // Iterates over a copy of the keys because cancelTask removes entries, which would break
        // iteration over the live key set.
        for (String path : new ArrayList<>(pendingTasks.keySet())) {
            cancelTask(path);
        }
        // Clears whatever cancelTask left behind, such as entries that are not ThumbnailTask
        // instances.
        pendingTasks.clear();
    }

    public void cancelOldest() {
        try {
            // The first entry of the LinkedHashMap is the earliest inserted one; on an empty map
            // next() throws NoSuchElementException, which is swallowed so the call does nothing.
            String path = pendingTasks.entrySet().iterator().next().getKey();
            cancelTask(path);
            // Removes the entry even when cancelTask skipped it because it was not a
            // ThumbnailTask.
            pendingTasks.remove(path);
            Log.e("cancel","Task silindi path : "+path+" kalan task : "+pendingTasks.size());
        }catch (NoSuchElementException e){

        }
    }

    /**
     * Each instance loads one path; manager gives it the shared settings and the map it must
     * remove itself from when done.
     */
    private class ThumbnailTask extends AsyncTask {
        ThumbnailTaskManager manager;
        private BitmapFactory.Options options;
        private String path;
        private ThumbnailCallback callback;
        private boolean cancelled;
        private CancellationSignal cancellationSignal;

        @Override
        protected Object doInBackground(Object[] params) {
            return loadThumbnail(params);
        }

        @Override
        protected void onPostExecute(Object o) {
            deliverBitmap((Bitmap) o);
        }

        protected Bitmap loadThumbnail(Object... params) {
            return loadByType(path);
        }


        /**
         * A null bitmap or a task flagged by cancelLoading both count as failure; either way the
         * entry for this path is dropped from the manager afterwards.
         */
        protected void deliverBitmap(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            if (bitmap != null && !cancelled) {
                callback.onThumbnailLoaded(bitmap);
            } else {
                if (cancellationSignal != null) {
                    cancellationSignal.cancel();
                }
                callback.onThumbnailFailed("Bitmap not found");
            }
            //remove the completed task
            manager.pendingTasks.remove(path);
        }

        /**
         * Type checks run in order audio, APK, image, video, so a path matching more than one gets
         * the first; unmatched types and OutOfMemoryError both yield null, which deliverBitmap
         * reports as a failure.
         */
        private Bitmap loadByType(String path) {
            try {
                if (FileTypes.isAudio(path)) {
                    return extractEmbeddedArt(path);
                } else if (FileTypes.isApk(path)) {
                    return loadApkIcon(path);
                } else if (FileTypes.isImage(path)) {
                    return loadImageThumbnail(path);
                } else if (FileTypes.isVideo(path)) {
                    return loadVideoThumbnail(path);
                }
            } catch (OutOfMemoryError exception) {
                Timber.e(exception);
            }

            return null;

        }

        private Bitmap extractEmbeddedArt(String path) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                // A failed setDataSource is only logged; the retriever is still asked for a
                // picture below.
                retriever.setDataSource(path);
            } catch (Exception e) {
                Timber.d(e);
            }
            byte[] rawArt;
            Bitmap art = null;

            rawArt = retriever.getEmbeddedPicture();
            try {
                // Released before decoding, so the retriever is freed whether or not art was
                // found.
                retriever.release();
            } catch (IOException e) {
                Timber.d(e);
            }
            if (null != rawArt) {
                art = BitmapFactory.decodeByteArray(rawArt, 0, rawArt.length);
            }
            return art;
        }

        public void cancelLoading() {
            if (cancellationSignal != null)
                cancellationSignal.cancel();
            // Makes deliverBitmap report failure even if a bitmap still arrives after
            // cancellation.
            cancelled = true;
        }

        private Bitmap loadApkIcon(String path) throws OutOfMemoryError {
            Bitmap bitmap = null;
            try {
                PackageManager packageManager = GmFileManagerApplication.getAppContext().getPackageManager();
                if (null != packageManager) {
                    PackageInfo packageInfo = packageManager.getPackageArchiveInfo(path, 0);
                    if (null != packageInfo) {
                        if (null != packageInfo.applicationInfo) {
                            // Pointing both source paths at the archive lets loadIcon read the
                            // icon resources from the uninstalled APK file.
                            packageInfo.applicationInfo.sourceDir = path;
                            packageInfo.applicationInfo.publicSourceDir = path;
                            // An icon that is not a BitmapDrawable throws ClassCastException,
                            // caught below, so the result is null.
                            bitmap = ((BitmapDrawable) packageInfo.applicationInfo.loadIcon(packageManager)).getBitmap();
                        }
                    }
                }
            } catch (Exception e) {
                Timber.e(e);
            }
            return bitmap;
        }

        private Bitmap loadImageThumbnail(String path) throws OutOfMemoryError {
            if (manager.useDocumentProvider && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                cancellationSignal = new CancellationSignal();
                DocumentFile uri = FileUtils.getDocumentFile(new File(path), false);
                SharedPreferences environmentPrefs = PreferenceManager.getDefaultSharedPreferences(GmFileManagerApplication.getAppContext());
                String externalSdcardUri = environmentPrefs.getString(AppPrefs.getSdCardUriKey(), "");
                // The provider route is taken only when the document URI contains the stored
                // SD-card URI string; otherwise, or on FileNotFoundException, it falls through to
                // MediaStore.
                if (uri != null && uri.getUri().toString().contains(externalSdcardUri)) {
                    try {
                        return DocumentsContract.getDocumentThumbnail(GmFileManagerApplication.getAppContext().getContentResolver(), uri.getUri(),
                                new Point(manager.thumbnailSize, manager.thumbnailSize), cancellationSignal);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }

            }
            ContentResolver cr = ContextUtil.getContentResolver();
            String[] projection = {MediaStore.Images.ImageColumns._ID};
            String selection = MediaStore.Images.Media.DATA + "=?";
            String[] selectionArgs = new String[]{path};
            // Looks up the MediaStore row whose DATA column equals the exact path, asking only for
            // its _ID.
            Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);

            if (cursor != null && cursor.moveToFirst()) {
                int image_id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                cursor.close();
                // Kind 2 maps to FULL_SCREEN_KIND, 1 to MINI_KIND and 0 to MICRO_KIND; any other
                // value returns null even though the image is indexed.
                if (manager.thumbnailKind == 2) {
                    return MediaStore.Images.Thumbnails.getThumbnail(ContextUtil.getContentResolver(), image_id, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND, null);
                } else if (manager.thumbnailKind == 1) {
                    Bitmap thumnail = MediaStore.Images.Thumbnails.getThumbnail(ContextUtil.getContentResolver(), image_id, MediaStore.Images.Thumbnails.MINI_KIND, options);
                    // The options are used for one mini thumbnail only; later calls on this task
                    // pass null.
                    options = null;
                    return thumnail;
                } else if (manager.thumbnailKind == 0) {
                    return MediaStore.Images.Thumbnails.getThumbnail(ContextUtil.getContentResolver(), image_id, MediaStore.Images.Thumbnails.MICRO_KIND, null);
                } else return null;
            } else {
                if (cursor != null) {
                    cursor.close();
                }
                // Files not indexed by MediaStore are decoded whole at full resolution, which is
                // where OutOfMemoryError can arise.
                return BitmapFactory.decodeFile(path);
            }

        }

        private Bitmap loadVideoThumbnail(String path) throws OutOfMemoryError {
            Bitmap bitmap = null;
            try {
                // Uses the same 0/1/2 kind mapping as images; any other kind leaves the bitmap
                // null, as does any exception thrown while creating the frame.
                if (manager.thumbnailKind == 2) {
                    bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
                } else if (manager.thumbnailKind == 1) {
                    bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
                } else if (manager.thumbnailKind == 0) {
                    bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MICRO_KIND);
                }
            } catch (Exception e) {
                Timber.e(e);
            }
            return bitmap;
        }

    }
}
