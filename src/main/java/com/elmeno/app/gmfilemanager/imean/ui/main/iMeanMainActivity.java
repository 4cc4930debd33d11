/*
 * Main screen showing the current project's details and a filterable list of languages; tapping a
 * language opens the translation screen for it. onCreate fills the profile header and checks for a
 * user extra; without one it clears the stored login and returns to login. It then creates
 * MainPresenter, binds the views and starts loading. The presenter calls showLanguages and
 * showProject on the main thread, each keystroke in the filter box asks it for a new filtered
 * list, and onDestroy unsubscribes its pending work.
 */
package com.elmeno.app.gmfilemanager.imean.ui.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.imean.adapter.LanguageAdapter;
import com.elmeno.app.gmfilemanager.imean.api.translation.ProjectInfo;
import com.elmeno.app.gmfilemanager.imean.api.translation.User;
import com.elmeno.app.gmfilemanager.imean.base.OnItemClickListener;
import com.elmeno.app.gmfilemanager.imean.base.UserActivity;
import com.elmeno.app.gmfilemanager.imean.model.Language;
import com.elmeno.app.gmfilemanager.imean.ui.login.iMeanLoginActivity;
import com.elmeno.app.gmfilemanager.imean.ui.translate.TranslateActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * iMeanMainActivity that contains list of languages
 */
public class iMeanMainActivity extends UserActivity implements OnItemClickListener , MainView {
    private MainPresenter presenter;
    private TextView projectName;
    private TextView projectDesc;
    private ImageView projectImage;
    private RecyclerView languageList;
    private TextView defaultText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_i_mean_main);

        // Runs after setContentView because it looks up the header views; the user comes from
        // preferences read in UserActivity.onCreate.
        fillProfileHeader();

        // May finish this screen and open login, but initPresenterAndLoad still runs and starts loading
        // data.
        openLoginIfNoUser();
        initPresenterAndLoad();
    }

    /**
     * With a user extra it stays open. Without one (no sign-in) it clears the stored login and
     * goes back to login, which asks to sign in again.
     */
    private void openLoginIfNoUser() {
        // Only the "user" extra decides this; iMeanLoginActivity.onLoginSuccess sets it, while
        // openMainScreen does not.
        Bundle bundle = getIntent().getExtras();
        User user = bundle != null ? (User) bundle.getParcelable("user") : null;
        if (user != null) {
            return;
        }

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Clears the stored login under the key UserActivity reads.
        preferences.edit()
                .putString("iMeanUser", "")
                .apply();

        startActivity(new Intent(this, iMeanLoginActivity.class));
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The toolbar's up arrow behaves like back.
        if (android.R.id.home == item.getItemId()) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    private void initPresenterAndLoad() {
        // The presenter exists before initViews adds the text watcher that calls it, and the views
        // are bound before loadData, so the result callbacks find them.
        presenter = new MainPresenter(this);

        initViews();

        presenter.loadData();
    }

    private void initViews() {
        languageList = (RecyclerView) findViewById(R.id.languageRecyclerView);
        EditText filterText = (EditText) findViewById(R.id.filterEditText);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarImean);
        projectName = (TextView) findViewById(R.id.projectName);
        projectDesc = (TextView) findViewById(R.id.projectDesc);
        defaultText = (TextView) findViewById(R.id.defaultText);
        projectImage = (ImageView) findViewById(R.id.projectImage);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // Get the ActionBar here to configure the way it behaves.
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
            }
        }

        filterText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change, including clearing the box, asks for a new filtered list, and
                // an empty filter returns all languages.
                presenter.filterLanguages(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void showLanguages(List<Language> languages) {
        // sets language list
        RecyclerView.Adapter adapter = languageList.getAdapter();
        // The first list creates the adapter with this activity as item click listener; later
        // lists, such as filter results, replace the adapter's data.
        if (adapter == null) {
            LanguageAdapter languageAdapter =
                    new LanguageAdapter(languages, getApplicationContext(), this);
            languageList.setAdapter(languageAdapter);

        } else {
            ((LanguageAdapter) adapter).setLanguages(languages);
        }
    }

    @Override
    public void showProject(ProjectInfo result) {
        // A null project leaves the loading view visible.
        if (result == null) {
            return;
        }

        // sets project image
        Picasso.with(getApplicationContext())
                .load(result.getIconUrl())
                .fit()
                .into(projectImage);

        projectName.setText(result.getName());
        // The contributors string resource is formatted with the contributor count.
        projectDesc.setText(getString(R.string.contributors, result.getContributorCount()));
        defaultText.setText(result.getLanguageName());
        View loadingView = findViewById(R.id.loadingView);

        // The null check lets a layout without a loading view still work.
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Unsubscribes before super, so pending results are no longer delivered to this screen.
        presenter.unsubscribe();
        super.onDestroy();
    }

    @Override
    public void onClick(View view, int position) {
        // handles item click
        Intent intent =
                new Intent(this, TranslateActivity.class);
        // put clicked language into extra
        intent.putExtra("language-key", ((LanguageAdapter) languageList.getAdapter())
                .getLanguage(position));
        // The position indexes the adapter's current list, which may be a filtered one, and the
        // chosen Language is sent under "language-key".
        startActivity(intent);

    }
}
