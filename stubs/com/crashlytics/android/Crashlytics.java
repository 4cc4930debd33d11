// Stand-in for com.crashlytics.android.Crashlytics (Crashlytics SDK, not served here). Crash
// reporting is a service that can't run here: nothing is recorded remotely. Once started through
// Fabric.with with a core that is not disabled, log/logException only write to android.util.Log.
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";

    private static volatile boolean started;

    private final CrashlyticsCore core;

    private Crashlytics(CrashlyticsCore core) {
        this.core = core;
    }

    @Override
    protected void onStart(Context context) {
        started = !core.isDisabled();
    }

    public static void log(int priority, String tag, String msg) {
        if (started)
            Log.println(priority, tag != null ? tag : TAG, String.valueOf(msg));
    }

    public static void logException(Throwable throwable) {
        if (started)
            Log.e(TAG, "Non-fatal exception", throwable);
    }

    public static class Builder {

        private CrashlyticsCore core;

        public Builder core(CrashlyticsCore core) {
            this.core = core;
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics(core != null ? core : new CrashlyticsCore.Builder().build());
        }
    }
}
