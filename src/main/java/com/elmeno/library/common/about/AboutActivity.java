/*
 * Shows an about screen whose theme and version text come from the launching Intent extras
 * "app_theme" and "version_code". onCreate applies the theme before super.onCreate and
 * setContentView. It then calls readLicencesExtra to pick the licence text, and bindViews to wire
 * the toolbar and the two clickable rows. Tapping the licence row builds a dialog from a freshly
 * inflated layout; when a "licences" extra is present, the dialog also reveals an extra link row
 * and uses the alternate licence string. The privacy row opens a FinestWebView page whose address
 * comes from a string resource.
 */
package com.elmeno.library.common.about;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.elmeno.library.common.R;
import com.elmeno.library.common.util.ThemeUtils;
import com.thefinestartist.finestwebview.FinestWebView;

public class AboutActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView versionInfoView;
    private TextView privacyPolicyView;
    private TextView openSourceLicenceView;
    /**
     * String resource id shown in the licence dialog; set once in readLicencesExtra and read again
     * on every dialog open.
     */
    private int licencesContentRes;
    /**
     * True only when the Intent carries a non-null "licences" extra; it also makes the dialog show
     * its extra link row.
     */
    private boolean usingMpLicences = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent data = getIntent();
        String versionCode = data.getStringExtra("version_code");
        String appTheme = data.getStringExtra("app_theme");
        // setTheme has to run before super.onCreate and setContentView so the inflated views use
        // it; a missing or unknown theme name falls back to ThemeYellow inside ThemeUtils.
        setTheme(ThemeUtils.getThemeResId(this, appTheme));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // Order against bindViews does not matter for the dialog, since the click listener reads
        // licencesContentRes and usingMpLicences only when tapped.
        readLicencesExtra();
        bindViews();
        setSupportActionBar(toolbar);
        // Toolbar title, up arrow and back handling are only set when getSupportActionBar() returns
        // non-null after setSupportActionBar(toolbar).
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.about);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            toolbar.setNavigationOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
        }
        // A missing "version_code" extra gives null, which a TextView shows as empty text.
        versionInfoView.setText(versionCode);
    }

    /**
     * Defaults to the standard licence text; any non-null "licences" value, even an empty one,
     * switches to the alternate text.
     */
    private void readLicencesExtra() {
        licencesContentRes = R.string.open_source_content;
        if (getIntent() != null) {
            if (getIntent().getStringExtra("licences") != null) {
                usingMpLicences = true;
                licencesContentRes = R.string.mp_open_source_content;
            }
        }
    }

    /**
     * Must run after setContentView, because findViewById looks the views up in the inflated
     * activity_about layout.
     */
    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        openSourceLicenceView = (TextView) findViewById(R.id.aboutOpenSourceLicence);
        privacyPolicyView = (TextView) findViewById(R.id.aboutPrivacyPolicy);
        versionInfoView = (TextView) findViewById(R.id.aboutVersionInfo);

        openSourceLicenceView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AboutActivity.this);
                // A new view is inflated on every tap, so no visibility or listener state from an
                // earlier dialog is reused.
                View content = getLayoutInflater().inflate(R.layout.dialog_licenses, null);
                builder.setView(content);
                // The extra row is made visible and clickable only for the alternate licence set.
                if (usingMpLicences) {
                    TextView lastFmImage = (TextView) content.findViewById(R.id.lastFmImage);
                    lastFmImage.setVisibility(View.VISIBLE);
                    lastFmImage.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            new FinestWebView.Builder(AboutActivity.this).show("https://www.last.fm");
                        }
                    });
                }
                TextView textView = (TextView) content.findViewById(R.id.licensesText);
                textView.setText(licencesContentRes);
                builder.setView(content)
                        .setTitle(R.string.open_source_license_title)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        });

        privacyPolicyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                new FinestWebView.Builder(AboutActivity.this).show(getString(R.string.privacy_policy_link));
            }
        });
    }
}
