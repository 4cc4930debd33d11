package com.elmeno.library.common.about;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.b_2;
import android.support.v7.app.d;
import android.support.v7.app.e;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.elmeno.library.common.R;
import com.elmeno.library.common.util.ThemeUtils;
import com.thefinestartist.finestwebview.a_2.a_3;

/**
 * About screen; reads its theme, version text and licence choice from the launching intent.
 */
public class AboutActivity extends e {

    private Toolbar toolbar;
    private TextView versionInfoView;
    private TextView privacyPolicyView;
    private TextView openSourceLicenceView;
    private int licencesContentRes;
    private boolean usingMpLicences = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent data = getIntent();
        String versionCode = data.getStringExtra("version_code");
        String appTheme = data.getStringExtra("app_theme");
        // The theme must be set before super.onCreate and setContentView, or the layout inflates
        // with the default theme. An unknown or missing theme name falls back to ThemeYellow.
        setTheme(ThemeUtils.getThemeResId(this, appTheme));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // Must run before bindViews so the click listener sees the final licence resource and
        // flag.
        readLicencesExtra();
        bindViews();
        a(toolbar);
        // Toolbar title, up arrow and back handling are only set when c() returns non-null after
        // a(toolbar).
        if (c() != null) {
            c().a(R.string.about);
            c().b(true);
            c().a(true);
            toolbar.setNavigationOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            toolbar.setTitleTextColor(b_2.c(this, R.color.white));
        }
        // A missing version_code extra leaves the view text null, which shows as empty.
        versionInfoView.setText(versionCode);
    }

    /**
     * Any non-null "licences" extra selects the alternate licence text and the extra link; its
     * value is ignored.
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

    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        openSourceLicenceView = (TextView) findViewById(R.id.aboutOpenSourceLicence);
        privacyPolicyView = (TextView) findViewById(R.id.aboutPrivacyPolicy);
        versionInfoView = (TextView) findViewById(R.id.aboutVersionInfo);

        openSourceLicenceView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                d.a_2 builder = new d.a_2(AboutActivity.this);
                // A fresh view is inflated on every click, so each dialog gets its own content.
                View content = getLayoutInflater().inflate(R.layout.dialog_licenses, null);
                builder.b(content);
                if (usingMpLicences) {
                    TextView lastFmImage = (TextView) content.findViewById(R.id.lastFmImage);
                    lastFmImage.setVisibility(View.VISIBLE);
                    lastFmImage.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            new a_3(AboutActivity.this).a("https://www.last.fm");
                        }
                    });
                }
                TextView textView = (TextView) content.findViewById(R.id.licensesText);
                // Holds a string resource id, so setText resolves it as a resource, not as a
                // number.
                textView.setText(licencesContentRes);
                builder.b(content)
                        .a(R.string.open_source_license_title)
                        .a(android.R.string.ok, null)
                        .c();
            }
        });

        privacyPolicyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                new a_3(AboutActivity.this).a(getString(R.string.privacy_policy_link));
            }
        });
    }
}
