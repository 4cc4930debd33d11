package com.elmeno.app.gmfilemanager.utils.timber;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

import timber.log.Timber;

/**
 * The app's only Timber tree: it hands warnings and errors to crash reporting. Verbose and debug
 * messages are dropped; a throwable logged as an error is reported as a non-fatal exception.
 */
public class CrashReportTree extends Timber.Tree {

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        if (priority < Log.WARN) {
            return;
        }
        Crashlytics.log(priority, tag, message);
        if (t != null && priority >= Log.ERROR) {
            Crashlytics.logException(t);
        }
    }
}
