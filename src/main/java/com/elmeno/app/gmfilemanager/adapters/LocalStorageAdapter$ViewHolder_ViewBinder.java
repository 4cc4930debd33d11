/*
 * Gives ButterKnife the binder for LocalStorageAdapter.ViewHolder. Each bind call returns a new
 * binding that fills and later clears the holder's views.
 */
package com.elmeno.app.gmfilemanager.adapters;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LocalStorageAdapter$ViewHolder_ViewBinder implements ViewBinder<LocalStorageAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, LocalStorageAdapter.ViewHolder target, Object source) {
    return new LocalStorageAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
