/*
 * Handles a push wake-up by running a probe against the push server under a partial wake lock.
 * onMessageReceived calls startProbe, which acquires the lock with a 30 s timeout and starts a
 * PushTask whose status listener records a token from type-110 statuses and broadcasts device
 * registration changes locally. On any type-1 status the listener calls runProbe with the last
 * token, which clears transferTask and either starts a key query on the PUSH executor or releases
 * the lock at once. When a query runs, the lock is released when its callback's onAttached is
 * invoked. startProbe and runProbe are synchronized on the instance because both write
 * transferTask.
 */
package com.lanlazo.sdk.transfer.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import com.lanlazo.paprika.transfer.AuthTask;
import com.lanlazo.paprika.transfer.BaseTask;
import com.lanlazo.paprika.transfer.PushKeyQueryTask;
import com.lanlazo.paprika.transfer.PushTask;
import com.lanlazo.sdk.transfer.SdkSession;
import com.lanlazo.sdk.transfer.history.ReceivedKeysTable;
import com.lanlazo.sdk.transfer.task.KeyNameTask;
import com.lanlazo.sdk.transfer.task2.TaskLoop;

public class PushServerProbe {
    /**
     * Given to each key query: onAttached ends the wake lock hold, and shouldAccept defers to
     * canRun so a subclass can filter keys.
     */
    private class ProbeManager extends PushKeyQuery.QueryCallback {
        @Override
        public void onAttached() {
            releaseWakeLock();
        }

        @Override
        public boolean shouldAccept(PushKeyQueryTask.PushKey key, ReceivedKeysTable.ReceivedKey keyInfo) {
            return canRun(key, keyInfo);
        }
    }

    public interface ProbeListener {
    }

    /**
     * A fresh instance is made per started task, so resultToken starts null each probe and ends
     * holding the last string from status 28161 or 28164; a failed cast leaves the previous value.
     */
    private class ProbeTaskListener implements BaseTask.StatusListener {
        private String resultToken = null;

        @Override
        public void onStatus(int type, int status, Object arg) {
            if(type == 110) {
                if(status == 28161) {
                    try {
                        resultToken = (String)arg;
                    } catch(ClassCastException e) {
                        e.printStackTrace();
                    }
                } else if(status == 28164) {
                    try {
                        resultToken = (String)arg;
                    } catch(ClassCastException e) {
                        e.printStackTrace();
                    }
                } else if(status == 28166) {
                    try {
                        // A null registration is ignored; otherwise its device id and registered
                        // flag go out as a local broadcast within this process.
                        PushTask.DeviceRegistration deviceRegistration = (PushTask.DeviceRegistration) arg;
                        if (deviceRegistration != null) {
                            Intent intent = new Intent("PushServerProbeDaemon.ACTION_MYDEVICE_STATE_CHANGED");
                            intent.putExtra("PushServerProbeDaemon.EXTRA_DEVICE_ID", deviceRegistration.getDeviceId());
                            intent.putExtra("PushServerProbeDaemon.EXTRA_MYDEVICE_REGISTERED", deviceRegistration.isRegistered());

                            android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        }
                    } catch(ClassCastException e) {
                        e.printStackTrace();
                    }
                }
            } else if(type == 1) {
                if(status == 257) {
                    Log.e("WakefulPushServerProbe", "FINISHED SUCCESS");
                } else if(status == 258) {
                    Log.e("WakefulPushServerProbe", "FINISHED CANCEL");
                } else if(status == 259) {
                    Log.e("WakefulPushServerProbe", "FINISHED ERROR");
                }
                // The key is queried for every status of this type, not only the three logged above
                runProbe(resultToken);
            } else if(type == 2) {
                // Status 515 is only logged; no retry is scheduled here.
                if(status == 515) {
                    Log.e("WakefulPushServerProbe", "NETWORK ERROR OCCURS. SHOULD RESTART AS SOON AS THE NETWORK IS AVAILABLE.");
                }
            }
        }
    }

    /**
     * Caps each wake lock acquisition at 30 000 ms so the lock is dropped even if no release call
     * comes.
     */
    private final int timeoutMillis = 30000;
    private AuthTask.PushRegistration session;
    private PushTask transferTask;
    Context context;
    private PowerManager.WakeLock wakeLock;
    private ProbeListener listener;

    public PushServerProbe(Context context, AuthTask.PushRegistration session) {
        this.context = context;
        this.wakeLock = ((PowerManager)context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "notification");
        // With reference counting, each acquire in startProbe needs its own release.
        this.wakeLock.setReferenceCounted(true);

        this.session = session;
    }

    final void releaseWakeLock() {
        // The isHeld check prevents the exception Android throws when releasing a lock that is not
        // held.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    public synchronized final void startProbe(Context context) {
        // transferTask stays non-null from here until runProbe clears it, so a second push during
        // a probe is dropped.
        if(transferTask != null) {
            Log.e("WakefulPushServerProbe", "probe(): Already Running. EXIT");
            return;
        }

        wakeLock.acquire(timeoutMillis);
        listener = null;
        transferTask = new PushTask(context, false);
        // A null session leaves the task without a registration handed to onTransferEvent.
        if(session != null) {
            transferTask.onTransferEvent(session);
        }
        transferTask.setStatusListener(new ProbeTaskListener());
        transferTask.start2();
    }

    /* package */ synchronized final void runProbe(String key) {
        // Cleared before the token check so that either branch lets the next startProbe run.
        transferTask = null;
        // A null or empty token means there is nothing to query, so the lock is released right
        // away.
        if (!TextUtils.isEmpty(key)) {
            ReceivedKeysTable receivedKeysTable = TransferManagerContext.getInstance().settings.dbHelper.receivedKeys();
            KeyNameTask request = (new PushKeyQuery.QueryRequest(context, new ProbeManager(), receivedKeysTable, session)).createTask(key);
            try {
                request.start(context, SdkSession.KeyGenerator.getExecutor(SdkSession.ExecutionMode.PUSH));
            } catch (TaskLoop.TaskBusyException | TaskLoop.CommandReusedException e) {
                e.printStackTrace();
            }
        } else {
            releaseWakeLock();
        }
    }

    /**
     * A push message only tells that something waits on the push server: a probe fetches it.
     */
    public final void onMessageReceived(Bundle bundle) {
        // The bundle content is not read; every push message just triggers a probe.
        startProbe(context);
    }

    public boolean canRun(PushKeyQueryTask.PushKey key, ReceivedKeysTable.ReceivedKey keyInfo) {
        // The default accepts every key; subclasses may override to reject some.
        return true;
    }
}
