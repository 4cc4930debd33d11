/*
 * Looks up the basic fragment's four EditText fields from the source when constructed and sets
 * them to null on unbind; each id must exist or construction fails with a message naming the
 * field.
 */
package com.elmeno.app.gmfilemanager.ftp.fragments;

import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elmeno.app.gmfilemanager.R;

public class RemoteBasicFragment_ViewBinding<T extends RemoteBasicFragment> implements Unbinder {
  protected T target;

  public RemoteBasicFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.ftpAlias = finder.findRequiredViewAsType(source, R.id.ftpAlias, "field 'ftpAlias'", EditText.class);
    target.ftpHost = finder.findRequiredViewAsType(source, R.id.ftpHost, "field 'ftpHost'", EditText.class);
    target.ftpUserName = finder.findRequiredViewAsType(source, R.id.ftpUserName, "field 'ftpUserName'", EditText.class);
    target.ftpPassword = finder.findRequiredViewAsType(source, R.id.ftpPassword, "field 'ftpPassword'", EditText.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Clearing target last makes a repeated unbind throw instead of writing to a released
    // fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ftpAlias = null;
    target.ftpHost = null;
    target.ftpUserName = null;
    target.ftpPassword = null;

    this.target = null;
  }
}
