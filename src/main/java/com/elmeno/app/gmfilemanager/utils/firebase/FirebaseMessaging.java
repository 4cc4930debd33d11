/*
 * Receives Firebase Cloud Messaging messages and copies three values from each data payload into
 * the app's private "test" preferences, overwriting earlier ones. Any exception, including one
 * from the logging call, is swallowed, and the steps after it are skipped.
 */
package com.elmeno.app.gmfilemanager.utils.firebase;

import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FirebaseMessaging extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {

            Log.e("tokenf",remoteMessage.getData().get("bannerurl"));
            // The three edits are batched and saved together by apply, which writes to disk
            // asynchronously.
            SharedPreferences.Editor el = getApplicationContext().getSharedPreferences("test", MODE_PRIVATE).edit();
            el.putString("bannerurl", remoteMessage.getData().get("bannerurl"));
            el.putString("bannerlink", remoteMessage.getData().get("bannerlink"));
            el.putString("storeappfilter", remoteMessage.getData().get("storeappfilter"));
            el.apply();


        } catch (Exception ex) {

        }

    }
}
