package com.lanlazo.sdk.transfer.manager;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.lanlazo.paprika.transfer.AuthTask;
import com.lanlazo.paprika.transfer.PushKeyQueryTask;
import com.lanlazo.sdk.transfer.R;
import com.lanlazo.sdk.transfer.activity.ReceiveActivity;
import com.lanlazo.sdk.transfer.history.ReceivedKeysTable;
import com.lanlazo.sdk.transfer.notification.BaseNotification;
import com.lanlazo.sdk.transfer.task.KeyNameTask;
import com.lanlazo.sdk.transfer.task2.TaskLoop;

/**
 * Looks up a key pushed to this device (key/push/query) and, when the callback accepts it, keeps
 * it in received_keys and shows it in a notification whose tap receives it.
 */
public final class PushKeyQuery {

    public abstract static class QueryCallback {
        /** Called once the query has ended, whatever its result. */
        public abstract void onAttached();

        public abstract boolean shouldAccept(PushKeyQueryTask.PushKey key, ReceivedKeysTable.ReceivedKey keyInfo);
    }

    public static final class QueryRequest {
        private final Context context;
        private final QueryCallback callback;
        private final ReceivedKeysTable table;
        private final AuthTask.PushRegistration registration;

        public QueryRequest(Context context, QueryCallback callback, ReceivedKeysTable table, AuthTask.PushRegistration registration) {
            this.context = context;
            this.callback = callback;
            this.table = table;
            this.registration = registration;
        }

        public KeyNameTask createTask(String key) {
            final KeyNameTask task = new KeyNameTask();
            task.setKey(key);
            task.options = registration;
            task.addObserver(new TaskLoop.Observer() {
                @Override
                public void onFinished(TaskLoop sender) {
                    PushKeyQueryTask.PushKey pushKey = sender.hasError() ? null : (PushKeyQueryTask.PushKey) sender.getTaskValue(256);
                    if (pushKey != null) {
                        ReceivedKeysTable.ReceivedKey keyInfo = new ReceivedKeysTable.ReceivedKey();
                        ReceivedKeysTable.ReceivedKey.setKey(keyInfo, pushKey.getKey());
                        ReceivedKeysTable.ReceivedKey.setSentAt(keyInfo, pushKey.getSentTime());
                        ReceivedKeysTable.ReceivedKey.setExpireAt(keyInfo, pushKey.getExpiresTime());
                        ReceivedKeysTable.ReceivedKey.setFileCount(keyInfo, pushKey.getFileNumber());
                        ReceivedKeysTable.ReceivedKey.setFileSize(keyInfo, pushKey.getFileSize());
                        ReceivedKeysTable.ReceivedKey.setComment(keyInfo, pushKey.getComment());
                        ReceivedKeysTable.ReceivedKey.setThumbnail(keyInfo, pushKey.getThumbnail());
                        ReceivedKeysTable.ReceivedKey.setDeviceId(keyInfo, pushKey.getDeviceId());
                        ReceivedKeysTable.ReceivedKey.setDeviceName(keyInfo, pushKey.getDeviceName());
                        ReceivedKeysTable.ReceivedKey.setProfileName(keyInfo, pushKey.getProfileName());
                        ReceivedKeysTable.ReceivedKey.setOsType(keyInfo, pushKey.getOsType());
                        if (callback.shouldAccept(pushKey, keyInfo)) {
                            table.insert(keyInfo);
                            ReceivedKeysTable.broadcastInserted(context, keyInfo);
                            notifyKey(keyInfo);
                        }
                    }
                    callback.onAttached();
                }
            });
            return task;
        }

        /** The received key's notification: its tap opens the receive screen with the key. */
        private void notifyKey(ReceivedKeysTable.ReceivedKey keyInfo) {
            Intent intent = new Intent(context, ReceiveActivity.class);
            intent.putExtra("key", keyInfo.key);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseNotification notification = new BaseNotification(context, (int) (keyInfo.id % Integer.MAX_VALUE)) {
            };
            notification.getBuilder()
                    .setContentTitle(context.getString(R.string.message_push_key))
                    .setContentText(keyInfo.key)
                    .setContentIntent(PendingIntent.getActivity(context, (int) keyInfo.id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            notification.show();
        }
    }
}
