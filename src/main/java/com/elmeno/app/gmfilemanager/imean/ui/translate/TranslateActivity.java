/*
 * Lets the user translate the keys of one chosen language, one key at a time, with
 * TranslatePresenter doing the work and calling back through TranslateView. onCreate builds the
 * views, creates the presenter with the user session and starts translation for the Language in
 * the "language-key" extra using the current filter. Back and next move between keys. The confirm
 * button either rates the typed translation, if it matches a listed one, or submits it as new. The
 * filter dialog restarts loading with a new filter. openTranslateDetail opens
 * OneTranslateActivity, and the result it returns is written into the input and passed to
 * presenter.handleInput.
 */
package com.elmeno.app.gmfilemanager.imean.ui.translate;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.imean.api.translation.TranslateInfo;
import com.elmeno.app.gmfilemanager.imean.api.translation.TranslateItem;
import com.elmeno.app.gmfilemanager.imean.base.OnItemClickListener;
import com.elmeno.app.gmfilemanager.imean.base.UserActivity;
import com.elmeno.app.gmfilemanager.imean.model.Item;
import com.elmeno.app.gmfilemanager.imean.model.Language;
import com.elmeno.app.gmfilemanager.imean.ui.onetranslate.OneTranslateActivity;
import com.elmeno.app.gmfilemanager.utils.ui.EmptyRecyclerView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TranslateActivity extends UserActivity implements View.OnClickListener, OnItemClickListener, TranslateView {
    private Toolbar toolbar;
    private ImageView appIcon;
    private TextView appNameText;
    private TextView orderText;
    private TextView filterText;
    private EditText translateKeyEditText;
    private EditText translateWordEdit;

    private FrameLayout backButton;
    private FrameLayout confirmButton;
    private FrameLayout nextButton;
    private EmptyRecyclerView translateList;
    private TextView confirmText;
    private FrameLayout loadingView;
    private LinearLayout transitionView;

    private TranslatePresenter presenter;
    private TranslateAdapter adapter;

    /**
     * An index into R.array.imean_filter, starting at 0. It is passed to the presenter when
     * starting, moving next and rating, and the presenter can change it through setFilterIndex.
     */
    private int filterIndex = 0;
    /**
     * Null when the intent carries no language; nothing is loaded then, and choosing a filter only
     * changes its label.
     */
    private Language selectedLanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_translate);
        // Order matters: initViewsAndPresenter binds the views and creates the presenter, and clearInputFocus
        // then moves focus off the text fields.
        fillProfileHeader();
        initViewsAndPresenter();
        clearInputFocus();
    }

    /**
     * Gives focus to the confirm button so neither text field keeps it; translateWordEdit gaining
     * focus later is what calls presenter.showCurrent.
     */
    private void clearInputFocus() {
        translateKeyEditText.clearFocus();
        translateWordEdit.clearFocus();
        confirmButton.requestFocus();
    }

    private void initViewsAndPresenter() {
        bindViews();
        presenter = new TranslatePresenter(this);
        presenter.setSession(user);
        showFilterLabel(filterIndex);
        // The adapter is set up before loadLanguage starts the presenter, because the presenter
        // callbacks and the text watcher call into it.
        adapter = new TranslateAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(TranslateActivity.this);
        translateList.setLayoutManager(layoutManager);
        translateList.setAdapter(adapter);
        adapter.setListener(this);
        loadLanguage();
    }

    private void loadLanguage() {
        selectedLanguage = getIntent().getParcelableExtra("language-key");
        if (selectedLanguage != null) {
            presenter.startTranslation(selectedLanguage, filterIndex);
            Picasso.with(this).load(selectedLanguage.getIconUrl()).placeholder(R.drawable.ic_language_black_24dp).fit().into(appIcon);
            appNameText.setText(selectedLanguage.getName());
        }
    }

    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.imeanToolbar);
        appIcon = (ImageView) findViewById(R.id.appIcon);
        appNameText = (TextView) findViewById(R.id.appName);
        orderText = (TextView) findViewById(R.id.orderText);
        filterText = (TextView) findViewById(R.id.filter);
        translateKeyEditText = (EditText) findViewById(R.id.translateKeyEditText);
        translateWordEdit = (EditText) findViewById(R.id.translateWord);
        backButton = (FrameLayout) findViewById(R.id.back);
        confirmButton = (FrameLayout) findViewById(R.id.confirm);
        nextButton = (FrameLayout) findViewById(R.id.next);
        translateList = (EmptyRecyclerView) findViewById(R.id.translateList);
        confirmText = (TextView) findViewById(R.id.confirmText);
        loadingView = (FrameLayout) findViewById(R.id.loadingView);
        transitionView=(LinearLayout)findViewById(R.id.transition);
        TextView emptyView = (TextView) findViewById(R.id.emptyView);

        translateList.setEmptyView(emptyView);
        setupToolbar();
        setListeners();
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        filterText.setOnClickListener(this);
        // Both callbacks recompute the label from the same text, so the result is the same
        // whichever fires last.
        translateWordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                updateConfirmText(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateConfirmText(editable.toString());
            }
        });
        // A tap or a gain of focus on the word field asks the presenter to show the current
        // translation.
        translateWordEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.showCurrent();
            }
        });
        translateWordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    presenter.showCurrent();
                }
            }
        });
    }

    /**
     * The label decides what the confirm button does in onClick. If "hola" is listed, typing
     * "hola" gives confirm and "hol" gives save.
     */
    private void updateConfirmText(String string) {
        if (adapter.containsTranslation(string)) {
            confirmText.setText(R.string.confirm);
        } else {
            confirmText.setText(R.string.save);
        }
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.do_translate);
        }
    }

    /**
     * Up is handled as back; the call still falls through to the superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (android.R.id.home == item.getItemId()) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Back and next clear the input first, so text typed for one key does not carry over to
        // the next.
        switch (v.getId()) {
            case R.id.back:
                translateWordEdit.getText().clear();
                presenter.showPrevious();
                break;
            case R.id.next:
                translateWordEdit.getText().clear();
                presenter.showNext(filterIndex);
                break;
            case R.id.confirm:
                // A confirm label means the text matches a listed translation. Its index comes
                // from presenter.indexOfLanguage and it is rated up; other text is submitted as a
                // new translation.
                if (confirmText.getText().toString().equals(getString(R.string.confirm))) {
                    presenter.rate(true, presenter.indexOfLanguage(translateWordEdit.getText().toString()), false, filterIndex);
                } else {
                    presenter.submitTranslation(translateWordEdit.getText().toString());
                }
                break;
            case R.id.filter:
                showFilterDialog();
                break;
            case R.id.translateWord:
                Intent intent = new Intent(this, OneTranslateActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void showFilterDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // A one-element array lets the anonymous listeners change the chosen index while the
        // captured reference stays final.
        final int[] chosenIndex = {this.filterIndex};
        builder.setTitle(R.string.filter_translations)
                .setSingleChoiceItems(R.array.imean_filter, this.filterIndex, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Only stored for now; it takes effect when the filter button is pressed.
                        // If the dialog is cancelled, the choice is dropped and nothing is
                        // reloaded.
                        chosenIndex[0] = which;
                    }
                })
                .setPositiveButton(R.string.filter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        filterIndex = chosenIndex[0];
                        if (selectedLanguage != null) {
                            presenter.startTranslation(selectedLanguage, filterIndex);
                        }
                        showFilterLabel(filterIndex);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Replaces the key text and the list and clears the input before the presenter is asked for
     * the top translation.
     */
    @Override
    public void showTranslateKey(TranslateItem translateItem) {
        translateKeyEditText.setText(translateItem.getDefaultValue());
        translateWordEdit.getText().clear();
        adapter.setTranslations(translateItem.getTranslateInfoList());
        presenter.showTopTranslation();
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Posts to the UI thread, so it may be called from a background thread; hideLoading does not,
     * so it must be called on the UI thread.
     */
    @Override
    public void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * currentPage is zero-based, so (0, 12) shows "1/12".
     */
    @Override
    public void showPageIndicator(int currentPage, int total) {
        orderText.setText(String.format("%s/%s", (currentPage + 1), total));
    }

    /**
     * The list changed while the input did not, so the label is recomputed against the new list.
     */
    @Override
    public void showTranslations(List<TranslateInfo> list) {
        adapter.setTranslations(list);
        updateConfirmText(translateWordEdit.getText().toString());
    }

    /**
     * setText fires the text watcher, which relabels the confirm button.
     */
    @Override
    public void showTranslation(TranslateInfo translateInfo) {
        translateWordEdit.setText(translateInfo.getTranslate());
    }

    @Override
    public void onDataChanged() {

    }

    /**
     * Releases the presenter when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.release();
    }

    /**
     * Request code 666 is matched in onActivityResult. transitionView is the shared element, under
     * the name from R.string.imean_transtion.
     */
    @Override
    public void openTranslateDetail(TranslateItem translateItem) {
        Intent intent = new Intent(this, OneTranslateActivity.class);
        intent.putExtra("current-key", translateItem);
        ActivityOptionsCompat activityOption = ActivityOptionsCompat.makeSceneTransitionAnimation(this, transitionView,getString(R.string.imean_transtion));
        startActivityForResult(intent,666, activityOption.toBundle());
    }

    @Override
    public void clearInput() {
        translateWordEdit.getText().clear();
    }

    /**
     * filter must be a valid index into R.array.imean_filter, or the array lookup throws.
     */
    @Override
    public void showFilterLabel(int filter) {
        filterText.setText(getResources().getStringArray(R.array.imean_filter)[filter]);
    }

    /**
     * Clears both text fields and the page indicator; the translation list is left as is.
     */
    @Override
    public void clearAll() {
        translateWordEdit.getText().clear();
        translateKeyEditText.getText().clear();
        orderText.setText("");
    }

    /**
     * Stores the index only; the filter label is not updated here.
     */
    @Override
    public void setFilterIndex(int filter) {
        filterIndex = filter;
    }

    /**
     * Acts only on request 666 with RESULT_OK. The returned title goes into the input and the
     * label is recomputed before presenter.handleInput gets the Item. Focus is cleared after every
     * result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 666 && resultCode == RESULT_OK) {
            Item item = data.getParcelableExtra("translate-result");
            translateWordEdit.setText(item.getTitle());
            updateConfirmText(translateWordEdit.getText().toString());
            presenter.handleInput(item, filterIndex);
        }
        clearInputFocus();
    }

    /**
     * Hides the loading view each time the activity resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        hideLoading();
    }

    /**
     * The tag set by TranslateAdapter.ViewHolder picks the action. ITEM copies the row's text into
     * the input. CONFIRM and REMOVE rate that row up or down, with the third argument true and the
     * current filter.
     */
    @Override
    public void onClick(View view, int position) {
        final TranslateAdapter.TranslateAction action = (TranslateAdapter.TranslateAction) view.getTag();
        switch (action) {
            case ITEM:
                translateWordEdit.setText(adapter.getItem(position).getTranslate());
                break;
            case CONFIRM:
                presenter.rate(true, position, true, filterIndex);
                break;
            case REMOVE:
                presenter.rate(false, position, true, filterIndex);
                break;
        }
    }

}
