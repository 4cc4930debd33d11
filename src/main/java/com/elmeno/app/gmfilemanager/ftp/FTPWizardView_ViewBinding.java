/*
 * Connects the wizard's loading layout field to its view on construction and clears it on unbind;
 * the binding keeps the target until unbind drops it.
 */
package com.elmeno.app.gmfilemanager.ftp;

import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elmeno.app.gmfilemanager.R;

public class FTPWizardView_ViewBinding<T extends FTPWizardView> implements Unbinder {
  protected T target;

  public FTPWizardView_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.ftpWizardLoadingLayout = finder.b(source, R.id.ftpWizardLoadingLayout, "field 'ftpWizardLoadingLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ftpWizardLoadingLayout = null;

    this.target = null;
  }
}
