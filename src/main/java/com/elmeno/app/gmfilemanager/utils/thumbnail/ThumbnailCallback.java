package com.elmeno.app.gmfilemanager.utils.thumbnail;

import android.graphics.Bitmap;

public interface ThumbnailCallback {

    void onThumbnailLoaded(Bitmap bitmap);

    void onThumbnailFailed(String message);
}
