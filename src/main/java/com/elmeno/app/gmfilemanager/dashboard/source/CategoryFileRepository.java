package com.elmeno.app.gmfilemanager.dashboard.source;

import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.core.DataSource;
import com.elmeno.app.gmfilemanager.model.AppEntry;
import com.elmeno.app.gmfilemanager.model.FileItem;
import com.elmeno.app.gmfilemanager.db.Category;
import com.elmeno.app.gmfilemanager.db.CategoryDao;
import com.elmeno.app.gmfilemanager.db.DaoSession;
import com.elmeno.app.gmfilemanager.db.Favorite;
import com.elmeno.app.gmfilemanager.db.FavoriteDao;
import com.elmeno.app.gmfilemanager.db.HiddenFile;
import com.elmeno.app.gmfilemanager.db.HiddenFileDao;
import com.elmeno.app.gmfilemanager.db.MostUsedFile;
import com.elmeno.app.gmfilemanager.db.MostUsedFileDao;
import com.elmeno.app.gmfilemanager.utils.CategoryUtils;
import com.elmeno.app.gmfilemanager.utils.FileUtils;
import com.elmeno.app.gmfilemanager.utils.FormatUtils;
import com.elmeno.app.gmfilemanager.utils.SortUtils;
import com.pixplicity.easyprefs.library.Prefs;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

public class CategoryFileRepository implements DashboardDataSource {
    /**
     * Gives the storage roots; the first root is the base for the .trash folder used by
     * trashExclusionClause and getFavoriteFiles.
     */
    @Inject
    DataSource storageManager;
    /**
     * Source of the four DAOs that the constructor captures; null until injection has run.
     */
    @Inject
    DaoSession daoSession;
    @Inject
    GmFileManagerApplication app;
    /**
     * Used here only to store the large-file count under "bigfilecount"; the other flags are read
     * through Prefs.
     */
    @Inject
    SharedPreferences prefs;
    private CategoryDao categoryDao;
    /**
     * Snapshot of every HiddenFile row, read by isFileSelected. It does not follow later table
     * changes on its own, so most listing methods call loadAll first; listApks and
     * listBluetoothFiles use whatever snapshot was loaded last.
     */
    private List<HiddenFile> hiddenFiles;
    private FavoriteDao favoriteDao;
    private MostUsedFileDao mostUsedFileDao;
    private HiddenFileDao hiddenFileDao;

    /**
     * Injection has to come first: daoSession is filled in by the app component, and the DAO lines
     * below dereference it.
     */
    public CategoryFileRepository() {
        ((GmFileManagerApplication) GmFileManagerApplication
                .getAppContext()).getAppComponent()
                .inject(this);
        this.mostUsedFileDao = daoSession.getMostUsedFileDao();
        this.categoryDao = daoSession.getCategoryDao();
        this.favoriteDao = daoSession.getFavoriteDao();
        this.hiddenFileDao = daoSession.getHiddenFileDao();
        // Initial snapshot, so isFileSelected has a list even when the first call goes to a method
        // that does not reload it.
        this.hiddenFiles = this.hiddenFileDao.loadAll();
    }

    /**
     * Builds an optional " AND _data NOT LIKE ..." fragment that keeps the
     * first storage root's .trash folder out of MediaStore-backed queries.
     *
     * @return the clause, or null when no root is available
     */
    private String trashExclusionClause() {
        // Any failure while reading the roots only drops the clause; the query still runs without
        // it.
        try {
            List<FileItem> roots = storageManager.getRoots();
            if (roots.isEmpty()) return null;
            // The root item's name holds its path. For "/storage/emulated/0" the clause becomes "
            // AND _data NOT LIKE '/storage/emulated/0/.trash%'". A quote in the path is doubled,
            // so "/x'y" becomes '/x''y' and the SQL literal stays closed.
            String root = roots.get(0).getName();
            // root + "/.trash" prefix-matched via LIKE. Closing "%" catches nested children.
            return " AND _data NOT LIKE '" + root.replace("'", "''") + "/.trash%'";
        } catch (Exception e) {
            Timber.e(e);
            // A null result tells buildMediaSelection to skip the trash exclusion and keep the
            // rest of the selection.
            return null;
        }
    }

