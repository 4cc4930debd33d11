// Stand-in for com.downloader.okhttp.OkHttpDownloader (an outside Picasso downloader, not served
// here): a Picasso 2.5 Downloader that fetches each image through the OkHttp client it is given,
// honouring Picasso's network policy. The client is OkHttp 2 (com.squareup.okhttp.OkHttpClient, the
// type the Yandex disk SDK uses).
package com.downloader.okhttp;

import android.net.Uri;

import com.squareup.picasso.Downloader;
import com.squareup.picasso.NetworkPolicy;

import java.io.IOException;

public class OkHttpDownloader implements Downloader {

    private final com.squareup.okhttp.OkHttpClient client2;

    public OkHttpDownloader(com.squareup.okhttp.OkHttpClient client) {
        this.client2 = client;
    }

    @Override
    public Response load(Uri uri, int networkPolicy) throws IOException {
        com.squareup.okhttp.Request.Builder builder = new com.squareup.okhttp.Request.Builder().url(uri.toString());
        if (networkPolicy != 0) {
            if (NetworkPolicy.isOfflineOnly(networkPolicy)) {
                builder.cacheControl(com.squareup.okhttp.CacheControl.FORCE_CACHE);
            } else {
                com.squareup.okhttp.CacheControl.Builder cache = new com.squareup.okhttp.CacheControl.Builder();
                if (!NetworkPolicy.shouldReadFromDiskCache(networkPolicy)) cache.noCache();
                if (!NetworkPolicy.shouldWriteToDiskCache(networkPolicy)) cache.noStore();
                builder.cacheControl(cache.build());
            }
        }
        com.squareup.okhttp.Response response = client2.newCall(builder.build()).execute();
        int code = response.code();
        if (code >= 300) {
            response.body().close();
            throw new ResponseException(code + " " + response.message(), networkPolicy, code);
        }
        com.squareup.okhttp.ResponseBody body = response.body();
        return new Response(body.byteStream(), response.cacheResponse() != null, body.contentLength());
    }

    /** The client was handed in by the caller and stays theirs, so there is nothing to release here. */
    @Override
    public void shutdown() {
    }
}
