/*
 * Receives a transfer from a key that is typed into the field or passed as the "key" extra of an
 * Intent, either at creation or through onNewIntent. startDownload hands the key to the shared
 * transfer manager with taskObserver, shows progress and sets the downloading flag, which blocks a
 * second start. taskObserver records the running task and attaches peerObserver. When the task
 * ends with an error, it restores the form and shows a message chosen from the error code; on
 * success it opens ActivityActivity and closes this screen. onDestroy cancels any task that is
 * still running.
 */
package com.lanlazo.sdk.transfer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanlazo.sdk.transfer.R;
import com.lanlazo.sdk.transfer.manager.SdkTransferManager;
import com.lanlazo.sdk.transfer.manager.TransferManagerContext;
import com.lanlazo.sdk.transfer.task2.MultiFileTransfer;
import com.lanlazo.sdk.transfer.task2.TaskLoop;

public class ReceiveActivity extends InformationActivity {
    private ProgressBar progressBar;
    private EditText keyInput;
    private View downloadButton;
    private View errorLayout;
    private TextView helpText;
    private TextView errorText;
    /**
     * Set by startDownload and cleared only on an error finish, so neither the button nor a new
     * intent can start a second receive while one is in progress.
     */
    private boolean downloading = false;
    /**
     * Set in onStarted and cleared on finish, by peerObserver or by cancelTask; this is the task
     * that onDestroy stops.
     */
    private TaskLoop currentTask;

    /**
     * Uses progressBar and downloadButton, so it must not run before onCreate has looked up the
     * views. That is why handleIntent is called at the end of onCreate.
     */
    private void startDownload(String shareId) {
        if (!downloading) {
            TransferManagerContext.getInstance().transferManager.startReceive(shareId, taskObserver, SdkTransferManager.UiMode.UI_MODE_ACTIVITY);

            progressBar.setVisibility(View.VISIBLE);
            downloadButton.setEnabled(false);
            downloading = true;
        }
    }

    private TaskLoop.Observer taskObserver = new TaskLoop.Observer() {
        @Override
        public void onStarted(TaskLoop task) {
            // Keeping the task and listening to it as a MultiFileTransfer lets the screen react to
            // the transfer's own finish as well as the loop's finish.
            super.onStarted(task);
            currentTask = task;
            ((MultiFileTransfer) task).addObserver(peerObserver);
        }

        @Override
        public void onFinished(TaskLoop task) {
            super.onFinished(task);

            currentTask = null;

            if (task.hasError()) {
                progressBar.setVisibility(View.INVISIBLE);
                cancelTask();

                // The button comes back only if the field holds non-blank text, the same rule the
                // text watcher uses; for example, "  " keeps it disabled.
                downloadButton.setEnabled(!keyInput.getText().toString().trim().isEmpty());
                downloading = false;

                // Map the transfer error code to a message
                String errorMessage = null;
                switch (task.lastError) {
                    case 532:
                        errorMessage = getString(R.string.sdk_message_invalid_key);
                        break;

                    case 513:
                        errorMessage = getString(R.string.sdk_error_wrong_api_key);
                        break;

                    case 524:
                        errorMessage = getString(R.string.sdk_transfer_error_bypeer);
                        break;

                    case 533:
                        errorMessage = getString(R.string.sdk_invalid_download_path);
                        break;

                    case 534:
                        errorMessage = getString(R.string.sdk_storage_full);
                        break;

                    // Any code without its own case, such as 600, is passed as the format argument
                    // of the generic error string.
                    default:
                        errorMessage = String.format(getString(R.string.sdk_transfer_error_with_code), task.lastError);
                }

                // The error panel replaces the help text; the text watcher swaps them back as soon
                // as the key is edited.
                errorText.setText(errorMessage);
                errorLayout.setVisibility(View.VISIBLE);
                helpText.setVisibility(View.GONE);
            } else {
                // On success the screen is replaced by ActivityActivity, and finish keeps Back
                // from returning to the key form.
                Intent intent = new Intent(getApplicationContext(), ActivityActivity.class);
                startActivity(intent);
                finish();
            }
        }
    };

    private MultiFileTransfer.TransferObserver peerObserver = new MultiFileTransfer.TransferObserver() {
        @Override
        public void onFinished(MultiFileTransfer task) {
            // Both observers are detached from the finished transfer before the activity leaves,
            // so no later callback reaches a finished activity.
            task.removeObserver(peerObserver);
            task.removeObserver(taskObserver);

            Intent intent = new Intent(getApplicationContext(), ActivityActivity.class);

            currentTask = null;
            startActivity(intent);

            finish();
        }
    };

    /**
     * If the task is still running, it is cancelled and awaitCompletion is called on the caller's
     * thread (the main thread when this runs from onDestroy) before the reference is dropped.
     */
    private void cancelTask() {
        if (currentTask != null) {
            if (currentTask.isRunning()) {
                currentTask.cancel();
                currentTask.awaitCompletion();
            }
            currentTask = null;
        }
    }

    /**
     * A null intent or one without "key" does nothing. The extra is passed untrimmed, whereas the
     * button path trims the typed key.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            if (intent.hasExtra("key")) {
                final String shareId = intent.getStringExtra("key");
                startDownload(shareId);
            }
        }
    }

    @Override
    public final void applyTheme() {
        // The theme id comes from the shared context, and setTheme here must happen before
        // setContentView in onCreate inflates the layout.
        super.applyTheme();
        int resId = TransferManagerContext.getInstance().getThemeResId();
        setTheme(resId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ts_activity_receive);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(resolveThemeAttr(R.attr.sdkImageButtonBack));

        progressBar = (ProgressBar) findViewById(R.id.waitProgress);
        keyInput = (EditText) findViewById(R.id.editKey);
        keyInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the ACTION_UP of Enter triggers a download, so one key press starts at most
                // one receive; the event is consumed in that case.
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    // downloadButton is assigned further down in onCreate, but this listener only
                    // fires after onCreate returns, by which time it is set.
                    downloadButton.performClick();
                    return true;
                }

                return false;
            }
        });
        keyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                downloadButton.setEnabled(!keyInput.getText().toString().trim().isEmpty());
                if (errorLayout.getVisibility() == View.VISIBLE) {
                    errorLayout.setVisibility(View.GONE);
                    helpText.setVisibility(View.VISIBLE);
                }
            }
        });
        downloadButton = findViewById(R.id.buttonDownload);
        // Disabled until the field holds non-blank text; afterTextChanged keeps it in step from
        // then on.
        downloadButton.setEnabled(false);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!downloading) {
                    String shareId = keyInput.getText().toString().trim();
                    if (!shareId.isEmpty()) {
                        startDownload(shareId);
                        // Once a download has started, the soft keyboard is hidden so the progress
                        // and any error stay in view.
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(keyInput.getWindowToken(), 0);
                    }
                }
            }
        });

        errorLayout = findViewById(R.id.layoutError);
        helpText = (TextView) findViewById(R.id.textHelp);
        errorText = (TextView) findViewById(R.id.textError);

        // An intent carrying SdkTransferManager.ACTION_START_ACTIVITY closes the screen at once;
        // any other intent may start a download through its "key" extra.
        Intent intent = getIntent();
        if (intent != null && SdkTransferManager.ACTION_START_ACTIVITY.equals(intent.getAction())) {
            finish();
            return;
        }
        handleIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a receive still in progress so it does not keep running after the screen is gone.
        cancelTask();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A key arriving while downloading is ignored by startDownload's flag.
        handleIntent(intent);
    }
}
