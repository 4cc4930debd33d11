/*
 * Loads thumbnails for file rows and shows them in ImageViews without blocking the caller's
 * thread. A request first checks an in-memory LRU cache, otherwise it records which path each view
 * wants and a pooled thread posts the path to one lazily started worker thread. The worker picks
 * an APK icon, image, video thumbnail or generic file icon by file type and posts the bitmap back
 * to mHandler, which caches it and sets it on the view still waiting for that path. After each
 * result a destroy message is scheduled three seconds out, and the worker is stopped once no loads
 * remain queued.
 */
package com.elmeno.app.gmfilemanager.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Thumbnails;
import android.widget.ImageView;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.R;
import com.thefinestartist.utils.content.ContextUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import timber.log.Timber;

public class ImageUtils {

    private static final int MAX_CACHE = 60;

    /**
     * Runs on the thread whose looper was current when this object was built, since it uses the
     * no-argument Handler constructor; results and shutdown checks are handled there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DESTROY:
                    synchronized (ImageUtils.this) {
                        // Takes the same lock that getMediaImage holds while creating the worker
                        // and posting to it, so the worker is not torn down between those steps;
                        // while loads are still queued the check is retried every three seconds.
                        if (mWorkerHandler != null && mWorkerHandler.hasMessages(MSG_LOAD)) {
                            sendEmptyMessageDelayed(MSG_DESTROY, 3000);
                        } else {
                            shutdownWorker();
                        }
                    }
                    break;
                case MSG_LOADED:
                    processResult((LoadResult) msg.obj);
                    // Each delivered result restarts the idle countdown; a new request removes it
                    // again in getMediaImage.
                    sendEmptyMessageDelayed(MSG_DESTROY, 3000);
                    break;
            }
        }

        private void processResult(final LoadResult result) {
            final String filePath = result.fso;
            // The bitmap is cached even if no view still waits for it, for example after
            // cancelLoad, so a later request for the same path is served at once.
            mAppIcons.put(filePath, result.result);
            for (Map.Entry<ImageView, String> request : mRequests.entrySet()) {
                final ImageView imageView = request.getKey();
                final String fso = request.getValue();
                // Only the first view found waiting for this path is updated; the break also stops
                // the loop right after the map is changed, before the iterator is used again.
                if (fso == result.fso) {
                    imageView.setImageDrawable(new BitmapDrawable(result.result));
                    mRequests.remove(imageView);
                    break;
                }
            }
        }
    };

    private static final int MSG_LOAD = 1;
    private static final int MSG_LOADED = 2;
    private static final int MSG_DESTROY = 3;
    private HandlerThread mWorkerThread;
    private Handler mWorkerHandler;

    /**
     * Maps each view to the path it last asked for, so a recycled view that was re-requested for
     * another path does not receive the older bitmap.
     */
    private Map<ImageView, String> mRequests = new HashMap<ImageView, String>();

