/*
 * Gives ButterKnife the binder for FileChooserAdapter.ViewHolder. Each bind call returns a new
 * binding object that fills the holder's view fields and can later clear them.
 */
package com.elmeno.app.gmfilemanager.adapters;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FileChooserAdapter$ViewHolder_ViewBinder implements ViewBinder<FileChooserAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, FileChooserAdapter.ViewHolder target, Object source) {
    return new FileChooserAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
