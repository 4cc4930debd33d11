/*
 * Shows a screen with the app's icon and four share buttons, themed and filled from extras of the
 * launching intent. onCreate applies the theme, inflates the layout, starts the Facebook SDK, then
 * binds views, sets up the toolbar and copies the extras into fields. Later clicks read those
 * fields to build a Facebook invite, a Google app invite, a WhatsApp text message or a plain text
 * share.
 */
package com.elmeno.library.common.share;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.elmeno.library.common.R;
import com.elmeno.library.common.util.ThemeUtils;
import com.google.android.gms.appinvite.AppInviteInvitation;

public class ShareActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;

    private ImageView appIcon;

    /**
     * Each of the four rows uses this activity as its click listener, and onClick tells them apart
     * by view id.
     */
    private LinearLayout facebookButton, googleButton, whatsappButton, moreButton;

    private String appName;

    private String appImage;

    /**
     * Holds the app_link extra with the current locale's language code appended directly, so on an
     * English device the value ends in en.
     */
    private String appLink;

    /**
     * Passed to the Facebook invite as is; unlike appLink it gets no language suffix.
     */
    private String facebookAppLink;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //get the theme
        setTheme(ThemeUtils.getThemeResId(ShareActivity.this, getIntent().getStringExtra("app_theme")));

        // super.onCreate and setContentView come after setTheme, so the layout inflates with the
        // theme named by the app_theme extra.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        //init facebook SDK
        FacebookSdk.sdkInitialize(getApplicationContext());
        // The SDK is started and app events activated before any button exists, so a later
        // Facebook invite click finds the SDK ready.
        AppEventsLogger.activateApp(this);

        // Must run before setupToolbar and readIntentExtras, which use the toolbar and appIcon
        // fields it assigns.
        bindViews();

        setupToolbar();

        readIntentExtras();

    }

    private void setupToolbar() {

        setSupportActionBar(toolbar);
        // When no action bar results, the title, up arrow, navigation listener and title color are
        // all skipped.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.share_with_your_friends);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // The up arrow goes through onBackPressed, the same path as the back key, instead of
            // navigating to a parent activity.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            toolbar.setTitleTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.white));
        }
    }

    private void bindViews() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        appIcon = (ImageView) findViewById(R.id.app_icon);
        facebookButton = (LinearLayout) findViewById(R.id.facebook);
        googleButton = (LinearLayout) findViewById(R.id.google);
        whatsappButton = (LinearLayout) findViewById(R.id.whatsapp);
        moreButton = (LinearLayout) findViewById(R.id.more);

        setClickListeners();
    }

    private void setClickListeners() {

        facebookButton.setOnClickListener(this);

        googleButton.setOnClickListener(this);

        whatsappButton.setOnClickListener(this);

        moreButton.setOnClickListener(this);
    }

    private void readIntentExtras() {

        Intent receivedIntent = getIntent();

        //get data
        int iconRes = receivedIntent.getIntExtra("drawable_id", -1);
        // The resource id comes from the drawable_id extra, with -1 as the default when the extra
        // is absent.
        Drawable iconDrawable = android.support.v4.content.ContextCompat.getDrawable(this, iconRes);

        appName = receivedIntent.getStringExtra("app_name");
        appLink = receivedIntent.getStringExtra("app_link") + getResources().getConfiguration().locale.getLanguage();
        facebookAppLink = receivedIntent.getStringExtra("facebook_app_link");
        appImage = receivedIntent.getStringExtra("app_image");

        //set data
        appIcon.setImageDrawable(iconDrawable);
    }

    @Override
    public void onClick(View clickedButton) {

        // A view with any other id does nothing.
        if (clickedButton.getId() == R.id.facebook) {
            shareFacebookInvite();

        } else if (clickedButton.getId() == R.id.google) {
            shareGoogleInvite();

        } else if (clickedButton.getId() == R.id.whatsapp) {
            shareWhatsApp();

        } else if (clickedButton.getId() == R.id.more) {
            shareGeneric();

        }
    }

    private void shareGeneric() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        // Marks the chosen share target so it is cleared from this task when the task is reset.
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, appName);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, appLink);
        startActivity(sharingIntent);
    }

    private void shareWhatsApp() {

        //check if whatsapp is installed
        PackageManager packageManager = getPackageManager();
        boolean whatsappInstalled;
        // getApplicationInfo throws NameNotFoundException when the package is absent, which the
        // catch turns into false.
        try {
            packageManager.getApplicationInfo("com.whatsapp", 0);
            whatsappInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            whatsappInstalled = false;
        }

        //create intent and share
        if (whatsappInstalled) {

            Intent whatsappIntent = new Intent();
            whatsappIntent.setAction(Intent.ACTION_SEND);

            // The message template is formatted with appName, and the link is joined after
            // formatting.
            whatsappIntent.putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string.app_share_message), appName)
                    + " : " + appLink);

            // With a template of "Try %s" and appName "Notes", the text is "Try Notes : " followed
            // by appLink.
            whatsappIntent.setType("text/plain");
            // Restricting the intent to the WhatsApp package sends it straight there instead of
            // offering other apps.
            whatsappIntent.setPackage("com.whatsapp");
            startActivity(whatsappIntent);

        } else {
            Toast.makeText(this, R.string.whatsapp_not_installed_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The invite title and message are both formatted with appName, and the deep link is the
     * language-suffixed appLink.
     */
    private void shareGoogleInvite() {

        // appLink already ends with the language code
        Intent intent = new AppInviteInvitation.IntentBuilder(getString(R.string.share_google_text, appName))
                .setMessage(getString(R.string.app_share_message, appName))
                .setDeepLink(Uri.parse(appLink))
                .setCallToActionText(getString(R.string.access))
                .build();
        startActivityForResult(intent, 0);
    }

    private void shareFacebookInvite() {

        // When the dialog cannot be shown, the click does nothing and the user gets no message.
        if (AppInviteDialog.canShow()) {
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl(facebookAppLink)
                    .setPreviewImageUrl(appImage)
                    .build();
            AppInviteDialog.show(this, content);
        }
    }
}
