package com.lanlazo.sdk.transfer.util.media;

import android.content.Context;
import android.net.Uri;

/**
 * Reads the file path of a video in the media store; a provider that refuses the query gives
 * null instead of an exception.
 */
public final class FallbackCursorDataPathReader {
    public static String getDataPath(Context context, Uri uri) {
        try {
            return CursorDataPathReader.getDataPath(context, uri);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }
}
