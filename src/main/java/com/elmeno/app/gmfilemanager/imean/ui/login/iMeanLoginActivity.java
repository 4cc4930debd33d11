/*
 * Login screen that either skips straight to the main screen when a stored user exists, or lets
 * the user sign in with a Google account, register it through LoginPresenter, then store it and
 * open the main screen. Google sign-in runs as a separate activity started with RC_SIGN_IN. Its
 * result comes back in onActivityResult, handleSignInResult turns it into a User and sends it to
 * the presenter, and the presenter calls onLoginSuccess once the server answers without error. The
 * plain login button goes to the main screen with no user extra.
 */
package com.elmeno.app.gmfilemanager.imean.ui.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.imean.api.translation.User;
import com.elmeno.app.gmfilemanager.imean.base.UserActivity;
import com.elmeno.app.gmfilemanager.imean.ui.main.iMeanMainActivity;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;

public class iMeanLoginActivity extends UserActivity
        implements View.OnClickListener,
        LoginView,
        GoogleApiClient.OnConnectionFailedListener {
    /**
     * Request code that onActivityResult matches to recognise the sign-in result.
     */
    private static final int RC_SIGN_IN = 369;
    private GoogleApiClient googleApiClient;
    private SharedPreferences preferences;
    private LoginPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // The user was loaded in UserActivity.onCreate; if present, onLoginSuccess opens the main
        // screen and finishes, though the rest of onCreate still runs.
        skipLoginIfSignedIn();
        setContentView(R.layout.activity_i_mean_login);
        initPresenterAndViews();
    }

    private void skipLoginIfSignedIn() {
        if (user != null) {
            onLoginSuccess(user);
        }
    }

    private void initPresenterAndViews() {
        initLoginViews();
        presenter = new LoginPresenter(this);
    }

    private void initLoginViews() {
        TextView aboutView = (TextView) findViewById(R.id.aboutiMean);
        Button loginButton = (Button) findViewById(R.id.loginButton);
        // Called during view setup, so googleApiClient exists before any click can reach
        // startGoogleSignIn.
        initGoogleSignIn();

        // Underlines the about text so it reads as a link.
        aboutView.setPaintFlags(aboutView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        aboutView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarImean);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // Get the ActionBar here to configure the way it behaves.
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
            }
        }
    }

    private void initGoogleSignIn() {
        SignInButton signInButton = (SignInButton) findViewById(R.id.signInButton);
        signInButton.setSize(SignInButton.SIZE_STANDARD);
        signInButton.setOnClickListener(this);

        // Build GoogleAPiClient with advanced options
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestProfile()
                .requestEmail()
                .build();

        // enableAutoManage ties the client's connection to this activity's lifecycle and reports
        // failures to onConnectionFailed.
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.signInButton:
                startGoogleSignIn();
                break;
            case R.id.aboutiMean:
                showAboutDialog();
                break;
            case R.id.loginButton:
                // Opens the main screen without a user extra, so the main screen clears the stored
                // login and sends the user back here.
                presenter.openMain();
        }
    }

    private void startGoogleSignIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes are ignored; the result intent is parsed into a GoogleSignInResult.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    private void handleSignInResult(GoogleSignInResult result) {
        // A failed sign-in or a missing account ends here, with no message and no registration.
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            if (acct != null) {
                User user = new User();
                user.setEmail(acct.getEmail());
                user.setUserName(acct.getDisplayName());
                user.setAccountType(1);
                user.setAccountId(acct.getId());

                // The photo is optional; without one the picture URL stays unset.
                Uri picUrl = acct.getPhotoUrl();
                if (picUrl != null) {
                    user.setPictureUrl(picUrl.toString());
                }

                // The presenter registers the user with the server and, on a response without
                // error, calls onLoginSuccess with the user the server returns.
                presenter.registerUser(user);
            }
        }
    }

    @Override
    public void onLoginSuccess(User user) {
        // Stores the user as user.toString(), and UserActivity.refresh parses this key with
        // User.fromJson, so the two formats must match. The same user goes into the "user" extra,
        // which iMeanMainActivity needs in order to stay open, and finish removes this screen from
        // the back stack.
        if (user != null) {
            preferences.edit()
                    .putString("iMeanUser", user.toString())
                    .apply();

            Intent intent = new Intent(this, iMeanMainActivity.class);
            intent.putExtra("user", user);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Required because enableAutoManage registers this activity as the failure listener; failures
     * cause no action here.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    private void showAboutDialog() {
        AlertDialog.Builder aboutDialog = new AlertDialog.Builder(this);
        //set content area
        aboutDialog.setView(R.layout.dialog_about_imean)
                //set ok button
                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    // Closes the about dialog when OK is pressed.
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }).create().show();
    }

    @Override
    public void openMainScreen() {
        startActivity(new Intent(this, iMeanMainActivity.class));
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The toolbar's up arrow acts as back; the event is still passed on to super.
        if (android.R.id.home == item.getItemId()) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
