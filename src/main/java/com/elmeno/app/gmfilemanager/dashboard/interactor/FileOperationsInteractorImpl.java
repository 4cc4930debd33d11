/*
 * Builds the file lists and counts behind the dashboard's categories: images, videos, music, apk
 * and document files, big files, recent files, downloads, Bluetooth, trash, favourites, most used
 * files and installed apps. It draws them from the Android MediaStore, from the file system and
 * from DAO tables in the injected DaoSession. MediaStore queries take their SQL filter from
 * getGeneralSelection, which excludes empty rows, dot titles, hidden paths and the trash folder.
 * Each row becomes a FileItem, marked hidden by the HiddenFile table or the file system and
 * dropped unless the "isHidden" preference is on. isHidden reads the cached hiddenFileList, so
 * most list methods reload it first. Category methods read, order, insert and update Category rows
 * and map category string IDs to icons.
 */
package com.elmeno.app.gmfilemanager.dashboard.interactor;

import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Media;
import android.provider.MediaStore.Files;
import android.provider.MediaStore.Files.FileColumns;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.MediaColumns;
import android.provider.MediaStore.Video;
import android.webkit.MimeTypeMap;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.core.IDataSource;
import com.elmeno.app.gmfilemanager.datasources.LocalDataSource;
import com.elmeno.app.gmfilemanager.db.Category;
import com.elmeno.app.gmfilemanager.db.CategoryDao;
import com.elmeno.app.gmfilemanager.db.DaoSession;
import com.elmeno.app.gmfilemanager.db.Favorite;
import com.elmeno.app.gmfilemanager.db.FavoriteDao;
import com.elmeno.app.gmfilemanager.db.HiddenFile;
import com.elmeno.app.gmfilemanager.db.HiddenFileDao;
import com.elmeno.app.gmfilemanager.db.MostUsedFile;
import com.elmeno.app.gmfilemanager.db.MostUsedFileDao;
import com.elmeno.app.gmfilemanager.models.AppInfo;
import com.elmeno.app.gmfilemanager.models.FileItem;
import com.elmeno.app.gmfilemanager.utils.CategoryUtils;
import com.elmeno.app.gmfilemanager.utils.FileUtils;
import com.elmeno.app.gmfilemanager.utils.SortUtils;
import com.elmeno.app.gmfilemanager.utils.FormatUtils;
import com.pixplicity.easyprefs.library.Prefs;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Every public method runs synchronously on the caller's thread and catches most failures itself,
 * logging them through Timber and returning an empty or partial result rather than throwing. The
 * constructor is the only place the DAO fields are set, so an instance is usable only after it
 * completes.
 */
public class FileOperationsInteractorImpl implements IFileOperationsInteractor {

    /**
     * Used only for getRoots, whose first root decides where the excluded trash folder lies. It is
     * filled by the application component's inject call in the constructor.
     */
    @Inject IDataSource localDataSource;
    /**
     * Source of the ContentResolver, resources, string values and PackageManager used throughout.
     */
    @Inject GmFileManagerApplication application;
    /**
     * Must be injected before the constructor reads the four DAOs from it.
     */
    @Inject DaoSession daoSession;

    /**
     * Looked up once from the session and kept for the object's lifetime; all category, favourite,
     * hidden-file and usage-count reads and writes go through these four DAOs.
     */
    private MostUsedFileDao mostUsedFileDao;
    private CategoryDao categoryDao;
    private FavoriteDao favoriteDao;
    private HiddenFileDao hiddenFileDao;
    /**
     * Snapshot of the HiddenFile table that isHidden scans. It can go stale after rows change,
     * which is why list methods call loadAll again before they mark items; getApkFiles, the
     * Bluetooth list and the count-only queries use whatever snapshot is current.
     */
    private List<HiddenFile> hiddenFileList;

    /**
     * Preference flag meaning "show hidden items". When true, list methods keep hidden items and
     * getGeneralSelection leaves out the dot-title and hidden-path exclusions. Several methods
     * pass the same key as the literal "isHidden".
     */
    private static final String IS_HIDDEN_KEY = "isHidden";
    /**
     * Newest MediaStore additions come first; the folder mode of the media lists relies on this
     * order to pick each folder's preview file.
     */
    private static final String MEDIA_SORT = Media.DATE_ADDED + " DESC";
    private static final String MEDIA_NO_SIZE_SELECTION = Media.SIZE + " > 0";
    /**
     * Base term of every general selection, keeping only MediaStore rows whose size column is
     * above zero.
     */
    private static final String FILE_NO_SIZE_SELECTION = FileColumns.SIZE + " > 0";
    private static final String FILE_SORT = FileColumns.DATE_ADDED + " DESC";
    /**
     * 1024 * 1024 * 100 = 104,857,600 bytes; big-file queries keep rows strictly larger than this.
     */
    private static final long BIG_FILE_SIZE = 1024 * 1024 * 100; //100MB

    /**
     * Injection has to run first, because the DAO lines below dereference daoSession and would
     * throw if it were still null. It also relies on the application context already being
     * available through the static getter.
     */
    public FileOperationsInteractorImpl() {
        ((GmFileManagerApplication) GmFileManagerApplication.getAppContext()).getAppComponent().inject(this);
        mostUsedFileDao = daoSession.getMostUsedFileDao();
        categoryDao = daoSession.getCategoryDao();
        favoriteDao = daoSession.getFavoriteDao();
        hiddenFileDao = daoSession.getHiddenFileDao();
        // Initial hidden-file snapshot so isHidden works even for methods that do not reload it.
        hiddenFileList = hiddenFileDao.loadAll();
    }

    /**
     * Builds an " AND ..." clause that excludes everything under the first root's .trash folder.
     * With a first root of "/storage/emulated/0" the result is " AND _data NOT LIKE
     * '/storage/emulated/0/.trash%'". Returns null when there are no roots or getRoots throws, and
     * getGeneralSelection checks for that null before appending.
     */
    private String getTrashListSelection() {

        String selection = null;

        try {
            List<FileItem> items = localDataSource.getRoots();
            if(!items.isEmpty()) {
                // The leading " AND " lets the caller append this directly after an existing
                // condition; only the first root is considered.
                selection = " AND _data NOT LIKE '" + items.get(0).getPath() + "/.trash%'";
            }
        } catch (Exception e) {
            Timber.e(e);
        }

        return selection;
    }

