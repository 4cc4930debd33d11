/*
 * Collects an email, a problem text and a feedback type, validates them with Saripaar, and hands
 * them to a FeedbackSender that reports back through the FeedbackListener callbacks. Theme and
 * application name come from the "app_theme" and "app_name" extras, read before setContentView. A
 * tap on send only triggers validation. onValidationSucceeded disables the button, shows a
 * cancelable progress dialog and submits. The sent or failed callback dismisses the dialog;
 * failure re-enables the button and success closes the screen. A background thread also ends the
 * dialog after ten seconds and is interrupted in onDestroy.
 */
package com.elmeno.library.common.feedback;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Toast;

import com.elmeno.library.common.R;
import com.elmeno.library.common.util.ThemeUtils;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.Validator.ValidationListener;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.util.List;

public class FeedbackActivity extends AppCompatActivity implements OnCheckedChangeListener, FeedbackListener, ValidationListener {

    /**
     * Saripaar reads these annotations when validate() runs: the email must be non-empty and well
     * formed, and the problem text non-empty.
     */
    @Email
    @NotEmpty
    private EditText emailField;
    @NotEmpty
    private EditText problemField;
    private Button sendButton;
    private RadioGroup typeGroup;
    private FeedbackSubmitter submitter;
    private Validator validator;
    private String appName;
    /**
     * 1 when the error radio button is checked, otherwise 0; stays 0 until the group first reports
     * a change.
     */
    private int feedbackType;
    private ProgressDialog progressDialog;
    /**
     * Timer thread started by showProgressDialog; onDestroy interrupts it, which ends its sleep
     * early.
     */
    Thread sendThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView so the Intent's theme applies to the inflated layout; it
        // also sets appName, which the FeedbackSender built below needs.
        readIntent();
        setContentView(R.layout.activity_feedback);
        validator = new Validator(this);
        validator.setValidationListener(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setTitle(getString(R.string.feedback_title));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The activity is its own listener, so the sender's results land in onFeedbackSent and
        // onFeedbackFailed.
        submitter = new FeedbackSender(this, appName);
        emailField = (EditText) findViewById(R.id.emailEditText);
        problemField = (EditText) findViewById(R.id.problemEditText);
        typeGroup = (RadioGroup) findViewById(R.id.typeGroup);
        typeGroup.setOnCheckedChangeListener(this);
        sendButton = (Button) findViewById(R.id.sendButton);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validator.validate();
            }
        });
    }

    /**
     * The thread dismisses the local final copy, while the field lets the callbacks dismiss the
     * same dialog; each call replaces both the field and sendThread.
     */
    public void showProgressDialog() {
        final ProgressDialog progressDialog = ProgressDialog.show(this, getString(R.string.please_wait), getString(R.string.send_feedback), true);
        this.progressDialog = progressDialog;
        progressDialog.setCancelable(true);
        sendThread = new Thread(new Runnable() {

            public void run() {
                try {
                    // Ten-second upper bound on how long the dialog stays up if no callback
                    // arrives; an interrupt or any other exception skips the rest of the wait.
                    Thread.sleep(10000);
                } catch (Exception e) {
                }

                progressDialog.dismiss();
            }

        });

        sendThread.start();
    }

    private void dismissProgressDialog() {
        // Guards against a dialog that was never shown, or that the timer thread or the user has
        // already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void readIntent() {
        Intent intent = getIntent();
        String applicationName = intent.getStringExtra("app_name");
        String appTheme = intent.getStringExtra("app_theme");
        setTheme(ThemeUtils.getThemeResId(this, appTheme));
        appName = applicationName;
    }

    @Override
    public void onFeedbackSent() {

        Toast.makeText(this, R.string.feedback_success, Toast.LENGTH_SHORT).show();
        dismissProgressDialog();
        finish();
    }

    @Override
    public void onFeedbackFailed() {
        Toast.makeText(this, R.string.feedback_fail, Toast.LENGTH_LONG).show();
        dismissProgressDialog();
        sendButton.setEnabled(true);

    }

    @Override
    public void onValidationSucceeded() {
        // Disabling first blocks a second submission while one is pending; only onFeedbackFailed
        // turns the button back on.
        sendButton.setEnabled(false);
        showProgressDialog();
        // feedbackType is the value last set by onCheckedChanged, or 0 if the group never changed.
        submitter.submit(emailField.getText().toString(), problemField.getText().toString(), feedbackType);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sendThread != null) {
            sendThread.interrupt();
        }
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Each failing field gets its own message; with several errors, the last requestFocus call
        // keeps the focus.
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);
            // Swaps the library's default English messages for the app's string resources; any
            // other text is left as it is.
            message = message.replace("This field is required", getString(R.string.empty_error));
            message = message.replace("Invalid email", getString(R.string.email_error));

            if (view instanceof EditText) {
                EditText triggerView = (EditText) view;
                triggerView.setError(message);
                triggerView.requestFocus();
            } else {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Any checked id other than errorRadio maps to type 0, including -1 when the group is
        // cleared.
        if (i == R.id.errorRadio) {
            feedbackType = 1;
        } else {
            feedbackType = 0;
        }
    }
}
