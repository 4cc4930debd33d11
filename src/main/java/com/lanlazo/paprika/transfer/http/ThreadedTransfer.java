/*
 * Runs queued segments in parallel on a fixed thread pool, giving each its own OkHttpTransfer.
 * Ranged segments are uploaded with startTransfer and the rest are downloaded with prepare. The
 * first failure cancels everything, and once the pool drains, the first recorded error is
 * rethrown. Running transfers are tracked so that cancel and speed-limit changes reach them
 * mid-transfer.
 */
package com.lanlazo.paprika.transfer.http;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class ThreadedTransfer extends AbstractTransfer {
    private final List<OkHttpTransfer> activeTransfers = Collections.synchronizedList(new ArrayList<OkHttpTransfer>());

    public ThreadedTransfer(Context context) {
        super(context);
    }

    @Override
    public void cancel() {
        super.cancel();

        synchronized (activeTransfers) {
            for (OkHttpTransfer transfer : activeTransfers) {
                transfer.cancel();
            }
        }
    }

    @Override
    protected void runTransfers(int maxConcurrentThreads) throws IOException {
        // The pool has at least one thread even when maxConcurrentThreads is zero or negative.
        final ExecutorService executor = Executors.newFixedThreadPool(Math.max(maxConcurrentThreads, 1));

        final List<IOException> errors = Collections.synchronizedList(new ArrayList<IOException>());
        for (final Segment segment : segments) {
            if(cancelled.get()){
                break;
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Tasks still queued when a cancellation happens return without starting.
                    if (cancelled.get()) return;

                    try {
                        OkHttpTransfer transfer = new OkHttpTransfer(context);
                        transfer.setProgressListener(listener);
                        transfer.setSpeedLimit(speedLimit);

                        // The transfer is added before it starts and removed in finally, so cancel
                        // and setSpeedLimit only reach transfers that are running.
                        activeTransfers.add(transfer);
                        try {
                            if (segment.ranged) {
                                transfer.startTransfer(segment.uri, segment.offset, segment.length, segment.modified, segment.url);
                            } else {
                                transfer.prepare(segment.url, segment.uri, segment.offset);
                            }
                        } finally {
                            activeTransfers.remove(transfer);
                        }

                    } catch (IOException e) {
                        // Any failure cancels the whole transfer and records the error; a runtime
                        // failure is recorded as a plain IOException.
                        cancel();
                        errors.add(e);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        cancel();
                        errors.add(new IOException());
                    }
                }
            });
        }

        executor.shutdown();
        int retries = 0;
        // Waits in 10-second steps for up to 1800 steps, which is five hours; an interrupt stops
        // the waiting early.
        while(retries < 1800){
            try {
                if(executor.awaitTermination(10, TimeUnit.SECONDS)){
                    break;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }
            retries++;
        }

        // Only the first recorded error is thrown; any later ones are dropped.
        if(errors.size() > 0){
            throw errors.get(0);
        }
    }

    @Override
    public void setSpeedLimit(long speedLimit) {
        super.setSpeedLimit(speedLimit);

        // Passes this.speedLimit, as left by the superclass call, to every running transfer.
        synchronized (activeTransfers) {
            for(OkHttpTransfer transfer : activeTransfers){
                transfer.setSpeedLimit(this.speedLimit);
            }
        }
    }
}
