/*
 * Runs an OAuth sign-in page inside a WebView and turns the redirected access token into a stored
 * cloud account. onCreate binds the view, gets the DaoSession by injection, loads the
 * authorization page and installs a WebViewClient that scans each page start for an access_token
 * parameter. When a non-empty token is found, saveTokenAndOpen writes it to the default
 * SharedPreferences, inserts or updates the matching Cloud row, opens ExplorerActivity for that
 * row and finishes this screen.
 */
package com.elmeno.app.gmfilemanager.core;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.db.Cloud;
import com.elmeno.app.gmfilemanager.db.CloudDao;
import com.elmeno.app.gmfilemanager.db.DaoSession;
import com.elmeno.app.gmfilemanager.explorer.ExplorerActivity;
import com.elmeno.app.gmfilemanager.utils.BaseActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

public class YandexWebViewActivity extends BaseActivity {


    @BindView(R.id.webView)
    WebView webView;

    @Inject
    DaoSession daoSession3;
    private CloudDao cloudDao3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yandex_web_view);
        // ButterKnife.bind fills webView from the layout, so it must follow setContentView and
        // come before any use of webView.
        ButterKnife.bind(this);
          ((GmFileManagerApplication) GmFileManagerApplication.getAppContext()).getAppComponent().inject(this);
        // Depends on the injection call just above; daoSession3 stays null until it has run.
        cloudDao3 = daoSession3.getCloudDao();
        // Yandex OAuth client id
        webView.loadUrl(getString(R.string.yandex_url) + "YOUR_YANDEX_CLIENT_ID");
        WebViewClient webViewClient = new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, final String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // Pick the OAuth access token out of the redirect URL
                Pattern p = Pattern.compile("access_token=(.*?)(&|$)");
                // The lazy group stops at the first '&' or at the end of the URL, e.g.
                // '...#access_token=abc&expires_in=10' yields 'abc'.
                Matcher m = p.matcher(url);
                if (m.find()) {
                    final String token = m.group(1);
                    // An empty value, as in 'access_token=&x', is ignored and the page keeps
                    // loading.
                    if (!TextUtils.isEmpty(token)) {
                        saveTokenAndOpen(token);
                    }
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // After every page finishes, asks the page's JavaScript to pass its current
                // location to window.android.onUrlChange.
                view.loadUrl("javascript:window.android.onUrlChange(window.location.href);");
            }
        };
        webView.setWebViewClient(webViewClient);
    }

    /**
     * Stores the token in preferences and in the Cloud table, then hands control to the explorer.
     */
    private void saveTokenAndOpen(final String token) {
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(this).edit();
        // The username key is reset to an empty string each time a token is saved.
        prefs.putString("yandex.username",  "");
        prefs.putString("yandex.token",  token);
        // apply writes asynchronously, so the values may not be on disk yet when the activity
        // finishes below.
        prefs.apply();
        // Reuses a row that already holds this token; greenDAO's unique() returns null when
        // nothing matches and throws if more than one row does.
        Cloud cloudLoad = cloudDao3.queryBuilder().where(CloudDao.Properties.Token.eq(token)).unique();
        Cloud cloud;
        // greenDAO's insertOrReplace writes the new row key back into the entity, so getId below
        // returns the stored id for a new Cloud too.
        if (cloudLoad == null) {
            cloud = new Cloud();
        } else {
            cloud = cloudLoad;
        }
        // The email field gets a fixed label, not a user address, and the datasource type is 4,
        // the same value passed to ExplorerActivity below.
        cloud.setEmail("Yandex");
        cloud.setToken(token);
        cloud.setDatasource(4);
        cloudDao3.insertOrReplace(cloud);

        Intent intent1 = new Intent(this, ExplorerActivity.class);
        intent1.putExtra("datasource", 4);
        // The extras carry the same type code as the row and the row's id.
        intent1.putExtra("cloudId", cloud.getId());
        startActivity(intent1);
        // Finishing removes the sign-in screen from the back stack, so pressing Back in the
        // explorer does not return to it.
        finish();
    }
}
