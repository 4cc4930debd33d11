/*
 * Base activity that loads the signed-in user from default shared preferences when it is created,
 * and can show that user's name and picture in a profile header. Subclasses read the public user
 * field after super.onCreate, and they must call fillProfileHeader only after setContentView,
 * because it looks up the header views by id.
 */
package com.elmeno.app.gmfilemanager.imean.base;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.imean.api.translation.User;
import com.elmeno.app.gmfilemanager.imean.widgets.RoundedImageView;
import com.elmeno.app.gmfilemanager.utils.BaseActivity;
import com.squareup.picasso.Picasso;

/**
 * Base class for iMean
 * COntains logged in user instance
 */
public abstract class UserActivity extends BaseActivity {
    public User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       refresh();
    }

    /**
     * Re-reads the stored user on every call; the login screen writes this key and the main screen
     * clears it.
     */
    public void refresh() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        user = User.fromJson(preferences.getString("iMeanUser", ""));
    }

    public void fillProfileHeader() {
        if (user != null) {
            TextView textView = (TextView) findViewById(R.id.profileName);
            RoundedImageView roundedImageView = (RoundedImageView) findViewById(R.id.profileImage);
            textView.setText(user.getUserName());

            Picasso.with(this)
                    .load(user.getPictureUrl())
                    .placeholder(R.drawable.no_image)   // optional
                    .fit()
                    .into(roundedImageView);

        }
    }
}