    /**
     * The third constructor argument turns on access order, and removeEldestEntry then drops the
     * least recently read entry once more than MAX_CACHE bitmaps are held; the get in
     * getMediaImage counts as an access, containsKey does not.
     */
    private final Map<String, Bitmap> mAppIcons = new LinkedHashMap<String, Bitmap>(MAX_CACHE,
            0.75f, true) {

        private static final long serialVersionUID = 1L;

        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
            return size() > MAX_CACHE;
        }

    };

    private boolean grid;
    private boolean photoViewer;
    private int px;

    /**
     * Picks the target edge in dp: 20 for lists, 60 for grids, and 360 for the photo viewer, which
     * overrides grid. The pixel size uses integer division of densityDpi by 160, so at 480 dpi in
     * grid mode px is 3 * 60 = 180.
     */
    public ImageUtils(boolean grid, boolean photoViewer) {
        this.grid = grid;
        int dp = 20;
        if (grid) {
            dp = 60;
        }
        this.photoViewer = photoViewer;
        if (photoViewer) {
            dp = 360;
        }
        px = (int) ((GmFileManagerApplication.getAppContext().getResources()
                .getDisplayMetrics().densityDpi / 160) * dp);
    }


    /**
     * Returns the largest power of two that keeps both halved sides above the requested size.
     * Example: a 4000x3000 image with 180x180 requested gives halves 2000 and 1500; the loop
     * doubles to 16, where 1500 / 16 = 93 is no longer above 180, so 16 is returned and the decode
     * is 250x187.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Images already within the requested size on both sides are decoded at full size with a
        // sample size of 1.
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;


            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    public void setPhotoViewer(boolean photoViewer) {
        this.photoViewer = photoViewer;
    }

    /**
     * Must be called on the thread that owns mHandler, because mRequests is a plain HashMap also
     * read and changed by processResult there.
     */
    public void getMediaImage(String path, final ImageView iconView) {
        if (mAppIcons.containsKey(path)) {
            mRequests.remove(iconView);
            iconView.setImageBitmap(mAppIcons.get(path));
        } else {
            mRequests.put(iconView, path);
            // The pooled thread only posts the path; the decoding itself happens on the worker's
            // looper, one file at a time in request order.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        synchronized (ImageUtils.this) {
                            // Cancels any pending shutdown before posting, so the worker is not
                            // stopped right after receiving this load.
                            mHandler.removeMessages(MSG_DESTROY);
                            // The worker is created on first use and recreated after
                            // shutdownWorker has set both fields to null.
                            if (mWorkerThread == null || mWorkerHandler == null) {
                                mWorkerThread = new HandlerThread("IconHolderLoader");
                                mWorkerThread.start();
                                mWorkerHandler = new WorkerHandler(mWorkerThread.getLooper());
                            }
                            Message msg = mWorkerHandler.obtainMessage(MSG_LOAD, path);
                            msg.sendToTarget();
                        }
                    } catch (Exception e) {
                        Timber.d(e);
                    }
                }
            });
        }
    }

    /**
     * Decodes on the worker thread and hands successful results to mHandler; a null bitmap sends
     * nothing, leaving the view's entry in mRequests unchanged.
     */
    private class WorkerHandler extends Handler {
        public WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD:
                    final String fso = (String) msg.obj;
                    final Bitmap d = loadDrawable(fso);
                    if (d != null) {
                        final LoadResult result = new LoadResult();
                        result.fso = fso;
                        result.result = d;
                        mHandler.obtainMessage(MSG_LOADED, result).sendToTarget();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns null only when loading runs out of memory; in that case the cache and pending
     * requests are dropped and the worker's looper is told to quit, even though this runs on that
     * worker thread.
     */
    private Bitmap loadDrawable(final String fso) {
        final String filePath = fso;
        Bitmap bitmap = null;
        try {
            if (FileTypes.isApk(filePath)) {
                bitmap = getAppDrawable(fso);
            } else if (FileTypes.isImage(filePath)) {
                bitmap = loadImage(fso);
            } else if (FileTypes.isVideo(filePath)) {
                bitmap = getVideoDrawable(fso);
            } else {
                // Files of any other type get the generic file icon.
                bitmap = BitmapFactory.decodeResource(
                        GmFileManagerApplication.getAppContext().getResources(),
                        R.drawable.ic_insert_drive_file_white_24dp);
            }
        } catch (OutOfMemoryError e) {
            Timber.e(e);
            cleanup();
            shutdownWorker();
        }

        return bitmap;
    }

    /**
     * Synchronized with the lock taken in getMediaImage and the destroy check; clearing both
     * fields makes the next request start a new worker.
     */
    private synchronized void shutdownWorker() {
        if (mWorkerThread != null) {
            mWorkerThread.getLooper().quit();
            mWorkerHandler = null;
            mWorkerThread = null;
        }
    }

    private static class LoadResult {
        String fso;
        Bitmap result;
    }

    /**
     * Reads the icon straight out of the archive file; any failure, such as no package info or an
     * icon that is not a BitmapDrawable, ends in the catch and yields the generic file icon.
     */
    private Bitmap getAppDrawable(String path) throws OutOfMemoryError {
        Bitmap bitmap;
        try {
            PackageManager pm = GmFileManagerApplication.getAppContext().getPackageManager();
            if (pm != null) {
                final PackageInfo pi = pm.getPackageArchiveInfo(path, 0);
                // Pointing both source paths at the archive lets loadIcon resolve the icon from
                // that file's resources instead of from an installed package.
                pi.applicationInfo.sourceDir = path;
                pi.applicationInfo.publicSourceDir = path;
                Drawable d = pi.applicationInfo.loadIcon(pm);
                bitmap = ((BitmapDrawable) d).getBitmap();
            } else {
                bitmap = BitmapFactory.decodeResource(
                        GmFileManagerApplication.getAppContext().getResources(),
                        R.drawable.ic_insert_drive_file_white_24dp);
            }
        } catch (Exception e) {
            bitmap = BitmapFactory.decodeResource(GmFileManagerApplication.getAppContext()
                    .getResources(), R.drawable.ic_insert_drive_file_white_24dp);
            Timber.e(e);
        }
        return bitmap;
    }

    public Bitmap loadImage(String path) throws OutOfMemoryError {
        Bitmap bitmap;
        // Looks up the MediaStore row whose file path equals this path, to get the id the stored
        // thumbnails are keyed by.
        final Cursor cursor = ContextUtil.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {
                        MediaStore.Images.ImageColumns._ID
                },
                MediaStore.Images.ImageColumns.DATA + "=?",
                new String[] {
                        path
                }, null);

        // The cursor is closed on both branches as soon as the id has been read or no row was
        // found.
        if (cursor != null && cursor.moveToFirst()) {
            final int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
            cursor.close();
            // The photo viewer always decodes the full file, scaled down to about px on each side,
            // instead of using a stored thumbnail.
            if (photoViewer) {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    // A decode with inJustDecodeBounds only fills outWidth and outHeight, which
                    // calculateInSampleSize needs before the real decode.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, options);
                    options.inSampleSize = calculateInSampleSize(options, px, px);
                    options.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeFile(path, options);
                } catch (Exception e) {
                    bitmap = BitmapFactory.decodeResource(
                            GmFileManagerApplication.getAppContext().getResources(),
                            R.drawable.ic_insert_drive_file_white_24dp);
                    Timber.e(e);
                }

            } else if (grid) {
                bitmap = Thumbnails.getThumbnail(ContextUtil.getContentResolver(), id,
                        Thumbnails.MINI_KIND, null);
                // With no stored thumbnail, the file is decoded directly, scaled down to about px.
                if (bitmap == null) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, options);
                    options.inSampleSize = calculateInSampleSize(options, px, px);
                    options.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeFile(path, options);
                }
            } else {
                bitmap = Thumbnails.getThumbnail(ContextUtil.getContentResolver(), id,
                        Thumbnails.MICRO_KIND, null);
                if (bitmap == null) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, options);
                    options.inSampleSize = calculateInSampleSize(options, px, px);
                    options.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeFile(path, options);
                }
            }
        } else {
            if (cursor != null) {
                cursor.close();
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = calculateInSampleSize(options, px, px);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path, options);
        }
        return bitmap;
    }

    /**
     * Grids get the larger MINI_KIND frame and lists the MICRO_KIND one; an exception yields the
     * generic file icon.
     */
    private Bitmap getVideoDrawable(String path) throws OutOfMemoryError {
        Bitmap bitmap;
        try {
            if (grid) {
                bitmap = ThumbnailUtils.createVideoThumbnail(path, Thumbnails.MINI_KIND);
            } else {
                bitmap = ThumbnailUtils.createVideoThumbnail(path, Thumbnails.MICRO_KIND);
            }
        } catch (Exception e) {
            Timber.e(e);
            bitmap = BitmapFactory.decodeResource(
                    GmFileManagerApplication.getAppContext().getResources(),
                    R.drawable.ic_insert_drive_file_white_24dp);
        }
        return bitmap;
    }

    /**
     * Also called from loadDrawable on the worker thread after running out of memory.
     */
    public void cleanup() {
        mRequests.clear();
        mAppIcons.clear();
        shutdownWorker();
    }

    /**
     * Drops the view's request and any still-queued load for its path; a load already being
     * decoded still completes and is cached.
     */
    public void cancelLoad(ImageView view) {
        final String fso = mRequests.get(view);
        if (fso != null && mWorkerHandler != null) {
            mWorkerHandler.removeMessages(MSG_LOAD, fso);
        }
        mRequests.remove(view);
    }
}
