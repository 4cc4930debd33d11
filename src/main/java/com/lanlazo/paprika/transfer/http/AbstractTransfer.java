/*
 * Collects transfer requests into a queue instead of performing them. startTransfer and prepare
 * each append a Segment, and transfer hands the whole queue to a subclass's runTransfers, then
 * empties it under its lock whether that run succeeded or threw. Callers therefore queue every
 * segment first and call transfer once.
 */
package com.lanlazo.paprika.transfer.http;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractTransfer extends BaseTransfer {

    protected final List<Segment> segments = new ArrayList<>();

    public AbstractTransfer(Context context) {
        super(context);
    }

    @Override
    public final void startTransfer(Uri file, long offset, long length, long modified, URL url) {
        segments.add(new Segment(url, file, offset, length, modified));
    }

    @Override
    public final void prepare(URL url, Uri file, long offset) {
        segments.add(new Segment(url, file, offset));
    }

    protected abstract void runTransfers(int maxConcurrentThreads) throws IOException;

    public final void transfer(int maxConcurrentThreads) throws IOException {
        try{
            runTransfers(maxConcurrentThreads);
        } finally {
            synchronized (segments){
                segments.clear();
            }
        }
    }

    /**
     * The five-argument constructor marks a segment as ranged and gives it a length and a
     * modification time. The three-argument one leaves ranged false and those fields at zero,
     * which is how subclasses tell the two kinds apart.
     */
    protected final class Segment {
        URL url;
        Uri uri;
        long offset = 0;
        long length = 0;
        long modified = 0;

        boolean ranged = false;

        public Segment(URL url, Uri uri, long offset){
            this.url = url;
            this.uri = uri;
            this.offset = offset;
        }

        public Segment(URL url, Uri uri, long offset, long length, long modified) {
            this.ranged = true;
            this.url = url;
            this.uri = uri;
            this.offset = offset;
            this.length = length;
            this.modified = modified;
        }
    }
}
