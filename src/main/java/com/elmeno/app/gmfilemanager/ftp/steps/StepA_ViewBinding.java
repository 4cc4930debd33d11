/*
 * Generated Butter Knife binding for StepA. The constructor fills the seven view fields from
 * finder calls keyed by resource id, and unbind sets them back to null. The target reference marks
 * whether the binding is still live.
 */
package com.elmeno.app.gmfilemanager.ftp.steps;

import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elmeno.app.gmfilemanager.R;

// Generated code from Butter Knife. Do not modify!
@SuppressWarnings("ALL")
public class StepA_ViewBinding<T extends StepA> implements Unbinder {
  protected T target;

  public StepA_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.connectionTypeSpinner = finder.b(source, R.id.connectionTypeSpinner, "field 'connectionTypeSpinner'", Spinner.class);
    target.ftpAlias = finder.b(source, R.id.ftpAlias, "field 'ftpAlias'", EditText.class);
    target.ftpHost = finder.b(source, R.id.ftpHost, "field 'ftpHost'", EditText.class);
    target.ftpPort = finder.b(source, R.id.ftpPort, "field 'ftpPort'", EditText.class);
    target.active = finder.b(source, R.id.active, "field 'active'", RadioButton.class);
    target.passive = finder.b(source, R.id.passive, "field 'passive'", RadioButton.class);
    target.ftpModeRadioGroup = finder.b(source, R.id.ftpModeRadioGroup, "field 'ftpModeRadioGroup'", RadioGroup.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind works once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.connectionTypeSpinner = null;
    target.ftpAlias = null;
    target.ftpHost = null;
    target.ftpPort = null;
    target.active = null;
    target.passive = null;
    target.ftpModeRadioGroup = null;

    // Clearing the target reference makes any later unbind call throw the exception above.
    this.target = null;
  }
}
