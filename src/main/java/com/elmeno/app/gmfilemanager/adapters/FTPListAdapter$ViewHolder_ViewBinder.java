/*
 * Supplies the binding for FTPListAdapter.ViewHolder by handing the holder, finder and source to a
 * new FTPListAdapter$ViewHolder_ViewBinding.
 */
package com.elmeno.app.gmfilemanager.adapters;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FTPListAdapter$ViewHolder_ViewBinder implements ViewBinder<FTPListAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, FTPListAdapter.ViewHolder target, Object source) {
    return new FTPListAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
