package com.elmeno.app.gmfilemanager.utils;

import android.content.Context;

import com.dropbox.core.v2.DbxClientV2;
import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.tasks.dropbox.DropboxThumbnailHandler;
import com.squareup.picasso.Picasso;

/**
 * The Picasso instance that loads remote thumbnails (cloud thumbnail URLs, and "dropbox://" uris
 * once a Dropbox client is set with init).
 */
public class ImageLoader {

    private static Picasso instance;

    /**
     * Rebuilds the loader so that "dropbox://dropbox/{path}" uris are fetched with this client.
     */
    public static synchronized void init(Context context, DbxClientV2 dbxClient) {
        instance = new Picasso.Builder(context.getApplicationContext())
                .addRequestHandler(new DropboxThumbnailHandler(dbxClient))
                .build();
    }

    public static synchronized Picasso getInstance() {
        if (instance == null) {
            instance = new Picasso.Builder(GmFileManagerApplication.getAppContext()).build();
        }
        return instance;
    }
}
