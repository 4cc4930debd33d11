/*
 * Provides the SDK's static entry points: it shows the two transfer dialogs, starts the transfer
 * manager's refresh and sets up the SDK. Both dialog methods build a dialog with the same
 * SdkTheme_Dialog style, attach only the listeners that are non-null, show the dialog and return
 * it, or return null when their inputs are unusable. initialize stores the API key on BaseTask,
 * replaces the shared SdkSession and prepares a low-importance notification channel. runPending
 * does nothing until TransferManagerContext has an instance.
 */
package com.lanlazo.sdk.transfer;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import com.lanlazo.paprika.transfer.BaseTask;
import com.lanlazo.sdk.transfer.dialog.FileSendDialog;
import com.lanlazo.sdk.transfer.dialog.TransferDialog;
import com.lanlazo.sdk.transfer.manager.SdkTransferManager;
import com.lanlazo.sdk.transfer.manager.TransferManagerContext;

import java.io.File;
import java.util.regex.Pattern;

/**
 * The SdkLauncher provides methods that can make it easier to perform common tasks.
 */

public class SdkLauncher {
    /**
     * SdkLauncher enumeration describing a transfer type
     */
    public enum TransferType {
        SEND, RECEIVE, SHARE
    }

    /**
     * SdkLauncher enumeration describing the result of a transfer
     */
    public enum TaskResult {
        SUCCEEDED, CANCELLED, FAILED, SKIPPED
    }

    /**
     * SdkLauncher enumeration describing a prompt option
     */
    public enum PromptMode {
        ON, OFF, ASK
    }

    /**
     * SdkLauncher enumeration describing the policy on conflict for transfers
     */
    public enum ConflictPolicy {
        RENAME, OVERWRITE
    }

    /**
     * SdkLauncher enumeration describing default themes
     */
    public enum Theme {
        DEFAULT, DARK
    }

    /**
     * SdkLauncher interface representing the basic info of transfers
     */

    public interface TransferInfo {
        TransferType getType();
        TaskResult getResult();
    }

    /**
     * SdkLauncher interface representing the callback of transfers
     */

    public interface ResultCallback {
        void onResult(TransferInfo transferInfo);
    }

    /**
     * SdkLauncher interface representing the options of SdkLauncher
     */

    public interface DialogOptions {
        String getComment();
        Bitmap getIcon();

        Integer getPriority();

        PromptMode getMode();

        ConflictPolicy getConflictPolicy();

        Pattern getPattern();

        String getName();

        long getSize();

        File getFile();
    }

    /**
     * Returns null without showing anything when context is null; otherwise the shown
     * TransferDialog is returned so the caller can dismiss it later.
     */
    public static DialogInterface showDialog(Context context, DialogInterface.OnDismissListener listener, ResultCallback resultListener) {
        if(context == null)
            return null;

        TransferDialog dialog = new TransferDialog(context, R.style.SdkTheme_Dialog);

        // Listeners are assigned only when non-null, so a null argument leaves whatever the dialog
        // already holds.
        if(listener != null)
            dialog.setOnDismissListener(listener);

        if(resultListener != null)
            dialog.resultListener = resultListener;

        dialog.show();
        return dialog;
    }

    /**
     * Returns null when the context is null or there is nothing to send, which covers both a null
     * array and an empty array.
     */
    public static DialogInterface showUriDialog(Context context, Uri[] uries, DialogInterface.OnDismissListener dismissListener, ResultCallback callback) {
        if(context == null || uries == null || uries.length == 0)
            return null;

        FileSendDialog dialog = new FileSendDialog(context, R.style.SdkTheme_Dialog);
        if(dismissListener != null)
            dialog.setOnDismissListener(dismissListener);

        if(callback != null)
            dialog.resultListener = callback;

        // The URIs are assigned before show() is called, so the dialog holds them by the time it
        // is shown.
        dialog.uris = uries;
        dialog.show();
        return dialog;
    }
    /**
     * Runs the transfer manager's refresh task unless one is already running.
     */
    public static void runPending() {
        // A missing TransferManagerContext makes this a silent no-op rather than an exception.
        if(TransferManagerContext.getInstance() == null)
            return;
        SdkTransferManager manager = TransferManagerContext.getInstance().transferManager;
        // While the manager's refreshing flag is set, a second call returns at once instead of
        // starting refreshTask again.
        if(manager.refreshing)
            return;
        manager.refreshTask.run();
    }

    public static void initialize(Context context, String apiKey)
    {
        // The API key is set before the session is built, and each call replaces
        // SdkSession.instance with a new session.
        BaseTask.setApiKey(apiKey);

        SdkSession.instance = new SdkSession(context);

        // If reading the application info throws, the value stays 0 and the channel setup below is
        // skipped.
        int targetSdkVersion = 0;
        try{
            targetSdkVersion = context.getApplicationContext().getApplicationInfo().targetSdkVersion;
        } catch (Exception ignored){ }

        // Level 26 is Android O, so the channel is set up only when both the app's target and the
        // running device are at O or above.
        if (targetSdkVersion >= 26) {

            NotificationManager notificationManager = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));

            if (notificationManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String name        = context.getString(R.string.app_name);

                NotificationChannel channel = notificationManager.getNotificationChannel("9_SEND_ANYWHERE_NOTIFICATION_CHANNEL");

                // A missing channel is created; an existing one is updated to the current app name
                // and low importance. Both are then passed to createNotificationChannel.
                if (channel == null) {
                    channel = new NotificationChannel("9_SEND_ANYWHERE_NOTIFICATION_CHANNEL", name, NotificationManager.IMPORTANCE_LOW);
                } else {
                    channel.setName(name);
                    channel.setImportance(NotificationManager.IMPORTANCE_LOW);
                }

                notificationManager.createNotificationChannel(channel);
            }
        }
    }

}
