/*
 * Performs one transfer directly over HTTP using a shared client. startTransfer uploads a slice of
 * a file as a PUT whose body is streamed from the file, and prepare downloads with a GET and
 * writes the response into the file. Both send their request through executeWithRetry, which
 * retries connection failures and 404 answers for about ten seconds. The current Call is kept so
 * cancel can abort it from another thread.
 */
package com.lanlazo.paprika.transfer.http;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.lanlazo.paprika.transfer.storage.FileUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.SneakyThrows;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.connection.RouteException;
import okio.BufferedSink;

public final class OkHttpTransfer extends BaseTransfer {
    /**
     * A read timeout of 0 means none, so a slow stream is never cut off; redirects are not
     * followed, so prepare can report the Location itself.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .readTimeout(0L, TimeUnit.SECONDS)
            .followRedirects(false)
            .build();
    private Call call;

    @SneakyThrows(IOException.class)
    private Response executeWithRetry(Request.Builder requestBuilder) {
        Response response = null;
        long start = System.currentTimeMillis();

        for (int retries = 1; retries < 20; retries++) {
            if (cancelled.get()) break;

            try {
                call = client.newCall(requestBuilder.build());
                if (response != null) response.close();
                response = call.execute();

                if (response.code() != 404) {
                    break;
                }

            } catch (SocketException | SocketTimeoutException | RouteException e) {
                // connection failed, retry after a pause
            } catch (IOException e) {
                throw e;
            } catch (RuntimeException e) {
                e.printStackTrace();
                throw new IOException(e.getMessage());
            }

            long elapsed = System.currentTimeMillis() - start;
            if(elapsed >= 10000) {
                throw new ConnectException("Active wait timeout");
            }
            try {
                if (retries < 5) {
                    Thread.sleep(200);
                } else {
                    Thread.sleep(1000);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if(response == null) throw new ConnectException("Active max retries exceeded");
        return response;
    }

    public OkHttpTransfer(Context context) {
        super(context);
    }

    @Override
    public void cancel() {
        super.cancel();
        // call holds the most recent attempt, so cancelling it aborts whichever request is in
        // flight.
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public void startTransfer(final Uri uri, final long offset, final long length, long modified, final URL url) throws ResponseException {
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.header("User-Agent", "paprika/1.0 (Build/7.4.2)");

        if(modified > 0){
            requestBuilder.header("Last-Modified", formatHttpDate(modified));
        }

        // Content-Range announces where the slice starts, and is sent only when resuming from a
        // non-zero offset.
        if (offset > 0) {
            try {
                requestBuilder.header("Content-Range", String.format(Locale.ENGLISH, "bytes %d-%d/%d", offset, length, length));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        final MediaType mediaType = MediaType.parse("application/octet-stream");
        // The body streams straight from the file when it is written out. contentLength is length
        // minus offset, so 1000 and 400 give 600 bytes. Every retry reuses this body, so each
        // attempt reads the slice from the file again.
        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return mediaType;
            }

            @Override
            public long contentLength() {
                return length - offset;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                copyFromUri(uri, offset, length, url, sink.outputStream());
            }
        };
        requestBuilder.put(body);

        Response response = null;
        try {
            response = executeWithRetry(requestBuilder);
            if (!response.isSuccessful()) {
                throw new ResponseException(response.code());
            }
        } finally {
            // Only the body is closed here. Any non-2xx answer, including a 404 still present
            // after the retries, becomes a ResponseException carrying its status code.
            if (response != null) response.body().close();
        }
    }

    @Override
    public void prepare(URL url, Uri file, long offset) throws IOException {
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.header("User-Agent", "paprika/1.0 (Build/7.4.2)");
        // Identity encoding keeps the body unencoded, so its Content-Length can be checked against
        // the bytes written.
        requestBuilder.header("Accept-Encoding", "identity");
        if(offset > 0){
            requestBuilder.header("Range", "bytes=" + offset + "-");
        }

        Response response = executeWithRetry(requestBuilder);
        if (response == null) throw new IOException("response is null.");
        // Because redirects are disabled, a 3xx answer with a Location header is closed and
        // rethrown as a ResponseException carrying the target URL.
        if (response.isRedirect()) {
            String location = response.header("Location");
            if (location != null) {
                response.close();
                throw new ResponseException(response.code(), new URL(location));
            }
        }
        if (!response.isSuccessful()) {
            response.close();
            throw new ResponseException(response.code());
        }

        // The server's Content-Range decides where writing starts. If a server ignores Range and
        // sends no Content-Range, start stays 0 and the file is written from the beginning.
        long start = 0;
        String range = response.header("Content-Range");
        if (range != null) {
            Pattern pattern = Pattern.compile("bytes (\\d+)-(\\d*).*");
            Matcher matcher = pattern.matcher(range);
            if (matcher.find()) {
                try {start = Long.parseLong(matcher.group(1));} catch (NumberFormatException e) {e.printStackTrace();}
            }
        }
        ResponseBody body = response.body();
        long length = body.contentLength();
        // totalSize is the expected end position: start 500 with a 1500-byte body gives 2000, so
        // exactly 1500 bytes must be copied. An unknown or zero body length gives -1, which skips
        // the check.
        long totalSize = length > 0 ? length + start : -1;
        long copied;
        try {
            copied = copyToUri(url, body.byteStream(), file, start, length);
            if (totalSize != -1 && totalSize != start + copied) {
                throw new IOException("Wrong transfer size.");
            }
        } finally {
            body.close();
        }

        // A Last-Modified header that parses to a positive time is applied to the file only after
        // the body has been written.
        String modified = response.header("Last-Modified");
        if(modified != null){
            long ts = parseHttpDate(modified);
            if(file != null && ts > 0){
                if(!FileUtils.setLastModified(file, ts)){
                    Log.e(this.getClass().getName(), "set modified time error: "+file.getPath());
                }
            }
        }
    }
}
