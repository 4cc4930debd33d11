/*
 * Forwards qualifying push broadcasts to the notification manager's onMessageReceived. It returns
 * without effect when there is no SDK context instance, no push config, or when either external
 * storage permission is not granted.
 */
package com.lanlazo.sdk.transfer.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.lanlazo.sdk.transfer.manager.TransferManagerContext;

public class SdkGcmReceiver extends BroadcastReceiver {
    public SdkGcmReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(TransferManagerContext.getInstance() == null) {
            return;
        }

        if(TransferManagerContext.getInstance().options.getPushConfig() == null) {
            return;
        }

        if (android.support.v4.content.ContextCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        if (android.support.v4.content.ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        Bundle bundle = intent.getExtras();
        String from = bundle != null ? bundle.getString("from") : null;
        // A null extras bundle is dropped, as are messages sent from google.com/iid.
        if(bundle != null && !"google.com/iid".equals(from)) {
            String messageType = intent.getStringExtra("message_type");
            // A missing message_type is treated like "gcm"; any other type is dropped.
            if(messageType == null || "gcm".equals(messageType)) {
                TransferManagerContext.getInstance().notificationManager.onMessageReceived(bundle);
            }
        }
    }
}
