package com.elmeno.app.gmfilemanager.tasks.dropbox;

import android.net.Uri;

import com.dropbox.core.DbxDownloader;
import com.dropbox.core.DbxException;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.ThumbnailFormat;
import com.dropbox.core.v2.files.ThumbnailSize;
import com.elmeno.app.gmfilemanager.model.FileItem;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;

/**
 * Picasso request handler for displaying Dropbox image thumbnails
 *
 * 1. This handler takes image uris in the form of 'dropbox://dropbox/{file path}'
 * 2. Takes its thumbnail via Dropbox v2 api
 * 3. Hands the thumbnail stream to Picasso
 */
public class DropboxThumbnailHandler extends RequestHandler {

    private final com.dropbox.core.v2.DbxClientV2 client;
    // Index into ThumbnailSize.values() used for thumbnail requests
    public static int thumbnailSize;

    public DropboxThumbnailHandler(com.dropbox.core.v2.DbxClientV2 client) {
        this.client = client;
    }

    /** Create a ImageView friendly uri with needed parameters to steer thumb request
     * Issued uri will be in the form of 'dropbox://dropbox/{file path}'
     *
     * @param item  FileItem to set thumbnail
     * @return      ImageView compatible uri
     */
    public static Uri buildUri(FileItem item) {
        return new Uri.Builder()
                .scheme("dropbox")
                .authority("dropbox")
                .path(item.getDisplayPath())
                .build();
    }


    /** Check if given request has a scheme and host compatible for this handler
     *
     * @param data      Picasso request
     * @return          true if scheme and host are correct, else false
     */
    @Override
    public boolean canHandleRequest(Request data) {
        // Both scheme and host must be "dropbox", matching the uris from buildUri. Any other uri
        // is left to Picasso's other handlers.
        return "dropbox".equals(data.uri.getScheme())
                && "dropbox".equals(data.uri.getHost());
    }


    /** Request a thumbnail from Dropbox and return its stream in a
     *  Picasso friendly format.
     *
     * @param request           Picasso request
     * @param networkPolicy     policy for network request
     * @return                  Result with retrieved thumbnail stream
     * @throws IOException      On Dropbox errors
     */
    @Override
    public RequestHandler.Result load(Request request, int networkPolicy)
            throws IOException {

        // thumbnailSize is static, so it is shared by all handlers and read on each request. An
        // index outside ThumbnailSize.values() throws ArrayIndexOutOfBoundsException, which is not
        // caught here.
        try {
            //Prepare thumbnail size
            ThumbnailSize size = ThumbnailSize.values()[thumbnailSize];
            ThumbnailFormat format = ThumbnailFormat.JPEG;

            //run request
            DbxDownloader<FileMetadata> temp = client.files().getThumbnailBuilder(request.uri.getPath())
                    .withFormat(format)
                    .withSize(size)
                    .start();
            // The thumbnail stream is handed to Picasso to read and is reported as a network load.
            return new RequestHandler.Result(temp.getInputStream(), Picasso.LoadedFrom.NETWORK);
        } catch (DbxException e) {
            // Wrapping the error in IOException fits the load signature, so Picasso treats a
            // Dropbox failure like any failed load.
            throw new IOException(e);
        }
    }

}