    /**
     * Lists apk files known to MediaStore's Files table, newest added first, keeping only rows
     * whose file still exists on disk. Hidden marking uses the current hiddenFileList without
     * reloading it. Any exception is logged and the items gathered so far are returned.
     */
    @Override public List<FileItem> getApkFiles() {

        List<FileItem> fileItemList = new ArrayList<>();

        try {

            // Only the path column is needed; size, name and date come from the File object
            // instead of the cursor.
            String[] projection = { FileColumns.DATA };

            //search files via MediaStore
            String selection = getGeneralSelection(false);
            // Appended to the non-media general selection, so dot-titled rows are excluded too
            // unless hidden items are shown.
            selection += " AND _data LIKE '%.apk'";

            Cursor cursor = GmFileManagerApplication.getAppContext().getContentResolver()
                .query(Files.getContentUri("external"), projection, selection, null, FILE_SORT);
            // A null or empty cursor leaves the list empty.
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    int column_index = cursor.getColumnIndex(FileColumns.DATA);

                    do {
                        //get the absolute path of file
                        String absolutePathOfFile;
                        // A null path becomes "", and new File("") does not exist, so such a row
                        // is skipped by the exists check below.
                        if (cursor.getString(column_index) != null) {
                            absolutePathOfFile = cursor.getString(column_index);
                        } else {
                            absolutePathOfFile = "";
                        }

                        //create a java file object via absolute path
                        File file = new File(absolutePathOfFile);

                        if (file.exists()) {
                            //create fileItem object
                            FileItem fileItem = new FileItem();
                            fileItem.setDirectory(file.isDirectory());
                            fileItem.setName(file.getName());
                            fileItem.setPath(file.getPath());
                            fileItem.setDataSource(1);
                            fileItem.setSize(file.length());
                            fileItem.setDate(new Date(file.lastModified()));

                            // A file counts as hidden if the HiddenFile table flags its exact path
                            // or File.isHidden is true, which on Android means its name starts
                            // with a dot.
                            if(isHidden(fileItem) || file.isHidden()) {
                                fileItem.setHidden(true);
                            }

                            // Read for every row, so a change to the preference mid-scan would
                            // affect later rows only.
                            boolean isHidden = Prefs.getBoolean(IS_HIDDEN_KEY, false);
                            if(!fileItem.isHidden() || isHidden) {
                                fileItemList.add(fileItem);
                            }

                        }

                    } while (cursor.moveToNext());
                }
            }

        } catch (Exception e) {
            Timber.e(e);
        }

        return fileItemList;
    }

    /**
     * Builds the full apk list and counts it, so the count matches what getApkFiles shows,
     * including existence and hidden filtering, at the cost of a full scan.
     */
    @Override public String getApkCounts() {

        List<FileItem> fileItemList = getApkFiles();
        return String.valueOf(fileItemList.size());
    }

    /**
     * Builds the shared WHERE clause for MediaStore queries. With hidden items not shown, isMedia
     * false, one HiddenFile row "/sdcard/a.txt" and root "/sdcard", the result is "_size > 0 AND
     * title NOT LIKE '.%' AND _data != '/sdcard/a.txt' AND _data NOT LIKE '/sdcard/.trash%'". The
     * media tables skip the title term. Returns null only if building it throws.
     */
    private String getGeneralSelection(boolean isMedia) {

        String selection = null;

        try {

            StringBuilder builder  = new StringBuilder();
            // Every selection starts with this term, so the other parts can each begin with " AND
            // ".
            builder.append(FILE_NO_SIZE_SELECTION);

            boolean ishidden = Prefs.getBoolean(IS_HIDDEN_KEY, false);

            // When hidden items are shown, neither the title nor the hidden-path terms are added;
            // only the size and trash terms remain.
            if(!ishidden) {

                // The title test is used only for the Files table; image, video and audio queries
                // pass isMedia as true and skip it.
                if(!isMedia) {
                    builder.append(" AND title NOT LIKE '.%'");
                }

                // Adds one inequality per stored hidden path; an empty table adds nothing.
                builder.append(getHiddenFilesSelection());
            }

            // Trash is excluded whether or not hidden items are shown.
            String trashSelection = getTrashListSelection();

            if(trashSelection != null) {
                builder.append(trashSelection);
            }

            selection = builder.toString();

        } catch (Exception e) {
            Timber.e(e);
        }

        return selection;
    }

    /**
     * Turns every HiddenFile row into " AND _data != '<path>'", reading the table fresh rather
     * than from hiddenFileList. Unlike isHidden it does not look at the row's isHidden flag, so
     * every stored path is excluded. Returns "" for an empty table and null if loading throws.
     */
    private String getHiddenFilesSelection() {

        String selection = null;

        try {

            StringBuilder builder = new StringBuilder();

            // loadAll is checked for null before iterating, so a null result yields the empty
            // string.
            List<HiddenFile> hiddenFiles = hiddenFileDao.loadAll();

            if(hiddenFiles != null) {
                for(HiddenFile hidden : hiddenFiles) {
                    builder.append(" AND _data != '" + hidden.getPath() +"'");
                }
            }

            selection = builder.toString();

        } catch (Exception e) {
            Timber.e(e);
        }

        return selection;
    }

    /**
     * Counts matching image rows straight from the cursor; unlike getImages it does not check that
     * files exist, so the two numbers can differ.
     */
    @Override public String getImagesCount() {

        int count = 0;
        // Refreshes the snapshot although this count does not itself call isHidden.
        hiddenFileList = hiddenFileDao.loadAll();

        try {

            Uri uri = Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = { MediaStore.MediaColumns.DATA };

            // No sort order is passed because only the row count is used.
            Cursor cursor = application.getContentResolver().query(uri, projection, getGeneralSelection(true), null, null);
            if(cursor != null) {
                count = cursor.getCount();
            }

            if(cursor != null) {
                cursor.close();
            }

        } catch (Exception e) {
            Timber.e(e);
        }

        return String.valueOf(count);
    }

    /**
     * Linear scan of the cached hiddenFileList. Returns true only when a row's path equals the
     * item's path exactly and that row's flag is 1; an empty list or a flag of any other value
     * gives false. Results depend on the snapshot having been reloaded after the table last
     * changed.
     */
    @Override public boolean isHidden(FileItem fileItem) {

        for(HiddenFile hiddenFile : hiddenFileList) {

            boolean pathEquals = hiddenFile.getPath().equals(fileItem.getPath());
            // The stored flag is an integer; only the value 1 counts as hidden.
            boolean IsHidden = hiddenFile.getIsHidden() == 1 ? true : false;

            if(pathEquals && IsHidden) {
                return true;
            }
        }

        return false;
    }

    /**
     * Reports whether the favourites table holds the exact path. The database query already
     * filters by path, and the loop re-checks each result with equals before settling on true. Any
     * failure in the query or comparison is logged and treated as not a favourite.
     */
    @Override public boolean isFavoriteFile(String path) {

        boolean isFavorite = false;

        try {

            // The query returns every favourite row matching the path; more than one matching row
            // still yields true.
            List<Favorite> favoriteList = favoriteDao.queryBuilder()
                .where(FavoriteDao.Properties.Path.eq(path))
                .list();

            // Breaks on the first match, so duplicates do not change the result.
            for(Favorite favorite : favoriteList) {
                if(path.equals(favorite.getPath())) {
                   isFavorite = true;
                   break;
                }
            }

        } catch (Exception e) {
            Timber.e(e);
        }

        return isFavorite;
    }

    /**
     * Lists the direct children of a Bluetooth folder. On the first call no path is stored, so
     * external storage is searched for directories matching "bluetooth", the first match is used,
     * and its path is saved under "bluetoohPath". Later calls reuse that saved path without
     * searching. If the saved folder no longer exists the result is empty and the saved path is
     * kept.
     */
    @Override public List<FileItem> getBluetoothFiles() {

        List<FileItem> bluetoothList = new ArrayList<>();

        try {

            String pattern = "bluetooth";
            // "" is the marker for "not yet found"; any other stored value is used as the folder
            // directly.
            String bluetoohPath = Prefs.getString("bluetoohPath", "");
            List<File> bluetoothDirList;
            // Only the first-run branch scans storage; the else branch builds a one-element list
            // from the saved path.
            if("".equals(bluetoohPath)) {
                bluetoothDirList = FileUtils.findDirectoriesNamed(Environment.getExternalStorageDirectory(), pattern);
            } else {
                bluetoothDirList = new ArrayList<>();
                File bluetoothFile = new File(bluetoohPath);
                bluetoothDirList.add(bluetoothFile);
            }

            // An empty search result leaves the list empty and stores nothing, so the next call
            // searches again.
            if(!bluetoothDirList.isEmpty()) {

                File bluetoooDir = bluetoothDirList.get(0);

                // Stored only when it came from the search, so a saved path is never overwritten
                // here.
                if("".equals(bluetoohPath))
                    Prefs.putString("bluetoohPath", bluetoooDir.getPath());

                if(bluetoooDir.exists()) {

                    // Only the top level is listed; subfolders appear as single entries.
                    List<File> fileList = FileUtils.listChildren(bluetoooDir);

                    for(File file : fileList) {

                        FileItem fileItem = new FileItem();
                        fileItem.setDataSource(1);
                        fileItem.setName(file.getName());
                        // Size comes from FileUtils.computeSize, so a folder entry's size follows
                        // that helper rather than File.length.
                        fileItem.setSize(FileUtils.computeSize(file, true));
                        fileItem.setPath(file.getPath());
                        fileItem.setDirectory(file.isDirectory());
                        fileItem.setDate(new Date(file.lastModified()));
                        fileItem.setExtension(FileUtils.getFileExtension(file.getPath()));
                        // Hidden marking uses the cached snapshot, which this method does not
                        // reload.
                        if(isHidden(fileItem) || file.isHidden()) {
                            fileItem.setHidden(true);
                        }

                        boolean isHidden = Prefs.getBoolean(IS_HIDDEN_KEY, false);
                        if(!fileItem.isHidden() || isHidden) {
                            bluetoothList.add(fileItem);
                        }
                    }
                }
            }

        } catch (Exception e) {
            Timber.e(e);
        }

        return bluetoothList;
    }

    /**
     * Builds the full Bluetooth list to count it, so a first call may also run the storage search
     * and save its result.
     */
    @Override public String getBluetoothFilesCount() {
        return String.valueOf(getBluetoothFiles().size());
    }

    /**
     * Returns image entries from MediaStore, newest added first, skipping rows whose file no
     * longer exists. A null path gives every visible image; an empty path gives one folder entry
     * per parent folder; any other path gives the visible images whose parent equals that path
     * exactly. Only IllegalArgumentException is caught here, and any other exception reaches the
     * caller after the cursor is closed in finally.
     */
    @Override public List<FileItem> getImages(String path) {

        List<FileItem> listOfAllImages = null;
        hiddenFileList = hiddenFileDao.loadAll();
        Cursor cursor = null;

        try {

            listOfAllImages = new ArrayList<FileItem>();
            Uri uri = Images.Media.EXTERNAL_CONTENT_URI;
            // Height and width are read as strings and copied onto file items; latitude and
            // longitude are read but not stored.
            String[] projection = { MediaColumns.DATA, Images.Media.HEIGHT, Images.Media.WIDTH, Images.Media.LATITUDE, Images.Media.LONGITUDE};

            cursor = application.getContentResolver().query(uri, projection, getGeneralSelection(true), null, MEDIA_SORT);

            // A null or empty cursor returns the empty list created above.
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    int column_index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    int heightIndex = cursor.getColumnIndex(Images.Media.HEIGHT);
                    int widthIndex = cursor.getColumnIndex(Images.Media.WIDTH);
                    int latitudeIndex = cursor.getColumnIndex(Images.Media.LATITUDE);
                    int longitudeIndex = cursor.getColumnIndex(Images.Media.LONGITUDE);

                    do {
                        String absolutePathOfImage;
                        String height;
                        String width;
                        String latitude;
                        String longitude;

                        if (cursor.getString(column_index) != null) {
                            absolutePathOfImage = cursor.getString(column_index);
                        } else {
                            absolutePathOfImage = "";
                        }

                        // These columns may be null for some rows; the values are passed on
                        // unchanged.
                        height = cursor.getString(heightIndex);
                        width = cursor.getString(widthIndex);
                        latitude = cursor.getString(latitudeIndex);
                        longitude = cursor.getString(longitudeIndex);

                        File file = new File(absolutePathOfImage);
                        if (file.exists()) {
                            // Null path mode: one file item per existing image.
                            if (path == null) {

                                FileItem fileItem = new FileItem();
                                fileItem.setDirectory(file.isDirectory());
                                fileItem.setName(file.getName());
                                fileItem.setPath(file.getPath());
                                fileItem.setSize(file.length());
                                fileItem.setDataSource(1);
                                fileItem.setDate(new Date(file.lastModified()));
                                fileItem.setWidth(width);
                                fileItem.setHeight(height);

                                if (isHidden(fileItem) || file.isHidden()) {
                                    fileItem.setHidden(true);
                                }

                                boolean isHidden = Prefs.getBoolean("isHidden", false);
                                if (!fileItem.isHidden() || isHidden) {
                                    listOfAllImages.add(fileItem);
                                }

                            } else if (path.isEmpty()) {

                                // Folder mode: one directory entry per parent folder, named after
                                // that folder. For /a/x.jpg, /a/y.jpg and /b/z.jpg it yields "/a"
                                // and "/b". Because rows come newest first, each folder's imageUrl
                                // is the newest image in it. These entries get no size or hidden
                                // marking.
                                FileItem fileItem = new FileItem();
                                fileItem.setName(file.getParentFile().getName());
                                fileItem.setPath(file.getParent());
                                fileItem.setDirectory(true);

                                // The duplicate check scans the whole list for each row, so its
                                // cost grows with the square of the number of images.
                                boolean isAdded = false;
                                for (FileItem item : listOfAllImages) {
                                    if (fileItem.getPath().equals(item.getPath())) {
                                        isAdded = true;
                                    }
                                }

                                // Only the first image seen in a folder sets the preview, and
                                // later images there are ignored.
                                if (!isAdded) {
                                    fileItem.setImageUrl(absolutePathOfImage);
                                    listOfAllImages.add(fileItem);
                                }
                            } else {

                                // Path mode: same item as the null-path mode, kept only if visible
                                // and directly inside the given folder.
                                FileItem fileItem = new FileItem();
                                fileItem.setDirectory(file.isDirectory());
                                fileItem.setName(file.getName());
                                fileItem.setPath(file.getPath());
                                fileItem.setSize(file.length());
                                fileItem.setDataSource(1);
                                fileItem.setDate(new Date(file.lastModified()));
                                fileItem.setWidth(width);
                                fileItem.setHeight(height);

                                if (isHidden(fileItem) || file.isHidden()) {
                                    fileItem.setHidden(true);
                                }

                                boolean isHidden = Prefs.getBoolean("isHidden", false);
                                if (!fileItem.isHidden() || isHidden) {
                                    // This branch is reached only for a non-empty path, so the
                                    // parent-path equality decides; images in subfolders of path
                                    // do not match.
                                    if (path.isEmpty() || file.getParent().equals(path)) {
                                        listOfAllImages.add(fileItem);
                                    }
                                }
                            }
                        }
                    }while (cursor.moveToNext());
                }
            }
        } catch (IllegalArgumentException ex) {
            // The list object was created before the query, so even after this catch the caller
            // gets a non-null list.
            Timber.e(ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return listOfAllImages;
    }

    /**
     * Counts matching video rows without checking that files exist, mirroring getImagesCount.
     */
    @Override public String getVideosCount() {

        int count = 0;
        try {

            hiddenFileList = hiddenFileDao.loadAll();
            Uri uri = Video.Media.EXTERNAL_CONTENT_URI;
            String[] projection = { MediaColumns.DATA };

            Cursor cursor = application.getContentResolver().query(uri, projection, getGeneralSelection(true), null, null);
            if(cursor != null) {
                count = cursor.getCount();
            }

            if(cursor != null) {
                cursor.close();
            }

        } catch (Exception e) {
            Timber.e(e);
        }

        return String.valueOf(count);
    }

    /**
     * Video counterpart of getImages with the same three path modes (null for all files, empty for
     * one entry per folder, otherwise one folder) but without dimensions. Every exception is
     * caught here, so the method returns whatever was gathered before a failure.
     */
    @Override public List<FileItem> getVideos(String path) {

        List<FileItem> listOfAllVideos = new ArrayList<FileItem>();
        hiddenFileList = hiddenFileDao.loadAll();
        Cursor cursor = null;

        Uri uri = Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = { MediaColumns.DATA };

        try {

            // Sorted newest first, which folder mode relies on for choosing each folder's preview.
            cursor = application.getContentResolver().query(uri, projection, getGeneralSelection(true), null, MEDIA_SORT);
            // The cursor is not null-checked; a null cursor throws, is logged in the catch, and
            // leaves the list empty.
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {

                int column_index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                do {

                    // A null path value makes the File constructor throw, which ends the loop
                    // through the catch with the rows gathered so far.
                    String absolutePathOfVideo = cursor.getString(column_index);
                    File file = new File(absolutePathOfVideo);
                    if (file.exists()) {
                        if (path == null) {

                            FileItem fileItem = new FileItem();
                            fileItem.setDirectory(file.isDirectory());
                            fileItem.setName(file.getName());
                            fileItem.setPath(file.getPath());
                            fileItem.setSize(file.length());
                            fileItem.setDataSource(1);
                            fileItem.setDate(new Date(file.lastModified()));


                            if (isHidden(fileItem) || file.isHidden()) {
                                fileItem.setHidden(true);
                            }

                            boolean isHidden = Prefs.getBoolean("isHidden", false);
                            if (!fileItem.isHidden() || isHidden) {
                                listOfAllVideos.add(fileItem);
                            }
                        } else if (path.isEmpty()) {

                            // Folder mode: one unmarked directory entry per parent, previewed by
                            // the newest video in it.
                            FileItem fileItem = new FileItem();
                            fileItem.setName(file.getParentFile().getName());
                            fileItem.setPath(file.getParent());
                            fileItem.setDirectory(true);

                            boolean isAdded = false;
                            for (FileItem item : listOfAllVideos) {
                                if (fileItem.getPath().equals(item.getPath())) {
                                    isAdded = true;
                                }
                            }

                            if (!isAdded) {
                                fileItem.setImageUrl(absolutePathOfVideo);
                                listOfAllVideos.add(fileItem);
                            }
                        } else {

                            // Path mode: visible videos whose parent path equals the given path
                            // exactly.
                            FileItem fileItem = new FileItem();
                            fileItem.setDirectory(file.isDirectory());
                            fileItem.setName(file.getName());
                            fileItem.setPath(file.getPath());
                            fileItem.setSize(file.length());
                            fileItem.setDataSource(1);
                            fileItem.setDate(new Date(file.lastModified()));

                            if (isHidden(fileItem) || file.isHidden()) {
                                fileItem.setHidden(true);
                            }

                            boolean isHidden = Prefs.getBoolean("isHidden", false);
                            if (!fileItem.isHidden() || isHidden) {
                                if (path.isEmpty() || file.getParent().equals(path)) {
                                    listOfAllVideos.add(fileItem);
                                }
                            }
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return listOfAllVideos;
    }

    /**
     * Counts Files-table rows above the big-file threshold that also pass the general selection,
     * without checking existence or the HiddenFile flag, so it can differ from getBigFiles.
     */
    @Override public String getBigFilesCount() {

        int count = 0;
        try {

            String[] projection = { FileColumns.DATA };

            // Starts with the size threshold so the general selection can be joined with " AND ".
            String selection = FileColumns.SIZE + " > " + BIG_FILE_SIZE;
            // The general selection also starts with "_size > 0", which is implied by the
            // threshold term.
            selection += " AND " + getGeneralSelection(false);

            Cursor cursor = application.getContentResolver()
                .query(Files.getContentUri("external"), projection, selection, null, null);

            if(cursor != null) {
                count = cursor.getCount();
            }

            if(cursor != null) {
                cursor.close();
            }

        } catch (Exception e) {
            Timber.e(e);
        }

        return String.valueOf(count);
    }

    /**
     * Lists Files-table rows larger than the big-file threshold, newest added first. Items are
     * built without checking that the file still exists; for a missing file File.length returns 0
     * and lastModified returns 0.
     */
    @Override public List<FileItem> getBigFiles() {


        try {
            // Reloaded inside its own try so a failing load falls back to an empty snapshot and
            // isHidden can still iterate.
            hiddenFileList = hiddenFileDao.loadAll();
        } catch (Exception e) {
            // With an empty snapshot only file-system hidden status can mark items.
            hiddenFileList = new ArrayList<>();
            Timber.d(e);
        }

        List<FileItem> bigFiles = new ArrayList<>();

        String[] projection = { FileColumns.DATA, FileColumns.TITLE};

        // Built outside the try, so the selection is fixed before the query runs.
        String selection = FileColumns.SIZE + " > " + BIG_FILE_SIZE;
        selection += " AND " + getGeneralSelection(false);

        Cursor cursor = null;
        try {

            cursor = application.getContentResolver()
                .query(Files.getContentUri("external"), projection, selection,
                    null, FILE_SORT);
            // The cursor is not null-checked; a null cursor throws into the catch and yields an
            // empty list.
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                int column_index = 0;
                String path;
                String name;
                do {
                    // Column indexes are looked up again for every row; the title value is read,
                    // but the item's name comes from the File.
                    column_index = cursor.getColumnIndex(FileColumns.DATA);
                    path = cursor.getString(column_index);

                    column_index = cursor.getColumnIndex(FileColumns.TITLE);
                    name = cursor.getString(column_index);

                    // Rows without a path are skipped.
                    if (path != null) {
                        File file = new File(path);
                        FileItem fileItem = new FileItem();
                        fileItem.setDirectory(false);
                        // Size comes from the file system, not the MediaStore size used in the
                        // selection.
                        fileItem.setSize(file.length());
                        fileItem.setExtension(FileUtils.getFileExtension(file.getPath()));
                        fileItem.setName(file.getName());
                        fileItem.setPath(file.getPath());
                        fileItem.setDataSource(1);
                        fileItem.setDate(new Date(file.lastModified()));

                        if (isHidden(fileItem) || file.isHidden()) {
                            fileItem.setHidden(true);
                        }

                        boolean isHidden = Prefs.getBoolean("isHidden", false);
                        if (!fileItem.isHidden() || isHidden) {
                            bigFiles.add(fileItem);
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return bigFiles;
    }

    /**
     * Counting runs the full list build, which also deletes rows for missing files.
     */
    @Override public String getFrequentlyUsedFilesCount() {
        return String.valueOf(getFrequentlyUsedFiles().size());
    }

    /**
     * Returns up to 30 most-opened files, highest open count first, and deletes the usage rows of
     * files that no longer exist. The query runs outside the try, so a database failure reaches
     * the caller; later failures are logged and the list gathered so far is returned. Because rows
     * are deleted, calling this method or its count changes the table.
     */
    @Override public List<FileItem> getFrequentlyUsedFiles() {

        // The limit is applied before existence and hidden filtering, so the result can hold fewer
        // than 30 items even when more rows exist.
        List<MostUsedFile> dataList = mostUsedFileDao.queryBuilder().orderDesc(MostUsedFileDao.Properties.Opencount).limit(30).list();
        List<FileItem> returnList = new ArrayList<>();
        try {

            hiddenFileList = hiddenFileDao.loadAll();

            for (MostUsedFile data : dataList) {

                String path = data.getPath();
                File file = new File(path);

                // A missing file's row is deleted in the else branch while iterating the in-memory
                // list, so the iteration itself is unaffected.
                if(file.exists()) {

                    FileItem fileItem = new FileItem();
                    fileItem.setDirectory(false);
                    fileItem.setSize(file.length());
                    fileItem.setExtension(FileUtils.getFileExtension(file.getPath()));
                    fileItem.setName(file.getName());
                    fileItem.setPath(file.getPath());
                    fileItem.setDataSource(1);
                    fileItem.setDate(new Date(file.lastModified()));

                    if (isHidden(fileItem) || file.isHidden()) {
                        fileItem.setHidden(true);
                    }

                    boolean isHidden = Prefs.getBoolean("isHidden", false);
                    if (!fileItem.isHidden() || isHidden) {
                        returnList.add(fileItem);
                    }
                } else {

                    //remove data from database if file doesnt exists
                    mostUsedFileDao.delete(data);
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        }

        return returnList;
    }

    /**
     * Builds items for every favourite row without checking that the path exists. A directory's
     * size is replaced by its number of direct entries, so a folder with 3 entries has size 3.
     * Hidden marking uses only the HiddenFile table, not File.isHidden. A failure, such as
     * listFiles returning null for an unreadable folder, is logged and ends the loop with the
     * items gathered so far.
     */
    public List<FileItem> getFavoriteFiles() {

        hiddenFileList = hiddenFileDao.loadAll();

        // Loaded outside the try, so a database failure here reaches the caller.
        List<Favorite> favoriteDBList = favoriteDao.queryBuilder().list();
        List<FileItem> fileFavoriteList = new ArrayList<>();

        try {
            if(!favoriteDBList.isEmpty()) {

                for(Favorite favoriteDB: favoriteDBList) {
                    File fav = new File(favoriteDB.getPath());
                    FileItem favItem = new FileItem();
                    favItem.setName(fav.getName());
                    // Set first for every entry; for directories the line further down overwrites
                    // it with the entry count.
                    favItem.setSize(FileUtils.getFolderSize(fav));
                    favItem.setPath(fav.getPath());
                    favItem.setDate(FormatUtils.toDate(fav.lastModified()));
                    favItem.setExtension(FileUtils.getFileExtension(fav.getPath()));
                    favItem.setDirectory(fav.isDirectory());
                    favItem.setFavorite(true);
                    // listFiles is called without a null check; a null result throws into the
                    // catch.
                    if(fav.isDirectory()) {
                        favItem.setSize(fav.listFiles().length);
                    }

                    boolean isHidden = Prefs.getBoolean("isHidden", false);
                    // Unlike the other lists, a file-system hidden name does not mark favourites
                    // hidden.
                    if(isHidden(favItem)) {
                        favItem.setHidden(true);
                    }

                    favItem.setDataSource(1);

                    if(!favItem.isHidden() || isHidden) {
                        fileFavoriteList.add(favItem);
                    }
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        }

        return fileFavoriteList;
    }

    @Override public int getFavoriteItemCount() {

        List<FileItem> fileList = getFavoriteFiles();
        return fileList.size();
    }

    /**
     * Returns false only if the DAO delete throws; deleting a category that has no stored row
     * still returns true unless the DAO reports an error.
     */
    @Override public boolean deleteCategory(Category category) {

        boolean isDelete = true;

        try {
            categoryDao.delete(category);
        } catch (Exception e) {
            isDelete = false;
            Timber.e(e);
        }

        return isDelete;
    }

    /**
     * Maps a category's string resource ID to its dark icon by comparing it with the IDs of known
     * category names, looked up by name on every call. The first matching name wins. Custom
     * categories, and any ID that matches none of them, get the generic custom-category icon. For
     * example, the ID of R.string.videos returns the videocam icon.
     */
    @Override public int getCategoryDrawable(int stringId) {

        int drawableId ;

        // getIdentifier runs a resource lookup for each comparison, so a late-listed category
        // costs up to fourteen lookups.
        if(stringId == application.getResources().getIdentifier("images", "string", application.getPackageName())) {
            drawableId = R.drawable.ic_photo_black_24dp;
        } else if(stringId == application.getResources().getIdentifier("videos", "string", application.getPackageName())) {
            drawableId = R.drawable.ic_videocam_black_24dp;
        } else if(stringId == application.getResources().getIdentifier("musics", "string", application.getPackageName())) {
            drawableId = R.drawable.ic_queue_music_black_24dp;
        } else if(stringId == application.getResources().getIdentifier("favourites", "string", application.getPackageName())) {
            drawableId = R.drawable.ic_favorite_border_black_24dp;
        } else if(stringId == application.getResources().getIdentifier("downloads", "string", application.getPackageName())) {
            drawableId = R.drawable.ic_file_download_black_24dp;
        } else if(stringId == application.getResources().getIdentifier("big_files", "string", application.getPackageName())) {
            drawableId = R.drawable.ic_report_black_24dp;
        } else if(stringId == application.getResources().getIdentifier("most_used", "string", application.getPackageName())) {
            drawableId = R.drawable.ic_loyalty_black_24dp;
        } else if(stringId == application.getResources().getIdentifier("pdf_files", "string", application.getPackageName())) {
            drawableId = R.drawable.ic_picture_as_pdf_black_24dp;
        } else if(stringId == application.getResources().getIdentifier("compressed_files", "string", application.getPackageName())) {
            drawableId = R.drawable.ic_archive_black_24dp;
        } else if(stringId == application.getResources().getIdentifier("applications", "string", application.getPackageName())) {
            drawableId = R.drawable.ic_apps_black_24dp;
        } else if(stringId == application.getResources().getIdentifier("new_files", "string", application.getPackageName())) {
            drawableId = R.drawable.ic_av_timer_black_24dp;
        } else if(stringId == application.getResources().getIdentifier("excel_files", "string", application.getPackageName())) {
            drawableId = R.drawable.ic_insert_chart_black_24dp;
        } else if(stringId == application.getResources().getIdentifier("doc_files", "string", application.getPackageName())) {
            drawableId = R.drawable.ic_word_alfa_24dp;
        } else if(stringId == application.getResources().getIdentifier("bluetooth", "string", application.getPackageName())) {
            drawableId = R.drawable.ic_bluetooth_black_24dp;
        } else {
            // Fallback for every category without a built-in icon.
            drawableId = R.drawable.ic_custom_categories_64;
        }

        return drawableId;
    }

    /**
     * Light-coloured counterpart of getCategoryDrawable, with the same order of name comparisons
     * and the same fallback rule, returning the white icon set.
     */
    @Override public int getCategoryWhiteDrawable(int stringId) {

        int drawableId ;

        if(stringId == application.getResources().getIdentifier("images", "string", application.getPackageName())) {
            drawableId = R.drawable.ic_photo_white_24dp;
        } else if(stringId == application.getResources().getIdentifier("videos", "string", application.getPackageName())) {
            drawableId = R.drawable.ic_videocam_white_24dp;
        } else if(stringId == application.getResources().getIdentifier("musics", "string", application.getPackageName())) {
            drawableId = R.drawable.ic_queue_music_white_24dp;
        } else if(stringId == application.getResources().getIdentifier("favourites", "string", application.getPackageName())) {
            drawableId = R.drawable.ic_favorite_border_white_24dp;
        } else if(stringId == application.getResources().getIdentifier("downloads", "string", application.getPackageName())) {
            drawableId = R.drawable.ic_file_download_white_24dp;
        } else if(stringId == application.getResources().getIdentifier("big_files", "string", application.getPackageName())) {
            drawableId = R.drawable.ic_report_white_24dp;
        } else if(stringId == application.getResources().getIdentifier("most_used", "string", application.getPackageName())) {
            drawableId = R.drawable.ic_loyalty_white_24dp;
        } else if(stringId == application.getResources().getIdentifier("pdf_files", "string", application.getPackageName())) {
            drawableId = R.drawable.ic_picture_as_pdf_white_24dp;
        } else if(stringId == application.getResources().getIdentifier("compressed_files", "string", application.getPackageName())) {
            drawableId = R.drawable.ic_archive_white_24dp;
        } else if(stringId == application.getResources().getIdentifier("applications", "string", application.getPackageName())) {
            drawableId = R.drawable.ic_apps_black_24dp;
        } else if(stringId == application.getResources().getIdentifier("new_files", "string", application.getPackageName())) {
            drawableId = R.drawable.ic_av_timer_white_24dp;
        } else if(stringId == application.getResources().getIdentifier("excel_files", "string", application.getPackageName())) {
            drawableId = R.drawable.ic_insert_chart_white_24dp;
        } else if(stringId == application.getResources().getIdentifier("doc_files", "string", application.getPackageName())) {
            drawableId = R.drawable.ic_word_24dp;
        } else if(stringId == application.getResources().getIdentifier("bluetooth", "string", application.getPackageName())) {
            drawableId = R.drawable.ic_bluetooth_white_24dp;
        } else {
            drawableId = R.drawable.ic_custom_categories_white_64;
        }

        return drawableId;
    }

    /**
     * Counts matching audio rows through the media selection without an existence check and
     * without reloading the hidden snapshot.
     */
    @Override public String getMusicCount() {

        int count = 0;

        try {

            Uri uri = Media.EXTERNAL_CONTENT_URI;
            String[] projection = { MediaColumns.DATA };

            Cursor cursor = application.getContentResolver().query(uri, projection, getGeneralSelection(true), null, null);
            if (cursor != null) {
                count = cursor.getCount();
                cursor.close();
            }
        } catch (Exception e) {
            Timber.e(e);
        }

        return String.valueOf(count);
    }

    @Override public Long getImagesSize() {

        Long returnValue = 0L;
        List<FileItem> fileList = getImages("");
        for(FileItem fileItem : fileList) {
            returnValue += fileItem.getSize();
        }

        return returnValue;
    }

    /**
     * Passing null selects the mode that returns every visible audio file, so the result is the
     * total byte length of those files as measured on disk.
     */
    @Override public Long getMusicsSize() {

        Long returnValue = 0L;
        List<FileItem> fileList = getMusics(null);
        for(FileItem fileItem : fileList) {
            returnValue += fileItem.getSize();
        }

        return returnValue;
    }

    /**
     * Uses the null-path mode of getVideos, so every visible video file's on-disk length is added
     * up.
     */
    @Override public Long getVideosSize() {

        Long returnValue = 0L;
        List<FileItem> fileList = getVideos(null);
        for(FileItem fileItem : fileList) {
            returnValue += fileItem.getSize();
        }

        return returnValue;
    }

    /**
     * Runs the apk extension query through getExtensionFiles, so files are matched by MIME type or
     * path suffix, and sums their lengths.
     */
    @Override public Long getAppsSize() {

        Long returnValue = 0L;
        List<FileItem> fileList = getExtensionFiles(new String[]{application.getString(R.string.apk_extension)}, "applications");
        for(FileItem fileItem  : fileList) {
            returnValue += fileItem.getSize();
        }

        return returnValue;
    }

    /**
     * Audio counterpart of getImages with the same three path modes and newest-first order. Every
     * exception is caught and logged, and the cursor is closed in finally.
     */
    @Override public List<FileItem> getMusics(String path) {

        hiddenFileList = hiddenFileDao.loadAll();
        List<FileItem> listOfAllMusics = new ArrayList<>();
        Uri uri = Media.EXTERNAL_CONTENT_URI;
        String[] projection = { MediaColumns.DATA };
        Cursor cursor = null;

        try {
            // The cursor is not null-checked; a null result is caught as an exception and leaves
            // the list empty.
            cursor = application.getContentResolver().query(uri, projection,  getGeneralSelection(true), null, MEDIA_SORT);
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {

                int column_index = cursor.getColumnIndex(MediaColumns.DATA);
                do {

                    String absolutePathOfMusic = cursor.getString(column_index);
                    File file = new File(absolutePathOfMusic);
                    if (file.exists()) {
                        if (path == null) {

                            FileItem fileItem = new FileItem();
                            fileItem.setDirectory(file.isDirectory());
                            fileItem.setName(file.getName());
                            fileItem.setPath(file.getPath());
                            fileItem.setSize(file.length());
                            fileItem.setDataSource(1);
                            fileItem.setDate(new Date(file.lastModified()));

                            if (isHidden(fileItem) || file.isHidden()) {
                                fileItem.setHidden(true);
                            }

                            boolean isHidden = Prefs.getBoolean("isHidden", false);
                            if (!fileItem.isHidden() || isHidden) {
                                listOfAllMusics.add(fileItem);
                            }
                        } else if (path.isEmpty()) {
                            // Folder mode: one unmarked directory entry per parent folder,
                            // previewed by the newest track in it.
                            FileItem fileItem = new FileItem();
                            fileItem.setName(file.getParentFile().getName());
                            fileItem.setPath(file.getParent());
                            fileItem.setDirectory(true);

                            boolean isAdded = false;
                            for (FileItem item : listOfAllMusics) {
                                if (fileItem.getPath().equals(item.getPath())) {
                                    isAdded = true;
                                }
                            }

                            if (!isAdded) {
                                fileItem.setImageUrl(absolutePathOfMusic);
                                listOfAllMusics.add(fileItem);
                            }
                        } else {
                            FileItem fileItem = new FileItem();
                            fileItem.setDirectory(file.isDirectory());
                            fileItem.setName(file.getName());
                            fileItem.setPath(file.getPath());
                            fileItem.setSize(file.length());
                            fileItem.setDataSource(1);
                            fileItem.setDate(new Date(file.lastModified()));

                            if (isHidden(fileItem) || file.isHidden()) {
                                fileItem.setHidden(true);
                            }

                            boolean isHidden = Prefs.getBoolean("isHidden", false);
                            if (!fileItem.isHidden() || isHidden) {
                                if (path.isEmpty() || file.getParent().equals(path)) {
                                    listOfAllMusics.add(fileItem);
                                }
                            }
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return listOfAllMusics;
    }

    /**
     * Dispatches a category name to the matching list method. Only images, videos and music use
     * path as a filter. For favourites, downloads and Bluetooth, a path naming an existing
     * directory means the user is browsing inside it. Any other name is looked up among stored
     * categories and queried by that category's extensions. An unknown name with no stored
     * category returns an empty list, and a null name throws.
     */
    @Override public List<FileItem> getFilesWithResourceId(String categoryName, String path) {

        List<FileItem> fileList = new ArrayList<>();

        if (categoryName.equals("images")) {
            fileList = getImages(path);
        } else if (categoryName.equals("videos")) {
            fileList = getVideos(path);
        } else if (categoryName.equals("musics")) {
            fileList = getMusics(path);
        } else if (path != null && new File(path).isDirectory() && (categoryName.equals("favourites") || categoryName.equals("downloads") || categoryName.equals("bluetooth"))) {
            // This test comes before the plain favourites, downloads and Bluetooth branches, so a
            // directory path lists that folder through a fresh LocalDataSource instead of the
            // category's top-level set.
            fileList = new LocalDataSource().getFiles(path, 0).getFileItemList();
        } else if (categoryName.equals("favourites")) {
            fileList = getFavoriteFiles();
        } else if (categoryName.equals("downloads")) {
            fileList = getDownloads();
        } else if (categoryName.equals("big_files")) {
            fileList = getBigFiles();
        } else if (categoryName.equals("most_used")) {
            fileList = getFrequentlyUsedFiles();
        } else if (categoryName.equals("pdf_files")) {
            fileList = getExtensionFiles(new String[]{application.getString(R.string.pdf_extension)}, "pdf_files");
        } else if (categoryName.equals("compressed_files")) {
            fileList = getExtensionFiles(new String[]{application.getString(R.string.zip_extension)}, "compressed_files");
        } else if (categoryName.equals("applications")) {
            fileList = getApkFiles();
        } else if (categoryName.equals("new_files")) {
            fileList = getLastAddedFiles();
        } else if (categoryName.equals("doc_files")) {
            fileList = getExtensionFiles(new String[]{application.getString(R.string.doc_extension), application.getString(R.string.docx_extension)}, "doc_files");
        } else if (categoryName.equals("excel_files")) {
            fileList = getExtensionFiles(new String[]{application.getString(R.string.excel_extension), application.getString(R.string.excelx_extension)}, "excel_files");
        } else if (categoryName.equals("thrash_bin")) {
            fileList = getTrashBin();
        } else if (categoryName.equals("bluetooth")) {
            fileList = getBluetoothFiles();
        } else if (categoryName.equals("app_manager")) {
            fileList = getInstalleApplications();
        } else {
            // Custom categories are found by name among all stored categories, whether active or
            // not.
            List<Category> categoryList = getCategoryList();
            Category category = CategoryUtils.getCategoryByName(categoryList, categoryName);
            if (category != null) {

                //custom category: query by its comma separated extensions
                if(category.getExtension().contains(",")) {

                    // The stored extensions are split on commas; "mp3, wav" becomes ["mp3", "
                    // wav"], and getExtensionFiles trims each entry.
                    fileList = getExtensionFiles(category.getExtension().split("\\,"), category.getStringName());

                } else {
                    // A single extension is wrapped in a one-element array.
                    fileList = getExtensionFiles(new String[] {category.getExtension()}, category.getStringName());
                }
            }
        }

        return fileList;
    }


    /**
     * Lists only the top-level entries of .trash on the first root. A folder's size is the count
     * of its items. The list is empty when there are no roots or the folder is missing.
     */
    @Override public List<FileItem> getTrashBin() {

        // Reloaded so HiddenFile rows marked since the last call are applied.
        hiddenFileList = hiddenFileDao.loadAll();
        List<FileItem> result = new ArrayList<>();
        // Uses its own LocalDataSource rather than the injected one; getRoots is called twice,
        // once for the empty check and once to read the first root.
        LocalDataSource ds = new LocalDataSource();
        if(!ds.getRoots().isEmpty()) {
            FileItem root = ds.getRoots().get(0);
            File trash = new File(root.getPath(), ".trash");
            // A folder that exists but cannot be listed gives a null listFiles result and an empty
            // list.
            if(trash.isDirectory() && trash.listFiles() != null) {
                for(File item : trash.listFiles()) {
                    FileItem file = new FileItem();
                    file.setDate(FormatUtils.toDate(item.lastModified()));
                    file.setDirectory(item.isDirectory());
                    file.setName(item.getName());
                    file.setPath(item.getPath());
                    // Sizes come from FileUtils.computeSize.
                    file.setSize(FileUtils.computeSize(item, true));
                    // The file system's hidden status is set first; the HiddenFile check below can
                    // only add a hidden mark, never clear one.
                    file.setHidden(item.isHidden());
                    file.setDataSource(1);

                    if (isHidden(file)) {
                        file.setHidden(true);
                    }

                    file.setExtension(FileUtils.getFileExtension(item.getName()));

                    // With the show-hidden preference off, dot-named items in the trash are left
                    // out of the list.
                    boolean isHidden = Prefs.getBoolean("isHidden", false);
                    if (!file.isHidden() || isHidden) {
                        result.add(file);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Counting builds the whole downloads list, including computing every entry's size.
     */
    @Override public String getDownloadsCount() {
        return String.valueOf(getDownloads().size());
    }

    /**
     * Lists the top level of the public Downloads folder through FileUtils.listChildren. The
     * result is empty when that folder is missing.
     */
    @Override public List<FileItem> getDownloads() {

        // Reloaded so recently hidden files are marked correctly.
        hiddenFileList = hiddenFileDao.loadAll();

        // The public Downloads folder on external storage; only its existence is checked before
        // listing.
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        List<FileItem> downloadsList = new ArrayList<>();
        if(downloads.exists()) {
            // Only the top level is listed; subfolders appear as single entries.
            List<File> fileList = FileUtils.listChildren(downloads);
            for(File file : fileList) {

                FileItem fileItem = new FileItem();
                fileItem.setDirectory(file.isDirectory());
                fileItem.setName(file.getName());
                fileItem.setPath(file.getPath());
                // computeSize decides sizes here, so folders get whatever that helper computes.
                fileItem.setSize(FileUtils.computeSize(file, true));
                fileItem.setDataSource(1);
                fileItem.setDate(new Date(file.lastModified()));

                if (isHidden(fileItem) || file.isHidden()) {
                    fileItem.setHidden(true);
                }

                boolean isHidden = Prefs.getBoolean("isHidden", false);
                if (!fileItem.isHidden() || isHidden) {
                    downloadsList.add(fileItem);
                }
            }
        }

        return downloadsList;
    }

    /**
     * Counts the full PDF list, so existence, suffix and hidden filtering all apply.
     */
    @Override public String getPdfFilesCount() {

        List<FileItem> itemList = getExtensionFiles(new String[]{application.getString(R.string.pdf_extension)}, "pdf_files");
        return String.valueOf(itemList.size());
    }

    /**
     * Queries the Files table for the given extensions, newest added first, and post-filters by
     * path suffix. An extension that MimeTypeMap knows is matched on the MIME type column; an
     * unknown one is matched on the path with LIKE. For {"pdf", "xyz"} with "xyz" unknown, the
     * terms are "mime_type =? OR _data LIKE ?" with arguments ["application/pdf", "%.xyz"],
     * followed by the general selection. The category name parameter is not used in the query.
     */
    @Override
    public List<FileItem> getExtensionFiles(String[] extension, String categorName) {

        // Reloaded so hidden marking reflects the current table.
        hiddenFileList = hiddenFileDao.loadAll();
        List<FileItem> returnFileList = new ArrayList<>();

        String[] projection = { FileColumns.DATA };

        StringBuilder selectionBuilder = new StringBuilder();

        // One argument per extension, matching the one placeholder each term adds.
        String[] selectionArgs = new String[extension.length];

        int i = 0;
        // The loop reads and writes extension[i] through the counter, so the caller's array ends
        // up holding the trimmed values.
        for(String ext : extension) {
            // The extension as written, less spaces; one without a known MIME type is matched on
            // the file's path.
            ext = extension[i] = ext.trim();
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            // Values go in as selection arguments, not spliced into the SQL text, so each term has
            // exactly one placeholder.
            String term = mimeType != null ? MediaStore.Files.FileColumns.MIME_TYPE + " =? " : MediaStore.Files.FileColumns.DATA + " LIKE ? ";
            // The first term has no leading OR; the general selection is joined later with " AND
            // ".
            if (i == 0) {
                selectionBuilder.append(term);
            } else {
                selectionBuilder.append(" OR " + term);
            }

            // The argument lines up with the term chosen above: the MIME type, or a "%.ext"
            // pattern for the path.
            selectionArgs[i] = mimeType != null ? mimeType : "%." + ext;
            i++;
        }

        // The general selection is appended once after all the OR terms.
        selectionBuilder.append(" AND " + getGeneralSelection(false));

        Cursor cursor = null;
        try {

            // The cursor is not null-checked; a null result throws, is logged, and yields an empty
            // list.
            cursor = application.getContentResolver().query(Files.getContentUri("external"), projection, selectionBuilder.toString()
                , selectionArgs, FILE_SORT);

            int cnt = cursor.getCount();
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {

                do {

                    // The column index is looked up again for each row; rows without a path are
                    // skipped.
                    String path = cursor.getString(cursor.getColumnIndex(FileColumns.DATA));
                    if (path != null) {

                        //contains comma(like document department)
                        boolean isContains;
                        // If the first entry still holds commas, it is split and used as the
                        // suffix list instead of the whole array.
                        if(extension[0].contains(",")) {
                            String [] item = extension[0].split(",");
                            isContains = contains(item, path);
                        } else {
                            isContains = contains(extension, path);
                        }

                        // A row found by MIME type is kept only if its path also ends with one of
                        // the suffixes; endsWith is case-sensitive, so "REPORT.PDF" does not match
                        // "pdf".
                        if(isContains) {
                            File file = new File(path);

                            if (file.exists()) {

                                FileItem fileItem = new FileItem();
                                fileItem.setDirectory(file.isDirectory());
                                fileItem.setName(file.getName());
                                fileItem.setPath(file.getPath());
                                fileItem.setDataSource(1);
                                fileItem.setSize(file.length());
                                fileItem.setDate(new Date(file.lastModified()));

                                if (isHidden(fileItem) || file.isHidden()) {
                                    fileItem.setHidden(true);
                                }

                                boolean isHidden = Prefs.getBoolean("isHidden", false);
                                if (!fileItem.isHidden() || isHidden) {
                                    returnFileList.add(fileItem);
                                }
                            }
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return returnFileList;
    }

    /**
     * Returns true when the path ends with any of the given strings, and false for an empty array.
     * For {"doc", "docx"} and "/a/report.docx", "doc" fails and "docx" matches. No dot is
     * required, so any path ending in the letters matches.
     */
    private boolean contains(String[] types, String path) {

        boolean isContain = false;
        for(String str : types) {
            // Stops at the first suffix that matches.
            if(path.endsWith(str)) {
                isContain = true;
                break;
            }
        }

        return isContain;
    }

    /**
     *
     * @param mostUsedFile is a one file object
     * @return true if insert or update success
     */
    @Override public boolean insertFrequentlyUsedFile(MostUsedFile mostUsedFile) {

        //check the database for data
        MostUsedFile data = mostUsedFileDao.queryBuilder()
            .where(MostUsedFileDao.Properties.Path.eq(mostUsedFile.getPath())).unique();


        // A path already stored gets its open count raised by one; otherwise the passed object is
        // inserted with a count of 1. Database errors are not caught here, so the method returns
        // true whenever it returns at all.
        if(data != null) {
            //UPDATE
            data.setOpencount(data.getOpencount() + 1);

            mostUsedFileDao.update(data);
        } else {
            //INSERT
            mostUsedFile.setOpencount(1);
            // The caller's object is changed and stored; its count is set to 1 whatever value it
            // held.
            mostUsedFileDao.insert(mostUsedFile);
        }

        return true;
    }

    /**
     * Counts apk files through the extension query, so this can differ from getApkCounts, which
     * matches on a LIKE pattern instead.
     */
    @Override public String getApplicationsCount() {

        List<FileItem> itemList = getExtensionFiles(new String[]{application.getString(R.string.apk_extension)}, "applications");
        return String.valueOf(itemList.size());
    }

    /**
     * Counts the full archive list built from the zip extension resource.
     */
    @Override public String getCompressedFilesCount() {

        List<FileItem> fileItemList = getExtensionFiles(new String[]{application.getString(R.string.zip_extension)}, "compressed_files");
        return String.valueOf(fileItemList.size());
    }

    /**
     * Counts at most 30 newest rows, filtered only by size above zero, so hidden and trash files
     * are included, unlike getLastAddedFiles. The query sits outside any try, so its exceptions
     * reach the caller.
     */
    @Override public String getLastAddedFilesCount() {

        int count = 0;
        String[] projection = { FileColumns.DATA };

        // " LIMIT 30" is appended to the sort order, which the provider places after ORDER BY to
        // cap the rows.
        Cursor cursor = application.getContentResolver().query(Files.getContentUri("external"), projection, FILE_NO_SIZE_SELECTION,
            null, FILE_SORT + " LIMIT 30");

        if(cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }

        return String.valueOf(count);
    }

    /**
     * Takes the 30 newest MediaStore rows that pass the general selection, then keeps only
     * existing regular files that are visible. Directories and missing files are dropped after the
     * limit, so the result can hold fewer than 30 items.
     */
    @Override public List<FileItem> getLastAddedFiles() {

        hiddenFileList = hiddenFileDao.loadAll();
        List<FileItem> newFilesList = new ArrayList<>();
        String[] projection = {FileColumns.DATA};
        Cursor cursor = null;

        try {

            // The row limit rides on the sort string in the same way as in the count method above.
            cursor = application.getContentResolver()
                .query(Files.getContentUri("external"), projection, getGeneralSelection(false),
                    null, FILE_SORT + " LIMIT 30");
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {

                do {
                    String path = cursor.getString(cursor.getColumnIndex(FileColumns.DATA));
                    if(path != null) {
                        File file = new File(path);
                        // isFile excludes directories, so every item built here has its directory
                        // flag false.
                        if(file.exists() && file.isFile()) {

                            FileItem fileItem = new FileItem();
                            fileItem.setDirectory(file.isDirectory());
                            fileItem.setName(file.getName());
                            fileItem.setPath(file.getPath());
                            fileItem.setDataSource(1);
                            fileItem.setSize(file.length());
                            fileItem.setDate(new Date(file.lastModified()));

                            if (isHidden(fileItem) || file.isHidden()) {
                                fileItem.setHidden(true);
                            }

                            // This list reads the show-hidden flag from the default
                            // SharedPreferences rather than through Prefs, and fetches the
                            // preferences again for each row.
                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(GmFileManagerApplication.getAppContext());
                            boolean isHidden = sharedPreferences.getBoolean("isHidden", false);
                            if (!fileItem.isHidden() || isHidden) {
                                newFilesList.add(fileItem);
                            }
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return newFilesList;
    }

    /**
     * Updates all given rows in one transaction; returns true only if the whole call succeeds,
     * otherwise it logs the error and returns false.
     */
    @Override public boolean updateCategoryList(List<Category> categoryList) {

        boolean result = false;

        try {
            // The transaction applies every update or none of them, so a failure leaves the stored
            // order unchanged.
            categoryDao.updateInTx(categoryList);
            result = true;
        } catch (Exception ex) {
            Timber.e(ex);
        }

        return result;
    }

    /**
     * Returns categories whose active flag is 1, in ascending categoryOrder; orders 3, 1, 2 come
     * back as 1, 2, 3. Collections.sort is stable, so equal orders keep the query's order.
     */
    @Override public List<Category> getActiveCategoryList() {

        List<Category> categoryList = categoryDao.queryBuilder().where(CategoryDao.Properties.IsActive.eq(1)).list();

        // Returns -1, 0 or 1 by comparing o1's order with o2's, giving ascending order.
        Comparator<Category> comp = new Comparator<Category>() {

            @Override public int compare(Category o1, Category o2) {

                int returnValue;
                if(o2.getCategoryOrder() > o1.getCategoryOrder()) {
                    returnValue = -1;
                } else if (o2.getCategoryOrder() < o1.getCategoryOrder()) {
                    returnValue = 1;
                } else {
                    returnValue = 0;
                }

                return returnValue;
            }
        };

        // Sorts the list returned by the query in place.
        Collections.sort(categoryList, comp);

        return categoryList;
    }

    /**
     * Same ascending categoryOrder sort as the active list, applied to every stored category.
     */
    @Override public List<Category> getCategoryList() {

        List<Category> categoryList = categoryDao.loadAll();

        Comparator<Category> comp = new Comparator<Category>() {

            @Override public int compare(Category o1, Category o2) {

                int returnValue;
                if(o2.getCategoryOrder() > o1.getCategoryOrder()) {
                    returnValue = -1;
                } else if (o2.getCategoryOrder() < o1.getCategoryOrder()) {
                    returnValue = 1;
                } else {
                    returnValue = 0;
                }

                return returnValue;
            }
        };

        Collections.sort(categoryList, comp);

        return categoryList;
    }

    /**
     * Returns true whenever the update returns; DAO exceptions are not caught here.
     */
    @Override public boolean updateCategory(Category category) {

        categoryDao.update(category);
        return true;
    }

    /**
     * Offers the doc and excel categories when no stored row has those names. The objects are
     * inactive, carry the string resource ID found by name, and are not saved here, so the caller
     * must insert them. Returns an empty list when both already exist, or when a lookup throws.
     */
    @Override public List<Category> getNewCategoryList() {

        List<Category> categoryList = new ArrayList<>();

        try {

            //search for doc files
            Category docDB = categoryDao.queryBuilder()
                .where(CategoryDao.Properties.StringName.eq("doc_files")).unique();

            // unique returns null when no row has this name, which is the case that adds the
            // offer.
            if(docDB == null) {

                Category doc = new Category();
                doc.setIsActive(0);
                // The ID is looked up by resource name; getIdentifier returns 0 if no string with
                // that name exists.
                doc.setStringId(application.getResources().getIdentifier("doc_files", "string", application.getPackageName()));
                doc.setStringName("doc_files");

                categoryList.add(doc);
            }

            //search for excel files
            Category excelDb = categoryDao.queryBuilder()
                .where(CategoryDao.Properties.StringName.eq("excel_files")).unique();

            // Checked separately, so either category can be offered without the other.
            if(excelDb == null) {

                Category excel = new Category();
                excel.setIsActive(0);
                excel.setStringId(application.getResources().getIdentifier("excel_files", "string", application.getPackageName()));
                excel.setStringName("excel_files");

                categoryList.add(excel);
            }

        } catch (Exception e) {
            Timber.e(e);
        }

        return categoryList;
    }

    /**
     * Inserts a category after all others by giving it the highest stored categoryOrder plus one;
     * if the highest is 7 the new one gets 8. With an empty table the caller's order is kept.
     * Returns false if the query or insert throws.
     */
    @Override public boolean insertCategory(Category category) {

        boolean isInsert;

        try {

            isInsert = true;

            // Loads every category sorted by order descending only to read the first element.
            List<Category> latestCategory = categoryDao.queryBuilder().orderDesc(CategoryDao.Properties.CategoryOrder).list();

            // The null and empty checks keep the caller's order when nothing is stored yet.
            if(latestCategory != null && !latestCategory.isEmpty()) {

                //the list is sorted desc so get first item to get latest
                category.setCategoryOrder(latestCategory.get(0).getCategoryOrder() + 1);
            }

            // The order must be set before insert, because the stored row is not updated
            // afterwards.
            categoryDao.insert(category);

        } catch (Exception e) {
            isInsert = false;
            Timber.e(e);
        }

        return isInsert;
    }

    @Override public String getDocFilesCount() {
        List<FileItem> itemList = getExtensionFiles(new String[] {application.getString(R.string.doc_extension), application.getString(R.string.docx_extension)}, "doc_files");
        return String.valueOf(itemList.size());
    }

    @Override public String getExcelFilesCount() {
        List<FileItem> itemList = getExtensionFiles(new String[] {application.getString(R.string.excel_extension), application.getString(R.string.excelx_extension)}, "excel_files");
        return String.valueOf(itemList.size());
    }

    /**
     * Get passive category list from Database
     * @return Category list
     */
    @Override public List<Category> getPassiveCategoryList() {

        // Starts as an empty list so a failed query still returns a non-null list.
        List<Category> categoryList = new ArrayList<>();

        try {
            categoryList = categoryDao.queryBuilder()
                .where(CategoryDao.Properties.IsActive.eq(0)).list();
        } catch (Exception e) {
            Timber.e(e);
        }

        return categoryList;
    }

    /**
     * Vibration defaults to on when the preference was never set.
     */
    @Override public boolean getIsVibrate() {

        return Prefs.getBoolean("isVibrate", true);
    }

    /**
     * Lists user-installed apps as file items: apps whose system flag is clear are collected with
     * label, package, base APK size, APK path, icon and first install time, then converted and
     * sorted through SortUtils. Any failure not caught inside the loop is logged and leaves only
     * what the second loop had added, which is nothing if the first loop threw.
     */
    @Override public List<FileItem> getInstalleApplications() {

        List<FileItem> appFileList = new ArrayList<FileItem>();

        try {

            List<AppInfo> applicationInfoList = new ArrayList<AppInfo>();
            PackageManager packageManager = application.getPackageManager();
            // The 0 flags value asks PackageManager for the applications without extra data.
            List<ApplicationInfo> appList = packageManager.getInstalledApplications(0);

            for (ApplicationInfo info : appList) {

                // FLAG_SYSTEM set means the app ships with the system image; such apps are
                // skipped.
                if((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {

                    AppInfo appInfo = new AppInfo();
                    String name = packageManager.getApplicationLabel(info).toString();

                    appInfo.setName(name);
                    appInfo.setPackageName(info.packageName);
                    // Measures only the file at sourceDir, the base APK.
                    appInfo.setSize(new File(info.sourceDir).length());
                    appInfo.setApkPath(info.sourceDir);
                    appInfo.setIcon(info.loadIcon(packageManager));

                    try {
                        // If the package cannot be found, the install date keeps its default and
                        // the item's date falls back to that value.
                        PackageInfo packageInfo = packageManager.getPackageInfo(info.packageName, 0);
                        appInfo.setInstallDate(packageInfo.firstInstallTime);
                    } catch (PackageManager.NameNotFoundException e) {
                        Timber.e(e);
                    }

                    applicationInfoList.add(appInfo);
                }
            }

            // A second pass turns each collected AppInfo into a FileItem, so an exception in the
            // first pass leaves the result empty.
            for (AppInfo appInfo : applicationInfoList) {

                FileItem fileItem = new FileItem();
                // The path is not a file path; it joins "app_manager" and the app label, so two
                // apps with the same label get the same path.
                fileItem.setPath("app_manager" + appInfo.getName());
                fileItem.setName(appInfo.getName());
                fileItem.setPackageName(appInfo.getPackageName());
                fileItem.setSize(appInfo.getSize());
                fileItem.setInstallDate(appInfo.getInstallDate());
                // The icon is drawn into a bitmap at its intrinsic width and height.
                fileItem.setThumbnail(FormatUtils.drawableToBitmap(appInfo.getIcon(), appInfo.getIcon().getIntrinsicWidth(), appInfo.getIcon().getIntrinsicHeight()));
                fileItem.setDirectory(true);
                fileItem.setDate(new Date(appInfo.getInstallDate()));
                fileItem.setDataSource(1);
                fileItem.setApkPath(appInfo.getApkPath());

                appFileList.add(fileItem);
            }

            // The list is sorted in place before it is returned.
            SortUtils.sortFiles(appFileList, 0);

        } catch (Exception e) {
            Timber.e(e);
        }

        return appFileList;
    }
}
