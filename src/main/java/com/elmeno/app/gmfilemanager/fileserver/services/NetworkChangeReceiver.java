/*
 * Turns a connectivity broadcast into an OPEN_WIFI or CLOSE_WIFI action delivered to
 * FileServerActivity. After a three-second pause it asks NetworkUtils for the current status,
 * chooses the action from that status, and starts the activity only while the static active flag
 * is set.
 */
package com.elmeno.app.gmfilemanager.fileserver.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elmeno.app.gmfilemanager.fileserver.FileServerActivity;
import com.elmeno.app.gmfilemanager.utils.NetworkUtils;

import timber.log.Timber;

public class NetworkChangeReceiver extends BroadcastReceiver {

    /**
     * Read on every broadcast but written outside this class; volatile, so a write made on another
     * thread is seen here.
     */
    public static volatile boolean active;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        try {
            // Blocks the receiving thread for 3000 ms before the status is read; if the sleep is
            // interrupted, that is logged and the check runs anyway.
            Thread.sleep(3000);
        }catch (Exception e){
            Timber.e(e);
        }

        int status = NetworkUtils.getConnectivityStatusString(context);
        Intent mainActivityIntent = new Intent(context,FileServerActivity.class);
        // Only a status of 1 counts as open; every other value, 0 or 2 for example, sends
        // CLOSE_WIFI.
        if(status==1) {
            mainActivityIntent.setAction("com.elmeno.filemanager.OPEN_WIFI");
        }else{
            mainActivityIntent.setAction("com.elmeno.filemanager.CLOSE_WIFI");
        }

        // NEW_TASK is needed to start an activity from a receiver's context. SINGLE_TOP lets a
        // FileServerActivity already on top take the action instead of a copy being stacked.
        mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The intent is built on every broadcast but is only sent while active is true.
        if(active) {
            context.startActivity(mainActivityIntent);
        }
    }
}
