/*
 * Binds FTPView's annotated fields to views found in the given source and routes clicks on the add
 * button to target.onClick. The constructor assigns all eleven view fields and the listener.
 * unbind nulls the same eleven fields, removes the listener and releases the target. After that, a
 * second unbind throws IllegalStateException.
 */
package com.elmeno.app.gmfilemanager.ftp;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.elmeno.app.gmfilemanager.R;

public class FTPView_ViewBinding<T extends FTPView> implements Unbinder {
    protected T target;
    /**
     * Kept so unbind can detach the click listener after target.addFTPButton has been cleared.
     */
    private   View addFtpButtonView;

    public FTPView_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;

        View view;
        // Each required lookup throws, naming the field, when the id is absent or the view is not
        // of the requested type.
        target.ftpHost = finder.findRequiredViewAsType(source, R.id.ftpHost, "field \'ftpHost\'", EditText.class);
        target.ftpUserName = finder.findRequiredViewAsType(source, R.id.ftpUserName, "field \'ftpUserName\'", EditText.class);
        target.ftpPassword = finder.findRequiredViewAsType(source, R.id.ftpPassword, "field \'ftpPassword\'", EditText.class);
        target.ftpPort = finder.findRequiredViewAsType(source, R.id.ftpPort, "field \'ftpPort\'", EditText.class);
        // Found once as a plain View and then cast, so the field and the listener share one View
        // object.
        view = finder.findRequiredView(source, R.id.addFTPButton, "field \'addFTPButton\' and method \'onClick\'");
        target.addFTPButton = finder.castView(view, R.id.addFTPButton, "field \'addFTPButton\'", Button.class);
        this.addFtpButtonView = view;
        // Clicks that arrive in quick succession are dropped by the debouncing listener, so one
        // tap leads to one connect attempt.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
        // The remaining fields are assigned after the listener, but all of them are set before the
        // constructor returns, so onCreate sees every one.
        target.ftpAlias = finder.findRequiredViewAsType(source, R.id.ftpAlias, "field \'ftpAlias\'", EditText.class);
        target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field \'toolbar\'", Toolbar.class);
        target.ftpTypeRadioGroup = finder.findRequiredViewAsType(source, R.id.ftpTypeRadioGroup, "field \'ftpTypeRadioGroup\'", RadioGroup.class);
        target.ftpModeRadioGroup = finder.findRequiredViewAsType(source, R.id.ftpModeRadioGroup, "field \'ftpModeRadioGroup\'", RadioGroup.class);
        target.ftpExpTextView = finder.findRequiredViewAsType(source, R.id.ftpExpTextView, "field 'ftpExpTextView'", TextView.class);
        target.ftpExpRadioGroup = finder.findRequiredViewAsType(source, R.id.ftpExpRadioGroup, "field 'ftpExpRadioGroup'", RadioGroup.class);
    }

    public void unbind() {
        T target = this.target;
        // Because this.target is cleared last, a repeated unbind finds null here and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            target.ftpHost = null;
            target.ftpUserName = null;
            target.ftpPassword = null;
            target.ftpPort = null;
            target.addFTPButton = null;
            target.ftpAlias = null;
            target.toolbar = null;
            target.ftpTypeRadioGroup = null;
            target.ftpModeRadioGroup = null;
            target.ftpExpTextView = null;
            target.ftpExpRadioGroup = null;
            // The listener is removed before the reference is dropped, so the button no longer
            // calls back into the unbound activity.
            this.addFtpButtonView.setOnClickListener(null);
            this.addFtpButtonView = null;
            this.target = null;
        }
    }
}
