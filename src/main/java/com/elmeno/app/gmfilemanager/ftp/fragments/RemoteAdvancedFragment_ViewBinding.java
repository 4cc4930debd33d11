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

  /**
   * Each lookup takes a description string that names the field if the view is not found.
   */
  public RemoteAdvancedFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.ftpPort = finder.b(source, R.id.ftpPort, "field 'ftpPort'", EditText.class);
    target.ftpPortLayout = finder.b(source, R.id.ftpPortLayout, "field 'ftpPortLayout'", TextInputLayout.class);
    target.ftpModeText = finder.b(source, R.id.ftpModeText, "field 'ftpModeText'", TextView.class);
    target.active = finder.b(source, R.id.active, "field 'active'", RadioButton.class);
    target.passive = finder.b(source, R.id.passive, "field 'passive'", RadioButton.class);
    target.ftpModeRadioGroup = finder.b(source, R.id.ftpModeRadioGroup, "field 'ftpModeRadioGroup'", RadioGroup.class);
    target.ftpExpText = finder.b(source, R.id.ftpExpText, "field 'ftpExpText'", TextView.class);
    target.explicit = finder.b(source, R.id.explicit, "field 'explicit'", RadioButton.class);
    target.implicit = finder.b(source, R.id.implicit, "field 'implicit'", RadioButton.class);
    target.ftpExpRadioGroup = finder.b(source, R.id.ftpExpRadioGroup, "field 'ftpExpRadioGroup'", RadioGroup.class);
    target.charsetSpinner = finder.b(source, R.id.charsetSpinner, "field 'charsetSpinner'", Spinner.class);
  }
}
