/*
 * Shows the About screen. The toolbar works as an up button that goes back, and the app's version
 * name fills a text view. Three tappable entries open either an open-source licence dialog or a
 * privacy policy or user agreement page in an in-app web view. onCreate must set the layout and
 * bind the views with ButterKnife before any bound field is used. One onClick handler, wired
 * through @OnClick, picks the action by view id.
 */
package com.elmeno.app.gmfilemanager.about;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.elmeno.app.gmfilemanager.BuildConfig;
import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.utils.BaseActivity;
import com.thefinestartist.finestwebview.FinestWebView;

public class AboutView extends BaseActivity implements View.OnClickListener {


    @BindView(R.id.aboutVersionInfo)
    TextView aboutVersionInfo;
    @BindView(R.id.aboutOpenSourceLicence)
    TextView aboutOpenSourceLicence;
    @BindView(R.id.activityAbout)
    LinearLayout activityAbout;
    @BindView(R.id.aboutPrivacyPolicy)
    TextView aboutPrivacyPolicy;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks the annotated views up in
        // it.
        setContentView(R.layout.activity_about);
        ButterKnife.bind(this);
        // getSupportActionBar below returns this toolbar's bar only after this call, so the two
        // display flags depend on it running first.
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.about);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        aboutVersionInfo.setText(BuildConfig.VERSION_NAME);
        // Pressing the up arrow runs the same onBackPressed as the back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    /**
     * One handler serves the three bound text views; the switch on the view id picks the action, and
     * clicks from any other id fall through doing nothing.
     */
    @Override
    @OnClick({R.id.aboutOpenSourceLicence, R.id.aboutPrivacyPolicy, R.id.aboutUserAgreement})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.aboutOpenSourceLicence:
                new MaterialDialog.Builder(this)
                        .content(R.string.open_source_content)
                        .title(R.string.open_source_license_title)
                        .positiveText(R.string.ok)
                        .build()
                        .show();
                // Only the licence entry records an analytics event; the two web pages open
                // without one.
                GmFileManagerApplication.getInstance().trackEvent("Screen Event", "About Open Source Licence", "Hakkında ekranındaki open source lisansı");
                break;
            case R.id.aboutPrivacyPolicy:
                new FinestWebView.Builder(this).show(getString(R.string.privacy_policy_link));
                break;
            case R.id.aboutUserAgreement:
                new FinestWebView.Builder(this).show(getString(R.string.user_agreement_link));
                break;
        }
    }
}
