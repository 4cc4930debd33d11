package com.lanlazo.sdk.transfer.manager;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.lanlazo.paprika.transfer.AuthTask;
import com.lanlazo.sdk.transfer.R;
import com.lanlazo.sdk.transfer.SdkLauncher;

import java.io.File;
import java.util.regex.Pattern;

/**
 * The SDK's managers for one application: the transfer manager, the database, the peer
 * cache and the push probe, with the dialog options the transfers read. initialize builds them
 * once per application and again when a new application comes.
 */
public final class TransferManagerContext {
    private static TransferManagerContext instance;

    public final Context context;
    public SdkTransferManager transferManager;
    public DatabaseManager settings;
    public DatabaseManager databaseManager;
    public PeerManager transferStore;
    public PushServerProbe notificationManager;
    public SdkLauncher.DialogOptions alphabet = new DefaultOptions();
    public final Options options = new Options();

    private TransferManagerContext(Context context) {
        this.context = context;
    }

    public static synchronized void initialize(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance != null && instance.context == appContext) {
            return;
        }
        TransferManagerContext managers = new TransferManagerContext(appContext);
        instance = managers;
        // Each manager's onAttached reads the others from here, so all are set before any attaches.
        managers.databaseManager = managers.settings = new DatabaseManager();
        managers.transferStore = new PeerManager();
        managers.transferManager = new SdkTransferManager();
        managers.transferStore.attach(appContext);
        managers.settings.attach(appContext);
        managers.transferManager.attach(appContext);
        managers.notificationManager = new PushServerProbe(appContext, managers.transferManager.transferInfoProvider);
        // The app keeps its transfers, their files and its peers in the history.
        managers.transferManager.addHistoryOption(SdkTransferManager.HistoryOption.RECORD_TRANSFER_HISTORY);
        // This device shows as nearby to the others, again every 10 minutes.
        SdkLauncher.runPending();
    }

    public static TransferManagerContext getInstance() {
        return instance;
    }

    public final DatabaseManager getSettings() {
        return settings;
    }

    public final int getThemeResId() {
        return R.style.AppTheme;
    }

    public static void openPlayStore(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public final class Options {
        /** The push registration the tasks send (the transfer options). */
        public final AuthTask.PushRegistration getPushConfig() {
            return transferManager.transferInfoProvider;
        }

        public final SdkLauncher.PromptMode getPromptMode() {
            return alphabet.getMode();
        }
    }

    /**
     * The options in force when the app sets none: ask before trusting a device, rename on a name
     * clash, no idle timeout, received files go to the Downloads folder.
     */
    static final class DefaultOptions implements SdkLauncher.DialogOptions {
        @Override
        public String getComment() {
            return null;
        }

        @Override
        public Bitmap getIcon() {
            return null;
        }

        @Override
        public Integer getPriority() {
            return null;
        }

        @Override
        public SdkLauncher.PromptMode getMode() {
            return SdkLauncher.PromptMode.ASK;
        }

        @Override
        public SdkLauncher.ConflictPolicy getConflictPolicy() {
            return SdkLauncher.ConflictPolicy.RENAME;
        }

        @Override
        public Pattern getPattern() {
            return null;
        }

        @Override
        public String getName() {
            return null;
        }

        @Override
        public long getSize() {
            return 0;
        }

        @Override
        public File getFile() {
            return null;
        }
    }
}
