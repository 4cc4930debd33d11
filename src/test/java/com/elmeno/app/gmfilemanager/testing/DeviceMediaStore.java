package com.elmeno.app.gmfilemanager.testing;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.elmeno.app.gmfilemanager.utils.StorageStats;

import java.io.File;
import java.util.Locale;

/**
 * Stand-in for the device's media provider (MediaStore, authority "media"), which Robolectric does
 * not have. On each query it indexes the files on the device's volumes into an in-memory
 * SQLite table and answers with the app's own projection, selection and sort order.
 */
public class DeviceMediaStore extends ContentProvider {

    private static final String COLUMNS = "_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT,"
            + " _size INTEGER, date_added INTEGER, date_modified INTEGER, mime_type TEXT, media_type INTEGER,"
            + " width INTEGER, height INTEGER, latitude REAL, longitude REAL, artist TEXT, album TEXT,"
            + " duration INTEGER, bucket_display_name TEXT";

    @Override public boolean onCreate() {
        return true;
    }

    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (" + COLUMNS + ")");
        for (String volume : StorageStats.getStorageVolumes()) {
            index(db, new File(volume));
        }
        String path = uri.getPath() == null ? "" : uri.getPath();
        String kind = path.contains("/images/") ? "media_type = 1" : path.contains("/audio/") ? "media_type = 2"
                : path.contains("/video/") ? "media_type = 3" : null;
        String where = kind == null ? selection : selection == null || selection.isEmpty() ? kind : kind + " AND (" + selection + ")";
        return db.query("files", projection, where, selectionArgs, null, null, sortOrder);
    }

    private static void index(SQLiteDatabase db, File folder) {
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        for (File file : children) {
            if (file.isDirectory()) {
                index(db, file);
                continue;
            }
            String name = file.getName();
            String extension = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            int mediaType = mime == null ? 0 : mime.startsWith("image/") ? 1 : mime.startsWith("audio/") ? 2 : mime.startsWith("video/") ? 3 : 0;
            ContentValues values = new ContentValues();
            values.put("_data", file.getAbsolutePath());
            values.put("_display_name", name);
            values.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
            values.put("_size", file.length());
            values.put("date_added", file.lastModified() / 1000);
            values.put("date_modified", file.lastModified() / 1000);
            values.put("mime_type", mime);
            values.put("media_type", mediaType);
            values.put("bucket_display_name", folder.getName());
            db.insert("files", null, values);
        }
    }

    @Override public String getType(Uri uri) {
        return null;
    }

    @Override public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
