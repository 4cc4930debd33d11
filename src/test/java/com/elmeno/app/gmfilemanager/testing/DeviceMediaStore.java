package com.elmeno.app.gmfilemanager.testing;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the device's media provider (MediaStore, authority "media"), which Robolectric does
 * not have. On each query it indexes the files under the external storage folder into an in-memory
 * SQLite table and answers with the app's own projection, selection and sort order. Rows the app
 * inserts (a file entered as a ringtone) are kept and take the place of that file's indexed row.
 */
public class DeviceMediaStore extends ContentProvider {

    private static final String COLUMNS = "_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT,"
            + " _size INTEGER, date_added INTEGER, date_modified INTEGER, mime_type TEXT, media_type INTEGER,"
            + " width INTEGER, height INTEGER, latitude REAL, longitude REAL, artist TEXT, album TEXT,"
            + " duration INTEGER, bucket_display_name TEXT, is_ringtone INTEGER, is_notification INTEGER, is_alarm INTEGER";

    /** Inserted rows get ids above this, clear of the indexed rows' ids. */
    private static final long INSERTED_IDS = 1_000_000;

    private final List<ContentValues> inserted = new ArrayList<>();

    @Override public boolean onCreate() {
        return true;
    }

    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (" + COLUMNS + ")");
        index(db, Environment.getExternalStorageDirectory());
        for (ContentValues row : inserted) {
            db.delete("files", "_data = ? AND _id < " + INSERTED_IDS, new String[] {row.getAsString("_data")});
            db.insert("files", null, row);
        }
        int mediaType = mediaType(uri);
        String kind = mediaType == 0 ? null : "media_type = " + mediaType;
        if (uri.getLastPathSegment() != null && uri.getLastPathSegment().matches("\\d+")) {
            kind = "_id = " + uri.getLastPathSegment();
        }
        String where = kind == null ? selection : selection == null || selection.isEmpty() ? kind : kind + " AND (" + selection + ")";
        return db.query("files", projection, where, selectionArgs, null, null, sortOrder);
    }

    private static int mediaType(Uri uri) {
        String path = uri.getPath() == null ? "" : uri.getPath();
        return path.contains("/images/") ? 1 : path.contains("/audio/") ? 2 : path.contains("/video/") ? 3 : 0;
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
        ContentValues row = new ContentValues(values);
        row.put("_id", INSERTED_IDS + inserted.size() + 1);
        row.put("media_type", mediaType(uri));
        inserted.add(row);
        return ContentUris.withAppendedId(uri, row.getAsLong("_id"));
    }

    @Override public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
