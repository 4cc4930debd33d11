package com.elmeno.app.gmfilemanager.utils.thumbnail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.elmeno.app.gmfilemanager.utils.ThumbnailLoader;

public class BitmapUtils {

    /**
     * Decodes encoded image bytes (e.g. embedded album art) in two passes, the second with a
     * sample size that brings the image toward reqWidth x reqHeight. Null options decode as
     * ARGB_8888.
     */
    public static Bitmap decodeSampledBitmap(byte[] data, int reqWidth, int reqHeight, BitmapFactory.Options options) {
        if (options == null) {
            options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = ThumbnailLoader.calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
