package com.elmeno.app.gmfilemanager.utils.imaging;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

import timber.log.Timber;

/**
 * A task in the form of AsyncTask whose executeOnExecutor returns the task itself, so it can be
 * kept as a BackgroundTask and cancelled later. doInBackground runs on the given executor;
 * onProgressUpdate, onPostExecute and onCancelled run on the main thread.
 */
public abstract class BackgroundTask<Params, Progress, Result> {

    /**
     * Runs each task on a thread of its own pool, next to the platform's AsyncTask pools.
     */
    public static final ExecutorService executor = Executors.newCachedThreadPool();

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final AtomicBoolean cancelled = new AtomicBoolean();
    private FutureTask<Result> future;

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled(Result result) {
    }

    @SafeVarargs
    public final BackgroundTask<Params, Progress, Result> executeOnExecutor(Executor exec, final Params... params) {
        onPreExecute();
        future = new FutureTask<Result>(new Callable<Result>() {
            @Override
            public Result call() {
                return doInBackground(params);
            }
        }) {
            @Override
            protected void done() {
                Result result = null;
                try {
                    result = get();
                } catch (CancellationException | InterruptedException e) {
                    Timber.d(e);
                } catch (ExecutionException e) {
                    Timber.e(e.getCause());
                }
                final Result finalResult = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isCancelled()) {
                            onCancelled(finalResult);
                        } else {
                            onPostExecute(finalResult);
                        }
                    }
                });
            }
        };
        exec.execute(future);
        return this;
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        cancelled.set(true);
        return future != null && future.cancel(mayInterruptIfRunning);
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    @SafeVarargs
    protected final void publishProgress(final Progress... values) {
        if (!isCancelled()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onProgressUpdate(values);
                }
            });
        }
    }
}
