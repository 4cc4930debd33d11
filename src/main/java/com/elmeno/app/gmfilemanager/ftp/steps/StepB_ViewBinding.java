/*
 * Generated Butter Knife binding that fills StepB's two text fields by resource id and nulls them
 * on unbind, using target as the live flag.
 */
package com.elmeno.app.gmfilemanager.ftp.steps;

import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elmeno.app.gmfilemanager.R;

// Generated code from Butter Knife. Do not modify!
@SuppressWarnings("ALL")
public class StepB_ViewBinding<T extends StepB> implements Unbinder {
  protected T target;

  public StepB_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.ftpUserName = finder.b(source, R.id.ftpUserName, "field 'ftpUserName'", EditText.class);
    target.ftpPassword = finder.b(source, R.id.ftpPassword, "field 'ftpPassword'", EditText.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // After the first unbind, target is null and a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ftpUserName = null;
    target.ftpPassword = null;

    this.target = null;
  }
}
