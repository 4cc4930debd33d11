package com.lanlazo.sdk.transfer.dialog.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lanlazo.sdk.transfer.R;

/**
 * The receive dialog's key input: a key field, a receive button (enabled while the field holds
 * text) and a cancel button.
 */
public class InputKeyView extends LinearLayout {
    public ProgressBar progressBar;
    public View receiveButton;
    public EditText keyEdit;
    public View cancelButton;

    public InputKeyView(Context context) {
        super(context);
    }

    public InputKeyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static InputKeyView create(LayoutInflater inflater, View.OnClickListener clickListener) {
        if (inflater == null) {
            return null;
        }

        final InputKeyView result = (InputKeyView) inflater.inflate(R.layout.ts_dialog_input_key, null);
        result.progressBar = (ProgressBar) result.findViewById(R.id.waitProgress);
        result.keyEdit = (EditText) result.findViewById(R.id.editKey);
        result.receiveButton = result.findViewById(R.id.receive);
        result.cancelButton = result.findViewById(R.id.cancel);
        result.receiveButton.setOnClickListener(clickListener);
        result.cancelButton.setOnClickListener(clickListener);
        result.keyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                result.receiveButton.setEnabled(!result.getKey().isEmpty());
            }
        });
        result.reset();
        return result;
    }

    public void reset() {
        progressBar.setVisibility(View.INVISIBLE);
        receiveButton.setEnabled(!getKey().isEmpty());
    }

    public void setKey(String key) {
        keyEdit.setText(key);
    }

    public String getKey() {
        return keyEdit.getText().toString().trim();
    }
}
