package com.lanlazo.sdk.transfer.util.media;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Hands received media files to the platform's media scanner.
 */
public final class MediaScanner {
    private static final MediaScanner instance = new MediaScanner();

    public static MediaScanner getInstance() {
        return instance;
    }

    public final void scanFiles(Context context, String[] paths) {
        MediaScannerConnection.scanFile(context, paths, null, null);
    }
}
