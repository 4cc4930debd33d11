/*
 * Shows one translation key with its existing translations in a horizontal list, lets the user
 * pick or type a translation, and hands it back to the caller. onCreate binds the views, then
 * reads the key from the intent extra "current-key", fills the fields and sets the save button
 * label. Tapping a list row copies its text into the input, and every text change relabels the
 * button as confirm or save depending on whether the text matches an existing translation.
 * Pressing the button hides the keyboard and finishes with RESULT_OK and an Item under
 * "translate-result".
 */
package com.elmeno.app.gmfilemanager.imean.ui.onetranslate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.imean.api.translation.TranslateItem;
import com.elmeno.app.gmfilemanager.imean.base.OnItemClickListener;
import com.elmeno.app.gmfilemanager.imean.model.Item;
import com.elmeno.app.gmfilemanager.utils.BaseActivity;

public class OneTranslateActivity extends BaseActivity implements OnItemClickListener {

    private EditText translateKeyEditText;
    private EditText translateEditText;
    private Button saveButton;
    private RecyclerView translateRecyclerView;

    /**
     * Stays null when the key has no translations; the list is then given a null adapter and
     * updateSaveButtonText leaves the label at its layout default.
     */
    private OneTranslateAdapter adapter;
    private TranslateItem translateKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_translate);
        bindViews();
        loadTranslateKey();
    }

    private void loadTranslateKey() {
        // The key must be present: fillKeyViews dereferences it with no null check.
        translateKey = getIntent().getParcelableExtra("current-key");
        fillKeyViews();
        updateSaveButtonText();

    }

    /**
     * Chooses the confirm label only when the input equals an existing translation exactly, e.g.
     * "Hola" against a stored "Hola"; "hola" or "Hol" gives save.
     */
    private void updateSaveButtonText() {
        if (adapter != null) {
            if (adapter.containsTranslation(translateEditText.getText().toString())) {
                saveButton.setText(R.string.confirm);
            } else {
                saveButton.setText(R.string.save);
            }
        }
    }

    private void fillKeyViews() {
        translateKeyEditText.setText(translateKey.getDefaultValue());
        if (translateKey.getTranslateInfoList() != null && !translateKey.getTranslateInfoList().isEmpty()) {
            adapter = new OneTranslateAdapter(translateKey.getTranslateInfoList(), this);
            // Prefills the first existing translation. This setText fires the text watcher before
            // the label is set by updateSaveButtonText.
            translateEditText.setText(translateKey.getTranslateInfoList().get(0).getTranslate());
        }
        // Focusing and selecting all text lets the first keystroke replace the prefilled
        // translation.
        translateEditText.requestFocus();
        translateEditText.selectAll();
        // The list scrolls horizontally and does not reverse its order.
        LinearLayoutManager manager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        translateRecyclerView.setLayoutManager(manager);
        translateRecyclerView.setAdapter(adapter);
    }

    private void bindViews() {
        translateKeyEditText = (EditText) findViewById(R.id.translateKey);
        translateEditText = (EditText) findViewById(R.id.translate);
        saveButton = (Button) findViewById(R.id.saveButton);
        translateRecyclerView = (RecyclerView) findViewById(R.id.translateRecyclerView);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard before the result is built and the activity finishes.
                refresh();
                Item item = new Item();
                // The caller tells a confirm from a save only by comparing the button label with
                // the confirm string, so the label must stay in step with updateSaveButtonText.
                item.setSelected(saveButton.getText().toString().equals(getString(R.string.confirm)));
                // The Item fields are reused as carriers: count holds the key id and title holds
                // the typed text.
                item.setCount(translateKey.getKeyId());
                item.setTitle(translateEditText.getText().toString());

                Intent intent = new Intent();
                intent.putExtra("translate-result", item);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        translateEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSaveButtonText();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * The default back handling runs first, then RESULT_CANCELED is set, so the caller's RESULT_OK
     * branch is skipped.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(Activity.RESULT_CANCELED);
    }

    /**
     * Hides the soft keyboard for whichever view has focus; does nothing when no view has focus.
     */
    public void refresh() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Takes the text from the clicked row's own TextView rather than from the adapter data.
     * Setting it fires the text watcher, so the button turns to confirm.
     */
    @Override
    public void onClick(View view, int position) {
        final TextView translateText = ((TextView) view.findViewById(R.id.translate));
        String translate = translateText.getText().toString();
        translateEditText.setText(translate);
    }
}
