// Stand-in for com.downloader.okhttp.OkHttpDownloader (an outside Picasso downloader, not served
// here): a Picasso 2.5 Downloader that fetches each image through the OkHttp client it is given,
// honouring Picasso's network policy. The caller's client may be OkHttp 2
// (com.squareup.okhttp.OkHttpClient, the type the Yandex disk SDK uses) or OkHttp 3.
package com.downloader.okhttp;

import android.net.Uri;

import com.squareup.picasso.Downloader;
import com.squareup.picasso.NetworkPolicy;

import java.io.IOException;

public class OkHttpDownloader implements Downloader {

    private final com.squareup.okhttp.OkHttpClient client2;
    private final okhttp3.OkHttpClient client3;

    public OkHttpDownloader(com.squareup.okhttp.OkHttpClient client) {
        this.client2 = client;
        this.client3 = null;
    }

    public OkHttpDownloader(okhttp3.OkHttpClient client) {
        this.client2 = null;
        this.client3 = client;
    }

    @Override
    public Response load(Uri uri, int networkPolicy) throws IOException {
        return client3 != null ? load3(uri, networkPolicy) : load2(uri, networkPolicy);
    }

    private Response load2(Uri uri, int networkPolicy) throws IOException {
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

    private Response load3(Uri uri, int networkPolicy) throws IOException {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(uri.toString());
        if (networkPolicy != 0) {
            if (NetworkPolicy.isOfflineOnly(networkPolicy)) {
                builder.cacheControl(okhttp3.CacheControl.FORCE_CACHE);
            } else {
                okhttp3.CacheControl.Builder cache = new okhttp3.CacheControl.Builder();
                if (!NetworkPolicy.shouldReadFromDiskCache(networkPolicy)) cache.noCache();
                if (!NetworkPolicy.shouldWriteToDiskCache(networkPolicy)) cache.noStore();
                builder.cacheControl(cache.build());
            }
        }
        okhttp3.Response response = client3.newCall(builder.build()).execute();
        int code = response.code();
        if (code >= 300) {
            response.body().close();
            throw new ResponseException(code + " " + response.message(), networkPolicy, code);
        }
        okhttp3.ResponseBody body = response.body();
        return new Response(body.byteStream(), response.cacheResponse() != null, body.contentLength());
    }

    /** The client was handed in by the caller and stays theirs, so there is nothing to release here. */
    @Override
    public void shutdown() {
    }
}
