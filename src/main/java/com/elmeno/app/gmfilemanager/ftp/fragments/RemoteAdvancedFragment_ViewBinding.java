/*
 * Assigns each of the advanced fragment's eleven bound widgets from the source at construction and
 * sets every one back to null on unbind. The constructor needs every listed id to be present with
 * the stated widget type; the quoted field text names the field in the lookup's failure message.
 * The stored target lets unbind reach the fields, and clearing it last marks the binding as spent.
 */
package com.elmeno.app.gmfilemanager.ftp.fragments;

import android.support.design.widget.TextInputLayout;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elmeno.app.gmfilemanager.R;

public class RemoteAdvancedFragment_ViewBinding<T extends RemoteAdvancedFragment> implements Unbinder {
  protected T target;

  public RemoteAdvancedFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType fails when an id is absent, so a layout missing any of these ids
    // breaks construction instead of leaving a null field.
    target.ftpPort = finder.findRequiredViewAsType(source, R.id.ftpPort, "field 'ftpPort'", EditText.class);
    target.ftpPortLayout = finder.findRequiredViewAsType(source, R.id.ftpPortLayout, "field 'ftpPortLayout'", TextInputLayout.class);
    target.ftpModeText = finder.findRequiredViewAsType(source, R.id.ftpModeText, "field 'ftpModeText'", TextView.class);
    target.active = finder.findRequiredViewAsType(source, R.id.active, "field 'active'", RadioButton.class);
    target.passive = finder.findRequiredViewAsType(source, R.id.passive, "field 'passive'", RadioButton.class);
    target.ftpModeRadioGroup = finder.findRequiredViewAsType(source, R.id.ftpModeRadioGroup, "field 'ftpModeRadioGroup'", RadioGroup.class);
    target.ftpExpText = finder.findRequiredViewAsType(source, R.id.ftpExpText, "field 'ftpExpText'", TextView.class);
    target.explicit = finder.findRequiredViewAsType(source, R.id.explicit, "field 'explicit'", RadioButton.class);
    target.implicit = finder.findRequiredViewAsType(source, R.id.implicit, "field 'implicit'", RadioButton.class);
    target.ftpExpRadioGroup = finder.findRequiredViewAsType(source, R.id.ftpExpRadioGroup, "field 'ftpExpRadioGroup'", RadioGroup.class);
    target.charsetSpinner = finder.findRequiredViewAsType(source, R.id.charsetSpinner, "field 'charsetSpinner'", Spinner.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ftpPort = null;
    target.ftpPortLayout = null;
    target.ftpModeText = null;
    target.active = null;
    target.passive = null;
    target.ftpModeRadioGroup = null;
    target.ftpExpText = null;
    target.explicit = null;
    target.implicit = null;
    target.ftpExpRadioGroup = null;
    target.charsetSpinner = null;

    // Cleared after the fields so the check above catches any repeated call.
    this.target = null;
  }
}
