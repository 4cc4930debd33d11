package com.elmeno.app.gmfilemanager.ftp.fragments;

import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elmeno.app.gmfilemanager.R;

/**
 * Binds the four text fields of RemoteBasicFragment from the inflated view.
 */
public class RemoteBasicFragment_ViewBinding<T extends RemoteBasicFragment> implements Unbinder {
  protected T target;

  public RemoteBasicFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.ftpAlias = finder.b(source, R.id.ftpAlias, "field 'ftpAlias'", EditText.class);
    target.ftpHost = finder.b(source, R.id.ftpHost, "field 'ftpHost'", EditText.class);
    target.ftpUserName = finder.b(source, R.id.ftpUserName, "field 'ftpUserName'", EditText.class);
    target.ftpPassword = finder.b(source, R.id.ftpPassword, "field 'ftpPassword'", EditText.class);
  }
}
