// Stand-in for com.google.firebase.analytics.FirebaseAnalytics (Firebase Analytics). The served
// versions (play-services-measurement-api / firebase-analytics 17.0.0+) are AndroidX-era and are
// not on this build's support-library class path, and getInstance needs a FirebaseApp set up from
// google-services configuration, which the app doesn't carry; analytics can't be sent from here
// either. This keeps one instance per application and records nothing.
package com.google.firebase.analytics;

import android.content.Context;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }
}
