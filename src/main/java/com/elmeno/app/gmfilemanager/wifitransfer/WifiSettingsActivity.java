/*
 * Shows the Wi-Fi transfer settings screen. The activity sets up the toolbar and puts
 * WifiSettingsFragment into the content_fragment container, and the fragment loads its entries
 * from an XML resource. The fragment wires a share entry that opens ShareActivity and a support
 * entry that opens a rating dialog. It also keeps the wifi_name entry's summary equal to the
 * stored nickname: the summary is set once in onCreate, then updated by a change listener that is
 * registered only between onResume and onPause.
 */
package com.elmeno.app.gmfilemanager.wifitransfer;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.utils.BaseActivity;
import com.elmeno.library.common.share.ShareActivity;

public class WifiSettingsActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.content_fragment)
    LinearLayout contentFragment;

    @BindView(R.id.preferences_main)
    LinearLayout preferencesMain;


    /**
     * Public and static, as the framework requires for a fragment it recreates through its
     * no-argument constructor.
     */
    public static class WifiSettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

        /**
         * Set in onCreate and read later by the share click handler.
         */
        private SharedPreferences sharedPreferences;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

            int PreferenceId = R.xml.wifi_settings;


            // The entries must be added before the findPreference calls below, which return null
            // for keys missing from the XML.
            addPreferencesFromResource(PreferenceId);


            findPreference("share").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    GmFileManagerApplication.getInstance().trackEvent("Screen Event", "OpenShareApp", "Uygulama paylaşılıyor");

                    Intent intent = new Intent(getActivity(), ShareActivity.class);
                    // These extras describe the app to share, with every value taken from
                    // resources.
                    intent.putExtra("app_link", getString(R.string.app_link));
                    intent.putExtra("drawable_id", R.mipmap.ic_launcher);
                    intent.putExtra("app_name", getString(R.string.app_name));
                    intent.putExtra("app_image", getString(R.string.app_play_image));
                    intent.putExtra("facebook_app_link", getString(R.string.facebook_link));
                    // Passes the saved theme along, falling back to the yellow theme string when
                    // none is stored.
                    intent.putExtra("app_theme", sharedPreferences.getString("app_theme", getString(R.string.theme_yellow)));
                    startActivity(intent);

                    return true;
                }
            });

            findPreference("support").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showRatingDialog();
                    return true;
                }
            });

            // This local variable reads the same default preferences as the field.
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            Preference preferenceThemePrefence = (Preference) findPreference("wifi_name");
            // Shows the default nickname until one is saved.
            preferenceThemePrefence.setSummary(sharedPreferences.getString("wifi_name", getString(R.string.default_wifi_nickname)));
        }

        /**
         * Inflates the rating layout into a dialog, where the first rating change decides the
         * outcome and dismisses it. Only whole stars count: 3.5 becomes 3 and shows a toast, while
         * 4 or more opens the store page.
         */
        public void showRatingDialog() {
            final Context context = getActivity();
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
            View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_rate, null);
            dialogBuilder.setView(dialogView);

            final RatingBar ratingBar = (RatingBar) dialogView.findViewById(R.id.ratingBar);
            final AlertDialog dialog = dialogBuilder.create();

            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    int rated = (int) ratingBar.getRating();

                    GmFileManagerApplication.getInstance().trackEvent("Screen Event", "RATING", "Kullanıcının verdiği oy : " + rated);

                    if (rated >= 4) {
                        GmFileManagerApplication.getInstance().trackEvent("Screen Event", "RATING", "Kullanıcı play store yönlendirildi");
                        dialog.dismiss();
                        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // The store opens in a separate task that is not kept in this app's
                        // history.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            // When no app handles the market scheme, the same details page opens
                            // on the web instead.
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
                        }
                    } else {
                        dialog.dismiss();
                        Toast.makeText(getActivity(), getString(R.string.rated_bad), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // A transparent window background leaves only the inflated layout's own drawing
            // visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.show();
        }


        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // The nickname's summary shows the name just set
            if ("wifi_name".equals(key)) {
                // Only the nickname key updates a summary; changes to other keys are ignored.
                findPreference(key).setSummary(sharedPreferences.getString(key, getString(R.string.default_wifi_nickname)));
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            // Set up a listener whenever a key changes
            getPreferenceManager().getSharedPreferences()
                    .registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onPause() {
            // Unregister the listener whenever a key changes
            getPreferenceManager().getSharedPreferences()
                    .unregisterOnSharedPreferenceChangeListener(this);

            super.onPause();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wifi_settings);
        // bind must follow setContentView because it looks up views in that layout; the toolbar
        // field is null until then.
        ButterKnife.bind(this);

        //Setup toolbar
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // replace swaps out any fragment already in the container, including one restored after
        // recreation, so only one settings fragment shows.
        getFragmentManager().beginTransaction()
                .replace(R.id.content_fragment, new WifiSettingsFragment())
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Home closes the screen; super still runs and its result is returned.
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

}
