/*
 * Sends files handed over by the caller. onCreate reads a File[] under "file" or Parcelable URIs
 * under "uri", and a FileLoader on a background executor turns them into valid file sources. It
 * then posts back to the main thread, which checks the total size and starts a send through the
 * shared transfer manager with ProgressSessionObserver. That observer feeds each transfer message
 * into the key tab as the share key and attaches closeObserver, which opens ActivityActivity when
 * the transfer finishes. The two tabs from SendPagerAdapter restart the send in another way, by
 * key upload or to a chosen device: each calls stopSession and then starts a new SendTask watched
 * by SessionObserver. Back and Up both ask for confirmation before leaving.
 */
package com.lanlazo.sdk.transfer.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;

import com.lanlazo.paprika.transfer.SendFilesTask;
import com.lanlazo.paprika.transfer.TransferTask;
import com.lanlazo.sdk.transfer.R;
import com.lanlazo.sdk.transfer.SdkSession;
import com.lanlazo.sdk.transfer.manager.SdkTransferManager;
import com.lanlazo.sdk.transfer.manager.TransferManagerContext;
import com.lanlazo.sdk.transfer.task.SendTask;
import com.lanlazo.sdk.transfer.task2.MultiFileTransfer;
import com.lanlazo.sdk.transfer.task2.TaskLoop;
import com.lanlazo.sdk.transfer.type.TransferState;
import com.lanlazo.sdk.transfer.ui.SendToDeviceFragment;
import com.lanlazo.sdk.transfer.ui.TransferKeyFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class SendActivity extends InformationActivity {

    /**
     * The transfer currently running. It is set in an observer's onStarted and cleared on finish,
     * by closeObserver or by stopSession, which also removes it from the manager.
     */
    private MultiFileTransfer transfer;
    /**
     * Assigned only on the main thread, once the loader has produced a non-empty list. Both tab
     * actions reuse it to build their SendTask, and it stays null until that post has run.
     */
    private List<SendFilesTask.FileInfo> files;
    /**
     * Set by stopSession; a file loader that ends after it starts no send.
     */
    private AtomicBoolean stopped = new AtomicBoolean(false);
    private ViewPager viewPager;
    private SendPagerAdapter pagerAdapter;

    /**
     * OK finishes the activity, and onDestroy then stops the session. Cancel has an empty handler,
     * so it only closes the dialog.
     */
    private void showCancelDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.message_cancel_sending);
        builder.setPositiveButton(
                R.string.button_ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    /**
     * Each message text is used as the share key. getItem(0) returns the cached key tab, or
     * creates it, so the key lands in the same fragment the pager shows.
     */
    private MultiFileTransfer.MessageObserver shareIdObserver = new MultiFileTransfer.MessageObserver() {
        @Override
        public void onMessage(MultiFileTransfer source, String message) {
            TransferKeyFragment f = (TransferKeyFragment) pagerAdapter.getItem(0);
            f.key = message;
            f.showKey();
        }
    };

    /**
     * Both observers are unhooked from the finished transfer, shareIdObserver through the
     * listeners list directly. transfer is cleared so the stopSession in onDestroy has nothing
     * left to remove, and then ActivityActivity replaces this screen.
     */
    private MultiFileTransfer.TransferObserver closeObserver = new MultiFileTransfer.TransferObserver() {
        @Override
        public void onFinished(MultiFileTransfer task) {
            task.listeners.remove(shareIdObserver);
            task.removeObserver(closeObserver);

            Intent intent = new Intent(getApplicationContext(), ActivityActivity.class);

            transfer = null;
            startActivity(intent);

            finish();
        }
    };

    /**
     * Watches the first send, the one started by FileLoader. Unlike SessionObserver, it also
     * subscribes shareIdObserver, and its error snackbar closes the activity when it is dismissed.
     */
    private class ProgressSessionObserver extends TaskLoop.Observer {
        @Override
        public void onStarted(TaskLoop task) {
            super.onStarted(task);

            task.addListener(shareIdObserver);
            transfer = (MultiFileTransfer) task;
            transfer.addObserver(closeObserver);
        }

        @Override
        public void onFinished(TaskLoop task) {
            super.onFinished(task);
            transfer = null;
            // Codes 513 and 524 get their own string. Any other code is formatted into the generic
            // message and returns early, because there is no resource id to show.
            if (task.hasError()) {
                int resId = 0;
                Snackbar.Callback callback = new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        super.onDismissed(snackbar, event);
                        // Dismiss events 3 and 4 keep the activity open
                        switch (event) {
                            case 3:
                            case 4:
                                break;
                            // Every dismiss event other than 3 and 4 finishes the activity.
                            default:
                                finish();
                        }
                    }
                };

                switch (task.lastError) {
                    case 513:
                        resId = R.string.sdk_error_wrong_api_key;
                        break;

                    case 524:
                        resId = R.string.sdk_transfer_error_bypeer;
                        break;

                    default:
                        showSnackbar(String.format(getString(R.string.sdk_transfer_error_with_code), task.lastError), callback);
                        return;
                }
                showSnackbar(resId, callback);
            }
        }
    }

    /**
     * Watches sends started from the tab actions. It adds no share-key listener, and its error
     * snackbar has no callback, so the activity stays open after an error.
     */
    private class SessionObserver extends TaskLoop.Observer {
        @Override
        public void onStarted(TaskLoop task) {
            super.onStarted(task);

            transfer = (MultiFileTransfer) task;
            transfer.addObserver(closeObserver);
        }

        @Override
        public void onFinished(TaskLoop task) {
            super.onFinished(task);
            transfer = null;
            if (task.hasError()) {
                int resId = 0;
                switch (task.lastError) {
                    case 513:
                        resId = R.string.sdk_error_wrong_api_key;
                        break;

                    case 524:
                        resId = R.string.sdk_transfer_error_bypeer;
                        break;

                    default:
                        showSnackbar(String.format(getString(R.string.sdk_transfer_error_with_code), task.lastError), null);
                        return;
                }
                showSnackbar(resId, null);
            }
        }
    }

    @Override
    public void onBackPressed() {
        showCancelDialog();
    }

    /**
     * Exactly one of the two arrays is set by each constructor. run executes on the executor
     * thread and returns its result to the main thread by posting to it.
     */
    private class FileLoader implements Runnable {
        final File[] files;
        final Parcelable[] uris;

        public FileLoader(File[] files) {
            this.files = files;
            uris = null;
        }

        public FileLoader(Parcelable[] uris) {
            this.files = null;
            this.uris = uris;
        }

        @Override
        public void run() {
            List<SendFilesTask.FileInfo> result = null;
            if (files != null) {
                result = new ArrayList<>(files.length);
                for (File file: files) {
                    SdkTransferManager.FileSource fileSource = new SdkTransferManager.FileSource(file);
                    // Sources that are not valid are dropped without notice. If all of them are
                    // dropped, the list is empty and the failure dialog is shown.
                    if (fileSource.isValid()) {
                        result.add(fileSource);
                    }
                }
            } else if (uris != null) {
                result = new ArrayList<>(uris.length);
                for (Parcelable p: uris) {
                    SdkTransferManager.FileSource fileSource = new SdkTransferManager.FileSource(SendActivity.this, (Uri) p);
                    if (fileSource.isValid()) {
                        result.add(fileSource);
                    }
                }
            }

            // Copied into a final local so the posted Runnable can read it.
            final List<SendFilesTask.FileInfo> f = result;

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Checked on the main thread after loading, because stopSession may have run
                    // meanwhile, on destroy or from a tab action. In that case this post starts no
                    // send.
                    if (stopped.get()) {
                        return;
                    }
                    if (f == null || f.isEmpty()) {
                        showDialog(R.string.sdk_send_action_failed,
                                new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        finish();
                                    }
                                });
                    } else {
                        SendActivity.this.files = f;
                        // Sizes are summed into a long. For example, three 8 GiB files give
                        // 25769803776 bytes, which is above 21474836480, so the limit dialog shows
                        // and dismissing it finishes the activity. A total of exactly 21474836480
                        // bytes still sends.
                        long totalFileSize = 0L;
                        for (SendFilesTask.FileInfo fileInfo: SendActivity.this.files) {
                            totalFileSize += fileInfo.getSize();
                        }
                        // Total size limit of 20 GB
                        if (totalFileSize > 21474836480L) {
                            showDialog(R.string.sdk_file_max,
                                    new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            finish();
                                        }
                                    });
                        } else {
                            // Starts the first send. Its key reaches the key tab through
                            // shareIdObserver.
                            TransferManagerContext.getInstance().transferManager.startSend(SendActivity.this.files, new ProgressSessionObserver(), SdkTransferManager.UiMode.UI_MODE_ACTIVITY);
                        }
                    }
                }
            });
        }
    }

    /**
     * stopped is set before the transfer is removed, so a loader post still pending starts
     * nothing. This runs from both tab actions and onDestroy.
     */
    private void stopSession() {
        stopped.set(true);
        if (transfer != null) {
            TransferManagerContext.getInstance().transferManager.removeTransfer(transfer);
            transfer = null;
        }
    }

    private final class SendPagerAdapter extends FragmentPagerAdapter {
        /**
         * Two cached slots, so every getItem call returns the same fragment instance for a
         * position.
         */
        private Fragment[] fragments = new Fragment[2];

        public SendPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // position must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException from
            // the array.
            if (fragments[position] == null) {
                switch (position) {
                    case 0: {
                        TransferKeyFragment fragment = new TransferKeyFragment();
                        fragment.shareListener = new TransferKeyFragment.ShareListener() {
                            @Override
                            public void onShareClicked() {
                                // The current session is stopped first. The key share then starts
                                // a new SendTask over the UPLOAD route with state
                                // UPLOAD_TO_SERVER, using the files the loader kept.
                                stopSession();
                                SdkTransferManager manager = TransferManagerContext.getInstance().transferManager;
                                SendTask task = new SendTask();
                                task.addObserver(new SessionObserver());
                                task.setFiles(files, TransferTask.RouteMode.UPLOAD);
                                task.setState2(TransferState.UPLOAD_TO_SERVER);
                                manager.startTransfer(task, SdkTransferManager.UiMode.UI_MODE_ACTIVITY);
                            }
                        };
                        fragments[position] = fragment;
                    }
                    break;
                    case 1: {
                        SendToDeviceFragment fragment = new SendToDeviceFragment();
                        fragment.listener = new SendToDeviceFragment.OnDeviceSelectedListener() {
                            @Override
                            public void onDeviceSelected(String id) {
                                stopSession();
                                SdkTransferManager manager = TransferManagerContext.getInstance().transferManager;
                                SendTask task = new SendTask();
                                task.addObserver(new SessionObserver());
                                // The device send pushes a message for the chosen id, uses the
                                // HYBRID route with state UPLOAD_TO_DEVICE, and records the id as
                                // customName.
                                task.addListener(manager.new PushMessageCallback(id));
                                task.setFiles(files, TransferTask.RouteMode.HYBRID);
                                task.setState2(TransferState.UPLOAD_TO_DEVICE);
                                // A null or empty id throws IllegalArgumentException here, so no
                                // task is started for it.
                                if (TextUtils.isEmpty(id)) {
                                    throw new IllegalArgumentException("id == null");
                                }
                                task.customName = id;
                                manager.startTransfer(task, SdkTransferManager.UiMode.UI_MODE_ACTIVITY);
                            }
                        };

                        fragments[position] = fragment;
                    }
                    break;
                }
            }
            return fragments[position];
        }

        @Override
        public int getCount() {
            // Always 2, the length of the slot array.
            return fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getResources().getString(R.string.title_transfer_key);
                case 1:
                    return getResources().getString(R.string.title_send_to_device);
            }
            // Positions other than 0 and 1 fall back to the adapter's default title.
            return super.getPageTitle(position);
        }
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        // Same theme source as the receive screen; it is applied before the layout below is
        // inflated.
        int resId = TransferManagerContext.getInstance().getThemeResId();
        setTheme(resId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No fragments are restored: the pager's tabs are the ones getItem makes, with their
        // listeners, and the loader below starts the send again.
        super.onCreate(null);

        setContentView(R.layout.ts_activity_send);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(resolveThemeAttr(R.attr.sdkImageButtonBack));

        pagerAdapter = new SendPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.container);
        viewPager.setAdapter(pagerAdapter);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        Intent intent = getIntent();
        // Unlike ReceiveActivity, a null intent also closes the screen, because there would be
        // nothing to send.
        if (intent == null || SdkTransferManager.ACTION_START_ACTIVITY.equals(intent.getAction())) {
            finish();
            return;
        }

        // "file" is checked before "uri". If both are missing or the array is empty, loader stays
        // null and the activity closes.
        Runnable loader = null;
        if (intent.hasExtra("file")) {
            File[] files = (File[]) intent.getSerializableExtra("file");
            if (files != null && files.length > 0) {
                loader = new FileLoader(files);
            }
        } else if (intent.hasExtra("uri")) {
            Parcelable[] parcelables = intent.getParcelableArrayExtra("uri");
            if (parcelables != null && parcelables.length > 0) {
                loader = new FileLoader(parcelables);
            }
        }

        if (loader == null) {
            finish();
            return;
        }
        // Cleared before the loader is queued so that its post is allowed to start the send.
        stopped.set(false);
        // Loading runs off the main thread, on the executor that SdkSession.KeyGenerator gives for
        // DEFAULT mode.
        SdkSession.KeyGenerator.getExecutor(SdkSession.ExecutionMode.DEFAULT).execute(loader);

        if (intent.hasExtra("FEATURE_NAME")) {
            // The optional "FEATURE_NAME" extra is a string resource id. A value of 0 or an empty
            // string skips the feature text, and a missing "FEATURE_URI" leaves linkUri null.
            int resId = intent.getIntExtra("FEATURE_NAME", 0);
            if (resId != 0) {
                String text = getString(resId);
                if (text != null && !text.isEmpty()) {
                    Uri linkUri = (Uri) intent.getParcelableExtra("FEATURE_URI");
                    // Calling pagerAdapter.getItem(0) creates the key tab if needed, so the feature text
                    // can be set before the pager shows that tab.
                    TransferKeyFragment f = (TransferKeyFragment) pagerAdapter.getItem(0);
                    f.statusText = text;
                    f.linkUri = linkUri;
                    f.updateFeatureName();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a loader that has not reported yet and removes any live transfer from the manager.
        stopSession();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow goes through the same confirmation as Back.
        if (item.getItemId() == android.R.id.home) {
            showCancelDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
