package com.lanlazo.sdk.transfer.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.lanlazo.sdk.transfer.util.media.FallbackCursorDataPathReader;

/**
 * Turns a Uri to send into a local file path: a file Uri's own path, or the media store's _data
 * path of a content Uri (null when the provider has none).
 */
public final class FilePathResolver {
    public static String resolvePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (isContentUri(uri)) {
            return FallbackCursorDataPathReader.getDataPath(context, uri);
        }
        return ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null ? uri.getPath() : null;
    }

    public static boolean isContentUri(Uri uri) {
        return uri != null && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme());
    }
}
