/*
 * Loads thumbnails into ImageViews off the main thread, with a 60-entry in-memory cache. load
 * serves cached bitmaps at once. Otherwise it records the path the view wants in pendingViews and,
 * via a pool thread, queues that path on a lazily started HandlerThread. LoaderHandler decodes the
 * file there by type and posts the bitmap to resultHandler, which caches it and sets it on the
 * view still waiting for that path. After each delivery a delayed message stops the worker if no
 * loads are queued, so the thread lives only while work arrives.
 */
package com.elmeno.app.gmfilemanager.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.model.FileItem;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class ThumbnailLoader {

    /**
     * Created without a Looper argument, so it binds to the thread constructing the loader, which
     * must have a Looper and is normally the main thread where views may be touched.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_DELIVER_RESULT:
                    deliverResult((LoadResult) msg.obj);
                    // Each delivery schedules an idle check IDLE_TIME ms later.
                    sendEmptyMessageDelayed(MESSAGE_STOP_IF_EMPTY, IDLE_TIME);
                    break;
                case MESSAGE_STOP_IF_EMPTY:
                    stopWorkerIfIdle();
                    break;
            }
        }

        private void deliverResult(LoadResult result) {
            String path = result.path;
            // Caching before matching views means a result whose view was cancelled or reused
            // still serves later loads of the same path.
            cache.put(path, result.bitmap);
            // Only the first view waiting for this path is given the bitmap; other views waiting
            // for it are served by the result of their own queued load.
            for (Map.Entry<ImageView, String> entry : pendingViews.entrySet()) {
                ImageView imageView = entry.getKey();
                String value = entry.getValue();
                if (value == result.path) {
                    imageView.setImageDrawable(new BitmapDrawable(result.bitmap));
                    // Removing during iteration works only because the loop breaks straight after;
                    // continuing would throw ConcurrentModificationException.
                    pendingViews.remove(imageView);
                    break;
                }
            }
        }
    };
    /**
     * Maps each view to the last path requested for it, so a recycled view re-requested for
     * another path ignores the result for the earlier one.
     */
    private Map<ImageView, String> pendingViews = new HashMap<>();
    private static final int MESSAGE_LOAD_ICON = 1;
    private static final int MESSAGE_DELIVER_RESULT = 2;
    private static final int MESSAGE_STOP_IF_EMPTY = 3;
    /**
     * Milliseconds the worker may sit with an empty queue after a delivery before it is stopped.
     */
    private static final long IDLE_TIME = 3000;
    private static final int MAX_CACHE_SIZE = 60;
    private Handler workerHandler;
    private HandlerThread workerThread;
    /**
     * Access-ordered LinkedHashMap: each get moves the entry to the end, and once a put makes 61
     * entries the least recently used one is evicted.
     */
    private final Map<String, Bitmap> cache = new LinkedHashMap<String, Bitmap>(MAX_CACHE_SIZE, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
            return size() > MAX_CACHE_SIZE;
        }
    };
    private boolean useMiniKind;
    private boolean useDocumentProvider;
    private boolean fullSize;

    public ThumbnailLoader(boolean useMiniKind, boolean fullSize) {
        this.useMiniKind = useMiniKind;
        // Base edge length in pixels at the default density: 60 for mini-kind, 20 otherwise, and
        // 360 when fullSize overrides both.
        int thumbSize = useMiniKind ? 60 : 20;
        this.fullSize = fullSize;
        if (fullSize) {
            thumbSize = 360;
        }
        // Scales by the whole-number ratio of screen density to 160 dpi; at 480 dpi the ratio is
        // 3, so a mini-kind size of 60 becomes 180.
        thumbSize = thumbSize * (GmFileManagerApplication.getAppContext().getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
        this.thumbSize = thumbSize;
    }

    /**
     * The loader an adapter over these items uses: mini-kind thumbnails, sized for the display.
     * The items themselves are not read; each load names its path.
     */
    public ThumbnailLoader(Context context, List<FileItem> items) {
        this(true, false);
    }

    /**
     * Returns the largest power of two that still leaves both decoded dimensions above the
     * requested ones. For a 4000x3000 image and a 180x180 request the halves are 2000x1500; the
     * loop doubles 1, 2, 4, 8 to 16, since 1500/8 = 187 is above 180 but 1500/16 = 93 is not, so
     * decoding yields about 250x187. An image within the request in either dimension keeps 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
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

    /**
     * Must be called on the thread that owns resultHandler, since pendingViews and cache are plain
     * maps that deliverResult also uses.
     */
    public void load(final String path, ImageView view) {
        if (cache.containsKey(path)) {
            final Bitmap image = cache.get(path);
            // A cache hit drops any earlier wish of this view, so a slower result for another path
            // will not overwrite it.
            pendingViews.remove(view);
            view.setImageBitmap(image);
        } else {
            pendingViews.put(view, path);
            // The hop to a pool thread keeps the synchronized block and the worker start-up off
            // the caller's thread.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    // Locks the same monitor as stopWorker and stopWorkerIfIdle, so the worker
                    // cannot be quit between the null check and the posting of the message.
                    synchronized (ThumbnailLoader.this) {
                        try {
                            // Cancels any pending idle stop so the worker started or reused here
                            // is not shut down under this new request.
                            resultHandler.removeMessages(MESSAGE_STOP_IF_EMPTY);
                            if (workerThread == null || workerHandler == null) {
                                workerThread = new HandlerThread("IconHolderLoader");
                                workerThread.start();
                                workerHandler = new LoaderHandler(workerThread.getLooper());
                            }
                            workerHandler.obtainMessage(MESSAGE_LOAD_ICON, path).sendToTarget();
                        } catch (Exception e) {
                            Timber.d(e);
                        }
                    }
                }
            });
        }
    }

    /**
     * Chooses a decoder by the file's category in the order audio, apk, image, video; any other
     * file gets the generic file icon.
     */
    private Bitmap decodeByType(String path) {
        try {
            if (path == null) {
                return null;
            }
            if (FileTypes.isAudio(path)) {
                return decodeEmbeddedArt(path);
            } else if (FileTypes.isApk(path)) {
                return decodeApkIcon(path);
            } else if (FileTypes.isImage(path)) {
                return loadThumbnail(path);
            } else if (FileTypes.isVideo(path)) {
                return decodeVideoFrame(path);
            } else {
                return BitmapFactory.decodeResource(GmFileManagerApplication.getAppContext().getResources(), R.drawable.ic_insert_drive_file_white_24dp);
            }
        } catch (OutOfMemoryError oom) {
            Timber.e(oom);
            clear();
            stopWorker();
            return null;
        }
    }

    /**
     * Returns the picture embedded in the audio file, or the generic file icon when there is none.
     */
    private Bitmap decodeEmbeddedArt(String path) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(path);
        } catch (Exception e) {
            Timber.d(e);
        }
        byte[] rawArt;
        Bitmap art = null;
        // The retriever is released before decoding, so its resources are freed whether or not art
        // was found.
        rawArt = mmr.getEmbeddedPicture();
        try {
            mmr.release();
        } catch (IOException e) {
            Timber.d(e);
        }
        if (rawArt != null) {
            art = BitmapFactory.decodeByteArray(rawArt, 0, rawArt.length);
        } else {
            art = BitmapFactory.decodeResource(GmFileManagerApplication.getAppContext().getResources(),
                    R.drawable.ic_insert_drive_file_white_24dp);
        }
        return art;
    }

    /**
     * Quitting the looper discards queued loads; clearing the fields makes the next load start a
     * fresh thread.
     */
    private synchronized void stopWorker() {
        if (workerThread != null) {
            workerThread.getLooper().quit();
            workerHandler = null;
            workerThread = null;
        }
    }

    private synchronized void stopWorkerIfIdle() {
        // Stops only when no load is queued; a load already being decoded is no longer queued and
        // finishes, since quit only discards pending messages.
        if (workerHandler == null || !workerHandler.hasMessages(MESSAGE_LOAD_ICON)) {
            stopWorker();
        }
    }

    /**
     * Reads the app icon from an APK file; missing package info, an icon that is not a bitmap or
     * any other exception gives the generic file icon.
     */
    private Bitmap decodeApkIcon(String path) throws OutOfMemoryError {
        Bitmap bm = null;
        try {
            PackageManager pm = GmFileManagerApplication.getAppContext().getPackageManager();
            if (pm != null) {
                PackageInfo pi = pm.getPackageArchiveInfo(path, 0);
                if (pi != null && pi.applicationInfo != null) {
                    ApplicationInfo appInfo = pi.applicationInfo;
                    // Pointing both source directories at the archive lets loadIcon read the icon
                    // from the resources of the APK, which need not be installed.
                    appInfo.sourceDir = path;
                    appInfo.publicSourceDir = path;
                    Drawable icon = appInfo.loadIcon(pm);
                    // An icon that is not a BitmapDrawable throws ClassCastException here, which
                    // the catch below handles.
                    bm = ((BitmapDrawable) icon).getBitmap();
                } else {
                    bm = BitmapFactory.decodeResource(GmFileManagerApplication.getAppContext().getResources(), R.drawable.ic_insert_drive_file_white_24dp);
                }
            } else {
                bm = BitmapFactory.decodeResource(GmFileManagerApplication.getAppContext().getResources(), R.drawable.ic_insert_drive_file_white_24dp);
            }
        } catch (Exception e) {
            bm = BitmapFactory.decodeResource(GmFileManagerApplication.getAppContext().getResources(), R.drawable.ic_insert_drive_file_white_24dp);
            Timber.e(e);
        }
        return bm;
    }


    /**
     * Target edge length in pixels, set once by the constructor.
     */
    private int thumbSize;

    /**
     * Loads an image thumbnail: from the document provider if enabled, else from the media store,
     * else by decoding the file with a sample size matching the thumbnail size.
     */
    public Bitmap loadThumbnail(String filePath) throws OutOfMemoryError {
        // The document-provider route is tried only when useDocumentProvider is set and on API 19
        // or later; if it returns nothing, the media store route follows.
        if (useDocumentProvider && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            @SuppressWarnings("deprecation")
            android.support.v4.provider.DocumentFile documentFile = FileUtils.getDocumentFileForPath(filePath, false);

            final String key = PreferenceManager.getDefaultSharedPreferences(GmFileManagerApplication.getAppContext()).
                    getString(AppPrefs.getUsbUriKey(), "");
            // Only documents whose URI contains the stored USB URI key are asked for a provider
            // thumbnail.
            if (documentFile != null && documentFile.getUri().toString().contains(key)) {
                try {
                    return DocumentsContract.getDocumentThumbnail(GmFileManagerApplication.getAppContext().getContentResolver(), documentFile.getUri(),
                            new Point(thumbSize, thumbSize),
                            new CancellationSignal());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        // Looks up the image's media store ID by its file path; a file the media store does not
        // list goes to the plain sampled decode at the end.
        Cursor cursor = com.thefinestartist.utils.content.ContextUtil.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?", new String[]{filePath}, null);
        int id = 0;
        if (cursor != null && cursor.moveToFirst()) {
            int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            id = cursor.getInt(idIndex);
            cursor.close();
            // fullSize skips the media store thumbnails and decodes the file itself, sampled
            // toward thumbSize.
            if (fullSize) {
                Bitmap image = null;
                try {
                    BitmapFactory.Options o = new BitmapFactory.Options();
                    o.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    // The first pass reads only the dimensions, so calculateInSampleSize can pick
                    // the sample size before any pixels are allocated.
                    o.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(filePath, o);
                    o.inSampleSize = calculateInSampleSize(o, thumbSize, thumbSize);
                    o.inJustDecodeBounds = false;
                    image = BitmapFactory.decodeFile(filePath, o);
                } catch (Exception e) {
                    image = BitmapFactory.decodeResource(GmFileManagerApplication.getAppContext().getResources(), R.drawable.ic_insert_drive_file_white_24dp);
                    Timber.e(e);
                }
                return image;
            }
            if (useMiniKind) {
                // Mini-kind media store thumbnail; when the store has none, the file is decoded
                // with sampling, as in the micro-kind branch below.
                Bitmap image = MediaStore.Images.Thumbnails.getThumbnail(com.thefinestartist.utils.content.ContextUtil.getContentResolver(), id, MediaStore.Images.Thumbnails.MINI_KIND, null);
                if (image == null) {
                    BitmapFactory.Options o = new BitmapFactory.Options();
                    o.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    o.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(filePath, o);
                    o.inSampleSize = calculateInSampleSize(o, thumbSize, thumbSize);
                    o.inJustDecodeBounds = false;
                    image = BitmapFactory.decodeFile(filePath, o);
                }
                return image;
            } else {
                Bitmap image = MediaStore.Images.Thumbnails.getThumbnail(com.thefinestartist.utils.content.ContextUtil.getContentResolver(), id, MediaStore.Images.Thumbnails.MICRO_KIND, null);
                if (image == null) {
                    BitmapFactory.Options o = new BitmapFactory.Options();
                    o.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    o.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(filePath, o);
                    o.inSampleSize = calculateInSampleSize(o, thumbSize, thumbSize);
                    o.inJustDecodeBounds = false;
                    image = BitmapFactory.decodeFile(filePath, o);
                }
                return image;
            }
        } else {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inPreferredConfig = Bitmap.Config.ARGB_8888;
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, o);
            o.inSampleSize = calculateInSampleSize(o, thumbSize, thumbSize);
            o.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(filePath, o);
        }
    }

    /**
     * Has the platform extract a video frame at mini or micro thumbnail size; on an exception the
     * generic file icon is returned.
     */
    private Bitmap decodeVideoFrame(String path) throws OutOfMemoryError {
        try {
            return useMiniKind ? ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND) : ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MICRO_KIND);
        } catch (Exception e) {
            Timber.e(e);
            return BitmapFactory.decodeResource(GmFileManagerApplication.getAppContext().getResources(), R.drawable.ic_insert_drive_file_white_24dp);
        }
    }

    /**
     * Drops all waiting views and cached bitmaps and stops the worker; the next load starts over.
     */
    public void clear() {
        pendingViews.clear();
        cache.clear();
        stopWorker();
    }

    /**
     * Removes the queued load for this view's path so it is not decoded, then forgets the view; a
     * load already being decoded still caches its result.
     */
    public void cancel(ImageView view) {
        final String path = pendingViews.get(view);
        if (path != null && workerHandler != null) {
            workerHandler.removeMessages(MESSAGE_LOAD_ICON, path);
        }
        pendingViews.remove(view);
    }

    /**
     * Runs on the worker thread and handles one load at a time, in queue order.
     */
    private class LoaderHandler extends Handler {

        public LoaderHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_LOAD_ICON:
                    String path = (String) msg.obj;
                    Bitmap bitmap = null;
                    bitmap = decodeByType(path);
                    // A null bitmap, as after running out of memory, sends nothing, so the view
                    // stays pending.
                    if (bitmap != null) {
                        LoadResult result = new LoadResult();
                        result.path = path;
                        result.bitmap = bitmap;
                        resultHandler.obtainMessage(MESSAGE_DELIVER_RESULT, result)
                                .sendToTarget();
                    }
                    break;
            }
        }
    }

    /**
     * Carries a path and its bitmap from the worker to resultHandler in one message.
     */
    private static class LoadResult {
        String path;
        Bitmap bitmap;
    }
}