    /**
     * Lists the .apk files known to the MediaStore, newest first.
     *
     * @return a list of the apk files found
     */
    public List<FileItem> listApks() {
        // Stays empty when the query fails or returns no rows; an exception partway through
        // returns the items added so far.
        List<FileItem> items = new ArrayList<>();
        try {
            String[] projection = {MediaStore.Files.FileColumns.DATA};
            String sortOrder = MediaStore.Files.FileColumns.DATE_ADDED + " DESC";
            // Uses the Files-table form of the selection (with the dot-title filter) and adds a
            // suffix match, e.g. "_size > 0 AND title NOT LIKE '.%' ... AND _data LIKE '%.apk'".
            String selection = buildMediaSelection(false) + " AND " + MediaStore.Files.FileColumns.DATA + " LIKE '%.apk'";
            // The "external" Files table holds rows of every file type, unlike the Images, Video
            // and Audio tables used elsewhere.
            Uri uri = MediaStore.Files.getContentUri("external");
            Cursor cursor = GmFileManagerApplication.getAppContext().getContentResolver().query(uri, projection, selection, null, sortOrder);
            // The count and moveToFirst checks guard the do-while, which would otherwise read a
            // row from an empty cursor.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                int cursorIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                do {
                    // A null DATA value becomes "", and new File("").exists() is false, so that
                    // row is skipped.
                    String filePath = "";
                    if (cursor.getString(cursorIndex) != null) {
                        filePath = cursor.getString(cursorIndex);
                    }
                    File file = new File(filePath);
                    // MediaStore rows can outlive their files; the exists check drops rows whose
                    // file has gone.
                    if (file.exists()) {
                        FileItem fileItem = new FileItem();
                        fileItem.setDirectory(file.isDirectory());
                        // path gets the bare name and name the full path. isFileSelected compares
                        // HiddenFile paths against getName, so the full path has to stay in name.
                        fileItem.setPath(file.getName());
                        fileItem.setName(file.getPath());
                        fileItem.setCount(1);
                        fileItem.setSize(file.length());
                        fileItem.setModifiedDate(new Date(file.lastModified()));
                        // An item counts as selected when the database marks it hidden or the file
                        // system reports it hidden (on Android, a name starting with a dot).
                        if (isFileSelected(fileItem) || file.isHidden()) {
                            fileItem.setSelected(true);
                        }
                        boolean isHide = Prefs.getBoolean("isHidden", false);
                        // With isHidden off only unselected items are kept; with it on every item
                        // is kept and still carries its selected flag.
                        if (!fileItem.isSelected() || isHide) {
                            items.add(fileItem);
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Timber.e(e);
        }
        return items;
    }

    @Override
    public String getLabel() {
        // Returns the apk count as text by running the full listApks, so it costs as much as
        // building the list.
        return String.valueOf(listApks().size());
    }

    /**
     * true is passed for the Images, Video and Audio tables and false for the Files table. Example
     * with isHidden off, flag false, one hidden path /a/x.txt and root /r: "_size > 0 AND title
     * NOT LIKE '.%' AND _data != '/a/x.txt' AND _data NOT LIKE '/r/.trash%'".
     */
    private String buildMediaSelection(boolean addMediaTypeSelection) {
        try {
            // "_size > 0" excludes rows whose size is 0 or NULL, since NULL > 0 is not true in
            // SQL.
            StringBuilder selection = new StringBuilder(MediaStore.Files.FileColumns.SIZE + " > 0");
            boolean isHide = Prefs.getBoolean("isHidden", false);
            // With isHidden on, neither the dot-title filter nor the hidden-path clause is added,
            // so hidden rows come back; the trash exclusion applies either way.
            if (!isHide) {
                if (!addMediaTypeSelection) {
                    // Drops rows whose title starts with a dot, which is added only for
                    // Files-table queries.
                    selection.append(" AND title NOT LIKE '.%'");
                }
                // An empty string here, when no path is marked hidden, appends nothing.
                String clause = hiddenFilesClause();
                selection.append(clause);
            }
            String trashClause = trashExclusionClause();
            if (trashClause != null) {
                selection.append(trashClause);
            }
            return selection.toString();
        } catch (Exception e) {
            Timber.e(e);
        }
        // Reached only after an exception.
        return null;
    }

    /**
     * Reads the table fresh rather than the hiddenFiles snapshot and emits one "!=" term per
     * hidden path. Two hidden paths /a/x.jpg and /b/y.mp4 give " AND _data != '/a/x.jpg' AND _data
     * != '/b/y.mp4'". The clause grows with the number of hidden rows, and quotes in paths are
     * doubled as in trashExclusionClause.
     */
    private String hiddenFilesClause() {
        try {
            StringBuilder selection = new StringBuilder();
            //tum gizli dosyalari getir
            List<HiddenFile> hiddenFilesMap = this.hiddenFileDao.queryBuilder().where(HiddenFileDao.Properties.IsHidden.eq(1)).list();
            // Only rows with IsHidden equal to 1 are turned into exclusions; rows with any other
            // value stay in the table but filter nothing.
            if (hiddenFilesMap != null) {
                for (HiddenFile hiddenFile : hiddenFilesMap) {
                    String filePath = hiddenFile.getPath();
                    selection.append(" AND " + MediaStore.Files.FileColumns.DATA + " != '" + filePath.replace("'", "''") + "'");
                }
            }
            return selection.toString();
        } catch (Exception e) {
            Timber.e(e);
        }
        return null;
    }

    @Override
    public String getPath2() {
        // Returns the number of Images rows that pass the shared selection, as text. It counts
        // cursor rows without checking that the files exist or whether they are hidden on disk, so
        // it can differ from listImages(null).size().
        this.hiddenFiles = this.hiddenFileDao.loadAll();
        int count = 0;
        try {
            Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {MediaStore.Images.Media.DATA};
            String selection = buildMediaSelection(true);
            Cursor imagecursor = this.app.getContentResolver().query(imageUri, projection, selection, null, null);
            if (imagecursor != null) {
                // count stays 0 when the query returns null or throws.
                count = imagecursor.getCount();
            }
            if (imagecursor != null && !imagecursor.isClosed()) {
                imagecursor.close();
            }
        } catch (Exception e) {
            Timber.e(e);
        }
        return String.valueOf(count);
    }

    @Override
    public boolean isFileSelected(FileItem fileItem) {
        // Linear scan of the snapshot. It is true only when a row has the same path as the item's
        // name and IsHidden is 1: a row "/s/a.jpg" with IsHidden 1 matches an item named
        // "/s/a.jpg", and the same row with IsHidden 0 does not.
        for (HiddenFile hiddenFile : this.hiddenFiles) {
            boolean hasSameFile = hiddenFile.getPath().equals(fileItem.getName());
            Boolean isHidden = hiddenFile.getIsHidden().intValue() == 1;
            if (isHidden && hasSameFile) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean containsPath(String path) {
        // Any failure in the lookup is logged, and the path is reported as not a favourite.
        try {
            List<Favorite> lstDirAll = this.favoriteDao
                    .queryBuilder()
                    .where(FavoriteDao.Properties.Path.eq(path))
                    .list();
            // The query already filters by path; the loop re-checks exact String equality and
            // returns true on the first hit.
            for (Favorite dr : lstDirAll) {
                if (path.equals(dr.getPath())) {
                    return true;
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        }
        return false;
    }

    /**
     * Lists the files in the Bluetooth folder; the folder is searched once
     * and its path is remembered in the preferences.
     *
     * @return the files found
     */
    public List<FileItem> listBluetoothFiles() {
        // Searches for the folder only when no path is stored, then lists just its top level.
        List<FileItem> fileList = new ArrayList<>();
        try {
            // The preference key must stay exactly as written, because the stored folder path is
            // read and written under it; an empty value means no folder has been found yet.
            String deviceName = Prefs.getString("bluetoohPath", "");
            List<File> roots;
            if ("".equals(deviceName)) {
                // Searches from the external storage root for directories named "bluetooth"; only
                // the first match is used.
                roots = FileUtils.findDirectoriesNamed(Environment.getExternalStorageDirectory(), "bluetooth");
            } else {
                roots = new ArrayList<>();
                roots.add(new File(deviceName));
            }
            // No match leaves the list empty and stores nothing, so the search runs again on the
            // next call.
            if (roots.isEmpty()) {
                return fileList;
            }
            File externalStorageRoot = roots.get(0);
            // The path is stored only right after a search, so later calls skip the search. If the
            // stored folder is later removed, exists() is false and the result is empty with no
            // new search.
            if ("".equals(deviceName)) {
                Prefs.putString("bluetoohPath", externalStorageRoot.getPath());
            }
            if (externalStorageRoot.exists()) {
                // Only direct children are listed; subfolders are not descended into.
                for (File file : FileUtils.listChildren(externalStorageRoot)) {
                    final FileItem item = new FileItem();
                    item.setCount(1);
                    item.setPath(file.getName());
                    item.setSize(file.length());
                    item.setName(file.getPath());
                    item.setDirectory(item.isDirectory());
                    item.setModifiedDate(new Date(file.lastModified()));
                    // The label carries the file extension.
                    item.setLabel(FileUtils.getFileExtension(file.getPath()));
                    if (isFileSelected(item) || file.isHidden()) {
                        item.setSelected(true);
                    }
                    boolean isHide = Prefs.getBoolean("isHidden", false);
                    if (!item.isSelected() || isHide) {
                        fileList.add(item);
                    }
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        }
        return fileList;
    }

    @Override
    public String getSortOrder() {
        // Returns the Bluetooth folder's item count as text by running listBluetoothFiles.
        return String.valueOf(listBluetoothFiles().size());
    }

    /**
     * path selects the mode: null gives every image as a flat list, "" gives one folder item per
     * distinct parent directory, and any other value gives only the images directly inside that
     * directory.
     */
    public List<FileItem> listImages(String path) {
        Cursor imagecursor = null;
        List<FileItem> items = null;
        this.hiddenFiles = this.hiddenFileDao.loadAll();
        try {
            items = new ArrayList<>();
            Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // The projection order matters: the column indexes below are looked up by position 0
            // to 4 of this array.
            String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.LATITUDE, MediaStore.Images.Media.LONGITUDE};
            String selection = buildMediaSelection(true);
            String sortOrder = MediaStore.Files.FileColumns.DATE_ADDED + " DESC";
            imagecursor = this.app.getContentResolver().query(imageUri, projection, selection, null, sortOrder);
            // Rows arrive newest first because of the DATE_ADDED DESC sort order.
            if (imagecursor != null && imagecursor.getCount() > 0 && imagecursor.moveToFirst()) {
                int pathColumn = imagecursor.getColumnIndex(projection[0]);
                int heightColumn = imagecursor.getColumnIndex(projection[1]);
                int widthColumn = imagecursor.getColumnIndex(projection[2]);
                int latitudeColumn = imagecursor.getColumnIndex(projection[3]);
                int longitudeColumn = imagecursor.getColumnIndex(projection[4]);
                do {
                    String filePath = "";
                    if (imagecursor.getString(pathColumn) != null) {
                        filePath = imagecursor.getString(pathColumn);
                    }
                    // Height and width are read as strings straight from the cursor and may be
                    // null.
                    String height = imagecursor.getString(heightColumn);
                    String width = imagecursor.getString(widthColumn);
                    File file = new File(filePath);
                    if (file.exists()) {
                        if (path == null) {
                            FileItem fileItem = new FileItem();
                            fileItem.setDirectory(file.isDirectory());
                            fileItem.setPath(file.getName());
                            fileItem.setName(file.getPath());
                            fileItem.setSize(file.length());
                            fileItem.setCount(1);
                            fileItem.setModifiedDate(new Date(file.lastModified()));
                            // Width is kept in title and height in fileType, so anything showing
                            // dimensions has to read those two fields.
                            fileItem.setTitle(width);
                            fileItem.setFileType(height);
                            if (isFileSelected(fileItem) || file.isHidden()) {
                                fileItem.setSelected(true);
                            }
                            boolean isHide = Prefs.getBoolean("isHidden", false);
                            if (!fileItem.isSelected() || isHide) {
                                items.add(fileItem);
                            }
                        } else if (path.isEmpty()) {
                            FileItem fileItem = new FileItem();
                            fileItem.setPath(file.getParentFile().getName());
                            fileItem.setName(file.getParent());
                            fileItem.setDirectory(true);
                            boolean isFolderAdd = false;
                            // Linear search over the items so far; the loop keeps running after a
                            // match.
                            for (FileItem folderItem : items) {
                                if (fileItem.getName().equals(folderItem.getName())) {
                                    isFolderAdd = true;
                                }
                            }
                            if (!isFolderAdd) {
                                fileItem.setParentName(filePath);
                                items.add(fileItem);
                            }
                        } else {
                            FileItem fileItem = new FileItem();
                            fileItem.setDirectory(file.isDirectory());
                            fileItem.setPath(file.getName());
                            fileItem.setName(file.getPath());
                            fileItem.setParentName(file.getPath());
                            fileItem.setSize(file.length());
                            fileItem.setCount(1);
                            fileItem.setModifiedDate(new Date(file.lastModified()));
                            fileItem.setTitle(width);
                            fileItem.setFileType(height);
                            if (isFileSelected(fileItem) || file.isHidden()) {
                                fileItem.setSelected(true);
                            }
                            boolean isHide = Prefs.getBoolean("isHidden", false);
                            // The parent test is exact string equality. "/p/A" matches /p/A/1.jpg,
                            // but "/p/A/" matches nothing, since File.getParent returns no
                            // trailing slash.
                            if ((!fileItem.isSelected() || isHide) && (path.isEmpty() || file.getParent().equals(path))) {
                                items.add(fileItem);
                            }
                        }
                    }
                } while (imagecursor.moveToNext());
            }
        } catch (IllegalArgumentException e) {
            Timber.e(e);
        } finally {
            if (imagecursor != null && !imagecursor.isClosed()) {
                imagecursor.close();
            }
        }
        return items;
    }

    @Override
    public String getFilterText() {
        // Returns the number of Video rows that pass the shared selection, as text, counting rows
        // without checking that the files exist.
        int count = 0;
        try {
            this.hiddenFiles = this.hiddenFileDao.loadAll();
            Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {MediaStore.Video.Media.DATA};
            String selection = buildMediaSelection(true);
            Cursor videocursor = this.app.getContentResolver().query(videoUri, projection, selection, null, null);
            if (videocursor != null) {
                count = videocursor.getCount();
            }
            if (videocursor != null && !videocursor.isClosed()) {
                videocursor.close();
            }
        } catch (Exception e) {
            Timber.e(e);
        }
        return String.valueOf(count);
    }

    /**
     * Same three path modes as listImages (null, "", one folder), without the width and height
     * fields.
     */
    public List<FileItem> listVideos(String path) {
        List<FileItem> items = new ArrayList<>();
        Cursor videocursor = null;
        this.hiddenFiles = this.hiddenFileDao.loadAll();
        try {
            Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {MediaStore.Video.Media.DATA};
            String selection = buildMediaSelection(true);
            String sortOrder = MediaStore.Video.VideoColumns.DATE_ADDED + " DESC";

            videocursor = this.app.getContentResolver()
                    .query(videoUri, projection,
                            selection,
                            null,
                            sortOrder);
            if (videocursor.getCount() > 0 && videocursor.moveToFirst()) {
                int pathColumn = videocursor.getColumnIndex(projection[0]);
                do {
                    String filePath = videocursor.getString(pathColumn);
                    File file = new File(filePath);
                    if (file.exists()) {
                        if (path == null) {
                            FileItem fileItem = new FileItem();
                            fileItem.setDirectory(file.isDirectory());
                            fileItem.setPath(file.getName());
                            fileItem.setName(file.getPath());
                            fileItem.setSize(file.length());
                            fileItem.setCount(1);
                            fileItem.setModifiedDate(new Date(file.lastModified()));
                            if (isFileSelected(fileItem) || file.isHidden()) {
                                fileItem.setSelected(true);
                            }
                            boolean isHide = Prefs.getBoolean("isHidden", false);
                            if (!fileItem.isSelected() || isHide) {
                                items.add(fileItem);
                            }
                        } else if (path.isEmpty()) {
                            // Folder mode dedupes by parent path; parentName keeps the newest
                            // video path seen for each folder.
                            FileItem fileItem = new FileItem();
                            fileItem.setPath(file.getParentFile().getName());
                            fileItem.setName(file.getParent());
                            fileItem.setDirectory(true);
                            boolean isFolderAdd = false;
                            for (FileItem item : items) {
                                if (fileItem.getName().equals(item.getName())) {
                                    isFolderAdd = true;
                                }
                            }
                            if (!isFolderAdd) {
                                fileItem.setParentName(filePath);
                                items.add(fileItem);
                            }
                        } else {
                            FileItem fileItem = new FileItem();
                            fileItem.setDirectory(file.isDirectory());
                            fileItem.setPath(file.getName());
                            fileItem.setName(file.getPath());
                            fileItem.setSize(file.length());
                            fileItem.setCount(1);
                            fileItem.setModifiedDate(new Date(file.lastModified()));
                            if (isFileSelected(fileItem) || file.isHidden()) {
                                fileItem.setSelected(true);
                            }
                            boolean isHide = Prefs.getBoolean("isHidden", false);
                            // Exact parent match, as in listImages: a trailing slash in path
                            // matches no file.
                            if ((!fileItem.isSelected() || isHide) && (path.isEmpty() || file.getParent().equals(path))) {
                                items.add(fileItem);
                            }
                        }
                    }
                } while (videocursor.moveToNext());
            }
        } catch (Exception e) {
            // Any exception is logged and the items built so far are returned.
            Timber.e(e);
        } finally {
            if (videocursor != null && !videocursor.isClosed()) {
                videocursor.close();
            }
        }
        return items;
    }

    // counts the files larger than 100 MB and remembers the count in the preferences
    @Override
    public String getSearchQuery() {
        // 104857600 bytes is 100 × 1024 × 1024. The selection starts "_size > 104857600 AND _size
        // > 0 ...", so the shared selection's own size test is already implied.
        int count = 0;
        try {
            String[] projection = {MediaStore.Files.FileColumns.DATA};
            String selection = MediaStore.Files.FileColumns.SIZE + " > 104857600 AND " + buildMediaSelection(false);
            Cursor cursor = this.app.getContentResolver().query(MediaStore.Files.getContentUri("external"), projection, selection, null, null);
            if (cursor != null) {
                count = cursor.getCount();
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            Timber.e(e);
        }
        // Stored even when the query failed and count is 0, so the preference always holds the
        // last computed value.
        this.prefs.edit().putInt("bigfilecount", count).apply();
        return String.valueOf(count);
    }

    // lists the files larger than 100 MB, newest first
    @Override
    public List<FileItem> getRecentFiles() {
        try {
            // Falls back to an empty snapshot so isFileSelected has a list to scan even when
            // loading fails.
            this.hiddenFiles = this.hiddenFileDao.loadAll();
        } catch (Exception e) {
            this.hiddenFiles = new ArrayList<>();
            Timber.d(e);
        }
        List<FileItem> items = new ArrayList<>();
        String[] projection = {MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.TITLE};
        // Same selection as getSearchQuery, so the rows match the stored count; this list also
        // drops hidden items, so its size can be smaller.
        String selection = MediaStore.Files.FileColumns.SIZE + " > 104857600 AND " + buildMediaSelection(false);
        Cursor cursor = null;
        try {
            String sortOrder = MediaStore.Files.FileColumns.DATE_ADDED + " DESC";
            cursor = this.app.getContentResolver()
                    .query(MediaStore.Files.getContentUri("external"), projection, selection, null, sortOrder);
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    // The DATA column index is looked up again on every row.
                    final String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                    if (filePath != null) {
                        // There is no exists check: a missing file gets length 0 and a modified
                        // date of 0 from java.io.File.
                        final File file = new File(filePath);
                        FileItem fileItem = new FileItem();
                        fileItem.setDirectory(false);
                        fileItem.setSize(file.length());
                        fileItem.setLabel(FileUtils.getFileExtension(file.getPath()));
                        fileItem.setPath(file.getName());
                        fileItem.setName(file.getPath());
                        fileItem.setCount(1);
                        fileItem.setModifiedDate(new Date(file.lastModified()));
                        if (isFileSelected(fileItem) || file.isHidden()) {
                            fileItem.setSelected(true);
                        }
                        boolean isHide = Prefs.getBoolean("isHidden", false);
                        if (!fileItem.isSelected() || isHide) {
                            items.add(fileItem);
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return items;
    }

    @Override
    public String getIconName() {
        // Returns the most-opened count as text by running listMostUsed, which can also delete
        // stale rows.
        return String.valueOf(listMostUsed().size());
    }

    // the 30 most opened files; entries whose file no longer exists are removed
    public List<FileItem> listMostUsed() {
        // The 30 rows with the highest opencount, highest first. This query runs outside the try,
        // so a database failure reaches the caller.
        List<MostUsedFile> mostUsedFiles = this.mostUsedFileDao.queryBuilder()
                .orderDesc(MostUsedFileDao.Properties.Opencount)
                .limit(30)
                .list();
        List<FileItem> items = new ArrayList<>();
        try {
            this.hiddenFiles = this.hiddenFileDao.loadAll();
            for (MostUsedFile mostUsedFile : mostUsedFiles) {
                final File file = new File(mostUsedFile.getPath());
                if (file.exists()) {
                    FileItem fileItem = new FileItem();
                    fileItem.setDirectory(false);
                    fileItem.setSize(file.length());
                    fileItem.setLabel(FileUtils.getFileExtension(file.getPath()));
                    fileItem.setPath(file.getName());
                    fileItem.setName(file.getPath());
                    fileItem.setCount(1);
                    fileItem.setModifiedDate(new Date(file.lastModified()));
                    if (isFileSelected(fileItem) || file.isHidden()) {
                        fileItem.setSelected(true);
                    }
                    boolean isHide = Prefs.getBoolean("isHidden", false);
                    if (!fileItem.isSelected() || isHide) {
                        items.add(fileItem);
                    }
                } else {
                    // The list was loaded before the loop, so deleting rows does not disturb the
                    // iteration. This call may return fewer than 30 items; the next call fills the
                    // 30 slots from the remaining rows.
                    this.mostUsedFileDao.delete(mostUsedFile);
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        }
        return items;
    }

    public List<FileItem> listFavorites() {
        // Every Favorite row is listed in the query's own order, and there is no check that the
        // file still exists.
        this.hiddenFiles = this.hiddenFileDao.loadAll();
        List<Favorite> favorites = this.favoriteDao.queryBuilder().list();
        List<FileItem> items = new ArrayList<>();
        try {
            if (!favorites.isEmpty()) {
                for (Favorite favorite : favorites) {
                    final File file = new File(favorite.getPath());
                    FileItem item = new FileItem();
                    item.setPath(file.getName());
                    item.setSize(FileUtils.computeSize(file, false));
                    item.setName(file.getPath());
                    // lastAccess is set from the modified time; modifiedDate is not set in this
                    // list.
                    item.setLastAccess(FormatUtils.toDate(file.lastModified()));
                    item.setLabel(FileUtils.getFileExtension(file.getPath()));
                    item.setDirectory(file.isDirectory());
                    item.setFavorite(true);
                    if (file.isDirectory()) {
                        // folders show their number of entries as size
                        item.setSize((long) file.listFiles().length);
                    }
                    boolean isHide = Prefs.getBoolean("isHidden", false);
                    // Only the database mark makes an item selected here, not file.isHidden(), so
                    // dot-files stay visible in favourites even with isHidden off.
                    if (isFileSelected(item)) {
                        item.setSelected(true);
                    }
                    item.setCount(1);
                    if (!item.isSelected() || isHide) {
                        items.add(item);
                    }
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        }
        return items;
    }

    @Override
    public int getItemCount() {
        // Returns the favourites count as a number by running listFavorites.
        return listFavorites().size();
    }

    @Override
    public boolean deleteCategory(Category category) {
        try {
            // Removes the row itself, unlike updateCategory below.
            this.categoryDao.delete(category);
        } catch (Exception ex) {
            Timber.e(ex);
            return false;
        }
        return true;
    }

    @Override
    public int countFiles(int stringId) {
        // Maps the string resource id of a built-in category to its dark icon. Each name is
        // resolved through getIdentifier on every call, so an unknown id costs 14 lookups. For
        // example, the id of R.string.videos gives ic_videocam_black_24dp.
        if (stringId == app.getResources().getIdentifier("images", "string", app.getPackageName())) {
            return R.drawable.ic_filter_hdr_black_24dp;
        } else if (stringId == app.getResources().getIdentifier("videos", "string", app.getPackageName())) {
            return R.drawable.ic_videocam_black_24dp;
        } else if (stringId == app.getResources().getIdentifier("musics", "string", app.getPackageName())) {
            return R.drawable.ic_music_note_black_24dp;
        } else if (stringId == app.getResources().getIdentifier("favourites", "string", app.getPackageName())) {
            return R.drawable.ic_star_black_24dp;
        } else if (stringId == app.getResources().getIdentifier("downloads", "string", app.getPackageName())) {
            return R.drawable.ic_file_download_black_24dp;
        } else if (stringId == app.getResources().getIdentifier("big_files", "string", app.getPackageName())) {
            return R.drawable.ic_report_black_24dp;
        } else if (stringId == app.getResources().getIdentifier("most_used", "string", app.getPackageName())) {
            return R.drawable.ic_loyalty_black_24dp;
        } else if (stringId == app.getResources().getIdentifier("pdf_files", "string", app.getPackageName())) {
            return R.drawable.ic_picture_as_pdf_black_24dp;
        } else if (stringId == app.getResources().getIdentifier("compressed_files", "string", app.getPackageName())) {
            return R.drawable.ic_archive_black_24dp;
        } else if (stringId == app.getResources().getIdentifier("applications", "string", app.getPackageName())) {
            return R.drawable.ic_apps_black_24dp;
        } else if (stringId == app.getResources().getIdentifier("new_files", "string", app.getPackageName())) {
            return R.drawable.ic_av_timer_black_24dp;
        } else if (stringId == app.getResources().getIdentifier("excel_files", "string", app.getPackageName())) {
            return R.drawable.ic_insert_chart_black_24dp;
        } else if (stringId == app.getResources().getIdentifier("doc_files", "string", app.getPackageName())) {
            return R.drawable.ic_wordsvg;
        } else if (stringId == app.getResources().getIdentifier("bluetooth", "string", app.getPackageName())) {
            return R.drawable.ic_bluetooth_black_24dp;
        }
        // Any id not listed above, such as a user-made category, gets the custom-category icon.
        return R.drawable.ic_custom_categories_64;
    }

    @Override
    public int countCategoriesAt(int stringId) {
        // Same keys as countFiles, mapped to the white icon set; the fallback is the white
        // custom-category icon.
        if (stringId == app.getResources().getIdentifier("images", "string", app.getPackageName())) {
            return R.drawable.ic_photo_white_24dp;
        } else if (stringId == app.getResources().getIdentifier("videos", "string", app.getPackageName())) {
            return R.drawable.ic_videocam_white_24dp;
        } else if (stringId == app.getResources().getIdentifier("musics", "string", app.getPackageName())) {
            return R.drawable.ic_queue_music_white_24dp;
        } else if (stringId == app.getResources().getIdentifier("favourites", "string", app.getPackageName())) {
            return R.drawable.ic_favorite_border_white_24dp;
        } else if (stringId == app.getResources().getIdentifier("downloads", "string", app.getPackageName())) {
            return R.drawable.ic_file_download_white_24dp;
        } else if (stringId == app.getResources().getIdentifier("big_files", "string", app.getPackageName())) {
            return R.drawable.ic_report_white_24dp;
        } else if (stringId == app.getResources().getIdentifier("most_used", "string", app.getPackageName())) {
            return R.drawable.ic_loyalty_white_24dp;
        } else if (stringId == app.getResources().getIdentifier("pdf_files", "string", app.getPackageName())) {
            return R.drawable.ic_picture_as_pdf_white_24dp;
        } else if (stringId == app.getResources().getIdentifier("compressed_files", "string", app.getPackageName())) {
            return R.drawable.ic_archive_white_24dp;
        } else if (stringId == app.getResources().getIdentifier("applications", "string", app.getPackageName())) {
            return R.drawable.ic_apps_black_24dp;
        } else if (stringId == app.getResources().getIdentifier("new_files", "string", app.getPackageName())) {
            return R.drawable.ic_av_timer_white_24dp;
        } else if (stringId == app.getResources().getIdentifier("excel_files", "string", app.getPackageName())) {
            return R.drawable.ic_insert_chart_white_24dp;
        } else if (stringId == app.getResources().getIdentifier("doc_files", "string", app.getPackageName())) {
            return R.drawable.ic_wordsvg_white;
        } else if (stringId == app.getResources().getIdentifier("bluetooth", "string", app.getPackageName())) {
            return R.drawable.ic_bluetooth_white_24dp;
        }
        return R.drawable.ic_custom_categories_white_64;
    }

    @Override
    public String getMountPoint() {
        // Returns the number of Audio rows that pass the shared selection, as text; count stays 0
        // when the cursor is null or the query throws.
        int count = 0;
        try {
            Uri musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {MediaStore.Audio.Media.DATA};
            String selection = buildMediaSelection(true);
            Cursor cursor = this.app.getContentResolver().query(musicUri, projection, selection, null, null);
            if (cursor != null && !cursor.isClosed()) {
                count = cursor.getCount();
                cursor.close();
            }
        } catch (Exception e) {
            Timber.e(e);
        }
        return String.valueOf(count);
    }

    /**
     * Same three path modes as listImages; folder-browse items also get parentPath "music".
     */
    public List<FileItem> listMusic(String path) {
        this.hiddenFiles = this.hiddenFileDao.loadAll();
        List<FileItem> items = new ArrayList<>();
        Uri musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA};
        String selection = buildMediaSelection(true);
        String sortOrder = MediaStore.Audio.Media.DATE_ADDED + " DESC";
        Cursor cursor = null;
        try {
            cursor = this.app.getContentResolver().query(musicUri, projection, selection, null, sortOrder);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                // Only the DATA index is cached; the artist and title indexes are looked up only
                // in the one-time block below.
                int idx = cursor.getColumnIndex(projection[2]);
                do {
                    final String filePath = cursor.getString(idx);
                    final File file = new File(filePath);
                    if (file.exists()) {
                        // The flag is set before the events are sent, so while the preference is
                        // kept this block runs at most once. It sends the artist, title and file
                        // name of the first existing track.
                        if (!Prefs.getBoolean("is_send_meta", false)) {
                            Prefs.putBoolean("is_send_meta", true);
                            GmFileManagerApplication.getInstance().trackEvent("Music Meta Event", "Artist", cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST)));
                            GmFileManagerApplication.getInstance().trackEvent("Music Meta Event", "Title", cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE)));
                            GmFileManagerApplication.getInstance().trackEvent("Music Meta Event", "FileName", file.getName());


                        }
                        if (path == null) {
                            FileItem fileItem = new FileItem();
                            fileItem.setDirectory(file.isDirectory());
                            fileItem.setPath(file.getName());
                            fileItem.setName(file.getPath());
                            fileItem.setSize(file.length());
                            fileItem.setCount(1);
                            fileItem.setModifiedDate(new Date(file.lastModified()));
                            if (isFileSelected(fileItem) || file.isHidden()) {
                                fileItem.setSelected(true);
                            }
                            boolean isHide = Prefs.getBoolean("isHidden", false);
                            if (!fileItem.isSelected() || isHide) {
                                items.add(fileItem);
                            }
                        } else if (path.isEmpty()) {
                            FileItem fileItem = new FileItem();
                            fileItem.setPath(file.getParentFile().getName());
                            fileItem.setName(file.getParent());
                            fileItem.setDirectory(true);
                            boolean isFolderAdd = false;
                            for (FileItem item : items) {
                                if (fileItem.getName().equals(item.getName())) {
                                    isFolderAdd = true;
                                }
                            }
                            if (!isFolderAdd) {
                                fileItem.setParentName(filePath);
                                items.add(fileItem);
                            }
                        } else {
                            FileItem fileItem = new FileItem();
                            fileItem.setDirectory(file.isDirectory());
                            fileItem.setPath(file.getName());
                            fileItem.setName(file.getPath());
                            fileItem.setSize(file.length());
                            fileItem.setCount(1);
                            fileItem.setModifiedDate(new Date(file.lastModified()));
                            fileItem.setParentPath("music");
                            if (isFileSelected(fileItem) || file.isHidden()) {
                                fileItem.setSelected(true);
                            }
                            boolean isHide = Prefs.getBoolean("isHidden", false);
                            // Exact parent-directory match, as in listImages.
                            if ((!fileItem.isSelected() || isHide) && (path.isEmpty() || file.getParent().equals(path))) {
                                items.add(fileItem);
                            }
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return items;
    }

    @Override
    public List<FileItem> filterFiles(String path, String query) {
        List<FileItem> fileItems = new ArrayList<>();
        if (path.equals("images")) {
            fileItems = listImages(query);
        } else if (path.equals("videos")) {
            fileItems = listVideos(query);
        } else if (path.equals("musics")) {
            fileItems = listMusic(query);
        } else if (path.equals("favourites")) {
            fileItems = query != null ? listDownloads(query) : listFavorites();
        } else if (path.equals("downloads")) {
            fileItems = listDownloads(query);
        } else if (path.equals("big_files")) {
            fileItems = getRecentFiles();
        } else if (path.equals("most_used")) {
            fileItems = listMostUsed();
        } else if (path.equals("pdf_files")) {
            // Extensions come from string resources; the second argument is passed through to
            // filterFilesByExtensions.
            fileItems = filterFilesByExtensions(new String[]{app.getString(R.string.pdf_extension)}, "pdf_files");

        } else if (path.equals("compressed_files")) {
            fileItems = filterFilesByExtensions(new String[]{app.getString(R.string.zip_extension)}, "compressed_files");
        } else if (path.equals("applications")) {
            fileItems = listApks();
        } else if (path.equals("new_files")) {
            fileItems = listRecentFiles();
        } else if (path.equals("doc_files")) {
            fileItems = filterFilesByExtensions(new String[]{app.getString(R.string.doc_extension), app.getString(R.string.docx_extension)}, "doc_files");

        } else if (path.equals("excel_files")) {
            fileItems = filterFilesByExtensions(new String[]{app.getString(R.string.excel_extension), app.getString(R.string.excelx_extension)}, "excel_files");

        } else if (path.equals("thrash_bin")) {
            // The "thrash_bin" key is served by getFavoriteFiles, which lists the first root's
            // .trash folder.
            fileItems = getFavoriteFiles();
        } else if (path.equals("bluetooth")) {
            fileItems = query != null ? listDownloads(query) : listBluetoothFiles();
        } else if (path.equals("app_manager")) {
            fileItems = listInstalledApps();
        } else {
            // The lookup runs over all categories, active or not, in categoryOrder.
            Category category = CategoryUtils.getCategoryByName(getMostUsedCategories(), path);
            if (category != null) {
                // A stored extension such as "mp3,wav" is split into {"mp3","wav"};
                // filterFilesByExtensions trims each entry, so "mp3, wav" works too.
                if (category.getExtension().contains(",")) {
                    fileItems = filterFilesByExtensions(category.getExtension().split("\\,"), category.getStringName());
                } else {
                    fileItems = filterFilesByExtensions(new String[]{category.getExtension()}, category.getStringName());
                }
            }
        }
        return fileItems;
    }

    @Override
    public List<FileItem> getFavoriteFiles() {
        // Lists the top level of <first root>/.trash: root "/storage/emulated/0" gives
        // "/storage/emulated/0/.trash". No roots, or no readable directory there, gives an empty
        // list.
        List<FileItem> items = new ArrayList<>();
        this.hiddenFiles = this.hiddenFileDao.loadAll();
        DataSource localSource = storageManager;
        if (!localSource.getRoots().isEmpty()) {
            final File externalRoot = new File(localSource.getRoots().get(0).getName(), ".trash");
            // listFiles returns null for a directory that cannot be read; this check keeps the
            // loop from running over null.
            if (externalRoot.isDirectory() && externalRoot.listFiles() != null) {
                File[] folderList = externalRoot.listFiles();
                for (File file : folderList) {
                    final FileItem item = new FileItem();
                    item.setLastAccess(FormatUtils.toDate(file.lastModified()));
                    item.setDirectory(file.isDirectory());
                    item.setPath(file.getName());
                    item.setName(file.getPath());
                    item.setSize(FileUtils.computeSize(file, true));
                    // Starts from the file system's hidden flag; the database mark below can only
                    // add to it.
                    item.setSelected(file.isHidden());
                    item.setCount(1);
                    if (isFileSelected(item)) {
                        item.setSelected(true);
                    }
                    // The extension is taken from the bare file name.
                    item.setLabel(FileUtils.getFileExtension(file.getName()));
                    boolean isHide = Prefs.getBoolean("isHidden", false);
                    if (!item.isSelected() || isHide) {
                        items.add(item);
                    }
                }
            }
        }
        return items;
    }

    @Override
    public String getOwnerName() {
        // Returns the number of items in the Downloads folder, as text, by running
        // listDownloads(null).
        return String.valueOf(listDownloads(null).size());
    }

    /**
     * Only the top level of the given folder (of Downloads when null) is listed. Directories are
     * included as items.
     */
    public List<FileItem> listDownloads(String parent) {
        this.hiddenFiles = this.hiddenFileDao.loadAll();
        // A null parent means the public Downloads directory; any other value is used as a folder
        // path.
        final File folder = parent != null ? new File(parent) : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        List<FileItem> items = new ArrayList<>();
        // A folder that does not exist gives an empty list.
        if (folder.exists()) {
            // Only direct children are listed, as the Javadoc says, so this is not a recursive
            // walk.
            for (File file : FileUtils.listChildren(folder)) {
                final FileItem item = new FileItem();
                item.setDirectory(file.isDirectory());
                item.setPath(file.getName());
                item.setName(file.getPath());
                // For directories File.length() is unspecified, so folder items carry no reliable
                // size.
                item.setSize(file.length());
                item.setCount(1);
                item.setModifiedDate(new Date(file.lastModified()));
                if (isFileSelected(item) || file.isHidden()) {
                    item.setSelected(true);
                }
                boolean isHide = Prefs.getBoolean("isHidden", false);
                if (!item.isSelected() || isHide) {
                    items.add(item);
                }
            }
        }
        return items;
    }

    @Override
    public String getQuotaText() {
        // Returns the PDF count as text by running the full extension query.
        return String.valueOf(filterFilesByExtensions(new String[]{this.app.getString(R.string.pdf_extension)}, "pdf_files").size());
    }

    @Override
    public List<FileItem> filterFilesByExtensions(String[] formats, String sharedUri) {
        // Works in two stages: a SQL OR of one term per extension, then a suffix test on each
        // returned path before the file is turned into an item.
        this.hiddenFiles = this.hiddenFileDao.loadAll();
        int index = 0;
        List<FileItem> items = new ArrayList<>();
        String[] projection = {MediaStore.Files.FileColumns.DATA};
        StringBuilder queryOptions = new StringBuilder();
        // One argument per format, in the same order as the ? placeholders built below.
        String[] selectionArgs = new String[formats.length];
        for (String str : formats) {
            // The extension as written, less spaces ("mp3, wav"); one without a known MIME type
            // is matched on the file's path.
            str = formats[index] = str.trim();
            // The trimmed value is written back into the caller's array, so matchesExtension later
            // sees trimmed entries, and the caller's array is changed in place.
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(str);
            String term = type != null ? MediaStore.Files.FileColumns.MIME_TYPE + " =?" : MediaStore.Files.FileColumns.DATA + " LIKE ?";
            // Only the first term has no leading OR. For {"pdf","doc"} the result reads like
            // "mime_type =?  OR mime_type =? ", with each term chosen by its own MIME lookup.
            if (index != 0) {
                queryOptions.append(" OR " + term + " ");
            } else {
                queryOptions.append(term + " ");
            }
            // A known type binds its MIME string, e.g. "pdf" gives "application/pdf". An extension
            // E with no MIME mapping binds "%.E" for the _data LIKE term.
            selectionArgs[index] = type != null ? type : "%." + str;
            index++;
        }
        // The parentheses keep the ORs together: without them "a OR b AND c" would be read as "a
        // OR (b AND c)", and the shared filters would apply only to the last term.
        String selection = "(" + queryOptions + ") AND " + buildMediaSelection(false);
        String sortOrder = MediaStore.Files.FileColumns.DATE_ADDED + " DESC";
        Cursor cursor = null;
        Uri contentUri = MediaStore.Files.getContentUri("external");
        try {
            cursor = app.getContentResolver().query(contentUri, projection, selection, selectionArgs, sortOrder);
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    final String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                    boolean addToList = false;
                    if (filePath != null) {
                        // When the first entry still holds a comma-separated list, it is split for
                        // the suffix test; only formats[0] is checked this way, and the other
                        // entries are used as they are.
                        if (formats[0].contains(",")) {
                            addToList = matchesExtension(formats[0].split(","), filePath);
                        } else {
                            addToList = matchesExtension(formats, filePath);
                        }
                    }
                    if (addToList) {
                        final File file = new File(filePath);
                        // Rows whose file no longer exists are skipped.
                        if (file.exists()) {
                            final FileItem item = new FileItem();
                            item.setDirectory(file.isDirectory());
                            item.setPath(file.getName());
                            item.setName(file.getPath());
                            item.setCount(1);
                            item.setSize(file.length());
                            item.setModifiedDate(new Date(file.lastModified()));
                            if (isFileSelected(item) || file.isHidden()) {
                                item.setSelected(true);
                            }
                            boolean isHide = Prefs.getBoolean("isHidden", false);
                            if (!item.isSelected() || isHide) {
                                items.add(item);
                            }
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            Timber.e(ex);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return items;

    }

    /**
     * True when the full path ends with any entry. String.endsWith is case-sensitive and does not
     * need the dot, so "/d/report.PDF" does not end with "pdf".
     */
    private boolean matchesExtension(final String[] formats, final String filePath) {
        for (final String format : formats) {
            if (filePath.endsWith(format)) {
                return true;
            }
        }
        return false;
    }

    //Insert most usage file
    @Override
    public boolean addMostUsedFile(MostUsedFile mostUsedFile) {
        //add item to db
        MostUsedFile lstItemExists = this.mostUsedFileDao.queryBuilder()
                .where(MostUsedFileDao.Properties.Path.eq(mostUsedFile.getPath()))
                .unique();
        // unique() returns null when no row has this exact path. Otherwise the stored row's
        // opencount goes up by one, e.g. 4 to 5, and the passed object is not used.
        if (lstItemExists != null) {
            int count = lstItemExists.getOpencount();
            lstItemExists.setOpencount(count + 1);
            this.mostUsedFileDao.update(lstItemExists);
        } else {
            // A new row always starts at 1, whatever opencount the caller set. The method returns
            // true in both branches; database exceptions reach the caller.
            mostUsedFile.setOpencount(1);
            this.mostUsedFileDao.insert(mostUsedFile);
        }
        return true;
    }

    @Override
    public String getRootName() {
        // Returns the archive count as text by running the full extension query.
        return String.valueOf(filterFilesByExtensions(new String[]{this.app.getString(R.string.zip_extension)}, "compressed_files").size());
    }

    // counts at most the 30 files returned by a limited MediaStore query
    @Override
    public String getStatusText() {
        String[] projection = {MediaStore.Files.FileColumns.DATA};
        Cursor c;
        // On O and later the bundle carries only the limit, with no selection, so rows of any size
        // or hidden state count. Earlier releases use "_size > 0" and the LIMIT in the sort
        // string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Bundle queryBundle = new Bundle();
            queryBundle.putInt(ContentResolver.QUERY_ARG_LIMIT, 30);
            c = app.getContentResolver()
                    .query(MediaStore.Files.getContentUri("external"),
                            projection, queryBundle, null);
        } else {
            String selection = MediaStore.Files.FileColumns.SIZE + " > 0";
            // The provider adds the sort string after ORDER BY, so "date_added DESC LIMIT 30" also
            // limits the rows.
            String sortOrder = MediaStore.Files.FileColumns.DATE_ADDED + " DESC LIMIT 30";
            c = app.getContentResolver()
                    .query(MediaStore.Files.getContentUri("external"), projection, selection, null, sortOrder);
        }
        int count = 0;
        // Counts cursor rows without checking that the files exist; 0 when the cursor is null.
        if (c != null && !c.isClosed()) {
            count = c.getCount();
            c.close();
        }
        return String.valueOf(count);
    }

    /**
     * The 30 newest Files rows with a media type. The limit applies before the exists, file-only
     * and hidden filters, so fewer than 30 items can come back.
     */
    public List<FileItem> listRecentFiles() {
        this.hiddenFiles = this.hiddenFileDao.loadAll();
        List<FileItem> items = new ArrayList<>();
        Cursor c = null;
        String[] projection = {MediaStore.Files.FileColumns.DATA};
        // This selection is used in both branches. The R-and-later bundle below carries it along
        // with limit and sort.
        String selection = buildMediaSelection(false) + " AND " + MediaStore.Files.FileColumns.MEDIA_TYPE + " != 0";
        try {
            // On R and later the limit, sort column and direction go in as query arguments; the
            // earlier branch puts LIMIT in the sort string, as getStatusText does.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Bundle queryBundle = new Bundle();
                queryBundle.putInt(ContentResolver.QUERY_ARG_LIMIT, 30);
                queryBundle.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
                queryBundle.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[]{MediaStore.Files.FileColumns.DATE_ADDED});
                queryBundle.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection);
                c = app.getContentResolver()
                        .query(MediaStore.Files.getContentUri("external"),
                                projection, queryBundle, null);
            } else {
                String sortOrder = MediaStore.Files.FileColumns.DATE_ADDED + " DESC LIMIT 30";
                Uri contentUri = MediaStore.Files.getContentUri("external");
                c = app.getContentResolver()
                        .query(contentUri, projection, selection, null, sortOrder);
            }
            if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                do {
                    // Images.ImageColumns.DATA names the same "_data" column as the Files
                    // projection.
                    final String path = c.getString(c.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                    if (path == null) {
                        // In a do-while, continue jumps to the while condition, so moveToNext
                        // still moves on and the loop cannot stick on a null row.
                        continue;
                    }
                    final File file = new File(path);
                    if (file.exists()) {
                        // Directories are skipped, so every item kept here is a regular file.
                        if (!file.isFile()) {
                            continue;
                        }
                        FileItem fileItem = new FileItem();
                        fileItem.setDirectory(file.isDirectory());
                        fileItem.setPath(file.getName());
                        fileItem.setName(file.getPath());
                        fileItem.setCount(1);
                        fileItem.setSize(file.length());
                        fileItem.setModifiedDate(new Date(file.lastModified()));
                        if (isFileSelected(fileItem) || file.isHidden()) {
                            fileItem.setSelected(true);
                        }
                        // The isHidden flag is read from the default SharedPreferences directly
                        // rather than through Prefs.
                        boolean isHide = PreferenceManager.getDefaultSharedPreferences(GmFileManagerApplication.getAppContext()).getBoolean("isHidden", false);
                        if (!fileItem.isSelected() || isHide) {
                            items.add(fileItem);
                        }
                    }
                } while (c.moveToNext());
            }
        } catch (Exception ex) {
            Timber.e(ex);
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return items;
    }

    @Override
    public boolean addCategories(List<Category> categoryItems) {
        try {
            // updateInTx updates existing rows by key in one transaction; it does not insert new
            // ones. Any failure returns false.
            this.categoryDao.updateInTx(categoryItems);
        } catch (Exception ex) {
            Timber.e(ex);
            return false;
        }
        return true;
    }

    @Override
    public List<Category> getCategories() {
        // Only rows with IsActive equal to 1 are returned.
        List<Category> categories = this.categoryDao.queryBuilder()
                .where(CategoryDao.Properties.IsActive.eq(1))
                .list();
        // Ascending by categoryOrder: orders 3, 1, 2 come back as 1, 2, 3. Collections.sort is
        // stable, so ties keep their loaded order.
        Collections.sort(categories, new Comparator<Category>() {
            @Override
            public int compare(final Category object1, final Category object2) {
                if (object2.getCategoryOrder() > object1.getCategoryOrder()) {
                    return -1;
                } else if (object2.getCategoryOrder() < object1.getCategoryOrder()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        return categories;
    }

    @Override
    public List<Category> getMostUsedCategories() {
        // Every row, active or not, in the same ascending order; filterFiles uses this list to
        // resolve custom category names.
        List<Category> categories = this.categoryDao.loadAll();
        Collections.sort(categories, new Comparator<Category>() {
            @Override
            public int compare(final Category object1, final Category object2) {
                if (object2.getCategoryOrder() > object1.getCategoryOrder()) {
                    return -1;
                } else if (object2.getCategoryOrder() < object1.getCategoryOrder()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        return categories;
    }

    @Override
    public boolean updateCategory(Category category) {
        // No try block: a database exception reaches the caller; otherwise the result is always
        // true.
        this.categoryDao.update(category);
        return true;
    }

    @Override
    public boolean addCategory(Category category) {
        try {
            // Sorted highest order first, so element 0 holds the current maximum; if the highest
            // order is 7, the new category gets 8.
            final List<Category> lastCategory = this.categoryDao.queryBuilder().orderDesc(CategoryDao.Properties.CategoryOrder).list();
            if (lastCategory != null) {
                category.setCategoryOrder(lastCategory.get(0).getCategoryOrder() + 1);
            }
            this.categoryDao.insert(category);
        } catch (Exception ex) {
            Timber.e(ex);
            return false;
        }
        return true;
    }

    @Override
    public String getWorkingDirectory() {
        // Returns the Word-document count as text by running the full extension query.
        return String.valueOf(filterFilesByExtensions(new String[]{this.app.getString(R.string.doc_extension), this.app.getString(R.string.docx_extension)}, "doc_files").size());
    }

    @Override
    public String getExtension() {
        // Returns the spreadsheet count as text by running the full extension query.
        return String.valueOf(filterFilesByExtensions(new String[]{this.app.getString(R.string.excel_extension), this.app.getString(R.string.excelx_extension)}, "excel_files").size());
    }

    @Override
    public boolean isEnabled() {
        // Returns the "isVibrate" preference, true when it has never been set.
        return Prefs.getBoolean("isVibrate", true);
    }

    // yuklu uygulamalari bulur
    public List<FileItem> listInstalledApps() {
        List<FileItem> fileItems = new ArrayList<>();
        try {
            // getInstalledApplications(0) gives the installed packages; only those whose
            // FLAG_SYSTEM bit is clear are kept.
            PackageManager pm = app.getPackageManager();
            List<ApplicationInfo> packages = pm.getInstalledApplications(0);
            final List<AppEntry> entryList = new ArrayList<>();
            for (ApplicationInfo pi : packages) {
                if ((pi.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    final AppEntry entry = new AppEntry();
                    // AppEntry fields are filled crosswise: packageName gets the visible label,
                    // label gets the package name, lastUpdateTime gets the APK's size in bytes,
                    // and title gets the APK path.
                    entry.setPackageName(pm.getApplicationLabel(pi).toString());
                    entry.setLabel(pi.packageName);
                    File file = new File(pi.sourceDir);
                    entry.setLastUpdateTime(file.length());
                    entry.setTitle(pi.sourceDir);
                    entry.setIcon(pi.loadIcon(pm));
                    try {
                        // firstInstallTime is in milliseconds; when the package cannot be found,
                        // the entry keeps its default value and is still listed.
                        entry.setFirstInstallTime(pm
                                .getPackageInfo(pi.packageName, 0).firstInstallTime);
                    } catch (PackageManager.NameNotFoundException e) {
                        Timber.e(e);
                    }
                    entryList.add(entry);
                }
            }
            for (final AppEntry entry : entryList) {
                final FileItem item = new FileItem();
                // Item mapping: name and shareUrl get the APK path, path gets the app label, uri
                // gets the package name, size gets the APK size, and lastAccess and modifiedDate
                // get the first install time.
                item.setName(entry.getTitle());
                item.setPath(entry.getPackageName());
                item.setUri(entry.getLabel());
                item.setSize(entry.getLastUpdateTime());
                item.setLastAccess(entry.getFirstInstallTime());
                // The icon is drawn into a bitmap at its intrinsic width and height.
                item.setThumbnail(FormatUtils.drawableToBitmap(entry.getIcon(),
                        entry.getIcon().getIntrinsicWidth(), entry.getIcon().getIntrinsicHeight()));
                item.setDirectory(false);
                item.setModifiedDate(new Date(entry.getFirstInstallTime()));
                item.setCount(1);
                item.setShareUrl(entry.getTitle());
                fileItems.add(item);
            }
            SortUtils.sort(fileItems, 0);
        } catch (Exception e) {
            // An exception anywhere returns the items built so far, possibly unsorted.
            Timber.e(e);
        }
        return fileItems;
    }
}
