package com.elmeno.app.gmfilemanager.testing;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.robolectric.Robolectric;

/**
 * Stand-in for the device's storage documents provider, which Robolectric does not have (and whose
 * query routing, DocumentsProvider's, Robolectric does not call): it serves one folder as a document
 * tree, with document ids "usb:" plus the path under the folder, as the system's provider does for a
 * volume. It answers what DocumentFile asks: a document's row, its children's rows, a file to read
 * or write, a new document (as on a device, a file's name is kept where its extension fits the MIME
 * type, else it gets the type's extension) and a delete.
 */
public class DeviceDocuments extends ContentProvider {

    public static final String AUTHORITY = "com.android.externalstorage.documents";
    private static final String ROOT = "usb:";
    private static final String[] COLUMNS = {Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME,
            Document.COLUMN_MIME_TYPE, Document.COLUMN_SIZE, Document.COLUMN_LAST_MODIFIED, Document.COLUMN_FLAGS};
    private static File folder;

    /** Serves the folder and returns the tree Uri the system's picker hands back for it. */
    public static Uri serve(File served) {
        folder = served;
        Robolectric.setupContentProvider(DeviceDocuments.class, AUTHORITY);
        return DocumentsContract.buildTreeDocumentUri(AUTHORITY, ROOT);
    }

    @Override public boolean onCreate() {
        return true;
    }

    private static File file(Uri uri) {
        return file(DocumentsContract.getDocumentId(uri));
    }

    private static File file(String documentId) {
        return new File(folder, documentId.substring(ROOT.length()));
    }

    private static String id(File file) {
        String path = file.getPath().substring(folder.getPath().length());
        return ROOT + (path.startsWith("/") ? path.substring(1) : path);
    }

    private static String mime(File file) {
        String mime = file.isDirectory() ? Document.MIME_TYPE_DIR
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getName()));
        return mime == null ? "application/octet-stream" : mime;
    }

    private static void row(MatrixCursor cursor, File file) {
        cursor.newRow().add(Document.COLUMN_DOCUMENT_ID, id(file)).add(Document.COLUMN_DISPLAY_NAME, file.getName())
                .add(Document.COLUMN_MIME_TYPE, mime(file)).add(Document.COLUMN_SIZE, file.length())
                .add(Document.COLUMN_LAST_MODIFIED, file.lastModified())
                .add(Document.COLUMN_FLAGS, Document.FLAG_SUPPORTS_WRITE | Document.FLAG_SUPPORTS_DELETE | Document.FLAG_DIR_SUPPORTS_CREATE);
    }

    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : COLUMNS);
        File file = file(uri);
        if ("children".equals(uri.getLastPathSegment())) {
            File[] children = file.listFiles();
            for (File child : children == null ? new File[0] : children) {
                row(cursor, child);
            }
        } else if (file.exists()) {
            row(cursor, file);
        }
        return cursor;
    }

    @Override public String getType(Uri uri) {
        return mime(file(uri));
    }

    @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }

    /** DocumentsContract's createDocument and deleteDocument calls. */
    @Override public Bundle call(String method, String arg, Bundle extras) {
        Uri uri = extras.getParcelable("uri");
        Bundle out = new Bundle();
        if ("android:createDocument".equals(method)) {
            File parent = file(uri);
            String mimeType = extras.getString(Document.COLUMN_MIME_TYPE);
            String name = extras.getString(Document.COLUMN_DISPLAY_NAME);
            File created;
            if (Document.MIME_TYPE_DIR.equals(mimeType)) {
                created = new File(parent, name);
                created.mkdirs();
            } else {
                String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                created = new File(parent, extension == null || mimeType.equals(MimeTypeMap.getSingleton()
                        .getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1))) ? name : name + "." + extension);
                try {
                    created.createNewFile();
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
            out.putParcelable("uri", DocumentsContract.buildDocumentUriUsingTree(uri, id(created)));
        } else if ("android:deleteDocument".equals(method)) {
            if (!file(uri).delete()) {
                throw new IllegalStateException("cannot delete " + uri);
            }
        }
        return out;
    }

    @Override public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
