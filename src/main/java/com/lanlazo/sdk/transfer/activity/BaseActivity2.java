/*
 * Base screen for the transfer activities. onCreate first initializes the shared
 * TransferManagerContext with the application context and then calls the subclass's applyTheme, so
 * a subclass can read that context when it picks its theme. Message dialogs are kept in a lazily
 * created list while they are showing and are removed when dismissed, and onDestroy dismisses any
 * that are left. The toast and snackbar helpers take either text or a string resource id.
 */
package com.lanlazo.sdk.transfer.activity;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import com.lanlazo.sdk.transfer.R;
import com.lanlazo.sdk.transfer.manager.TransferManagerContext;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseActivity2 extends AppCompatActivity {
    protected abstract void applyTheme();

    /**
     * Resolves the attribute through the current theme, following references, and returns the
     * resource id it ends at; if the attribute is not set, the fresh TypedValue keeps a resourceId
     * of 0.
     */
    protected final int resolveThemeAttr(int resId) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getTheme();
        theme.resolveAttribute(resId, typedValue, true);
        return typedValue.resourceId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TransferManagerContext.initialize(getApplicationContext());
        applyTheme();
    }

    /**
     * Stays null until the first dialog. It is copy-on-write, so the loop in onDestroy walks a
     * snapshot and removals made by the dismiss wrapper during that loop do not disturb it.
     */
    private List<AlertDialog> dialogs;

    private void showDialog(String message, final DialogInterface.OnDismissListener dismissListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.button_ok, null);
        final AlertDialog dialog = builder.create();
        // The wrapper runs the caller's listener first and then drops the dialog from the tracking
        // list, so a dismissed dialog is not dismissed again in onDestroy.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null) {
                    dismissListener.onDismiss(dialog);
                }
                if (dialogs != null) {
                    dialogs.remove(dialog);
                }
            }
        });

        if (dialogs == null) {
            dialogs = new CopyOnWriteArrayList<>();
        }
        dialogs.add(dialog);
        dialog.show();
    }

    protected final void showDialog(int resId, DialogInterface.OnDismissListener dismissListener) {
        showDialog(getString(resId), dismissListener);
    }

    protected final void showMessageDialog(int resId) {
        showDialog(getString(resId), null);
    }

    protected final void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    protected final void showToast(int resId) {
        showToast(getString(resId));
    }

    protected final void showSnackbar(String message, Snackbar.Callback callback) {
        // The duration is 5 * 1000 = 5000 ms. The empty click handler only gives the snackbar an
        // OK action; a tap on it still dismisses the bar and reaches the callback.
        Snackbar ui = Snackbar.make(findViewById(android.R.id.content), message, 5 * 1000).setAction(R.string.button_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        if (callback != null) {
            ui.addCallback(callback);
        }
        ui.show();
    }

    protected final void showSnackbar(int resId, Snackbar.Callback callback) {
        showSnackbar(getString(resId), callback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any tracked dialog still showing is dismissed here, so it does not outlive the
        // activity's window.
        if (dialogs != null) {
            for (AlertDialog dialog: dialogs) {
                dialog.dismiss();
            }
        }
    }
}
