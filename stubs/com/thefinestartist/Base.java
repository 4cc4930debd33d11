// Stand-in for com.thefinestartist.Base of FinestWebView's "utils" library (not served here):
// initialize(Context) keeps the application context that ContextUtil hands out.
package com.thefinestartist;

import android.content.Context;

public class Base {

    private static Context context;

    public static void initialize(Context context) {
        Context app = context.getApplicationContext();
        Base.context = app != null ? app : context;
    }

    public static Context getContext() {
        if (context == null)
            throw new IllegalStateException("Base.initialize(Context) has not been called");
        return context;
    }
}
