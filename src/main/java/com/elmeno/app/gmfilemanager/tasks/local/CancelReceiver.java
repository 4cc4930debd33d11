/*
 * Passes every broadcast it receives, whatever the intent holds, to one registered
 * CancelListener's onCancel; setCancelListener has to be called before a broadcast arrives.
 */
package com.elmeno.app.gmfilemanager.tasks.local;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CancelReceiver extends BroadcastReceiver {

    CancelListener cancelListener;

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        cancelListener.onCancel();
    }

    public interface CancelListener {
        void onCancel();
    }
}
