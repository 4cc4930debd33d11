/*
 * Supplies the binding for FTPAdapter.ViewHolder by handing the holder, finder and source to a new
 * FTPAdapter$ViewHolder_ViewBinding.
 */
package com.elmeno.app.gmfilemanager.adapters;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FTPAdapter$ViewHolder_ViewBinder implements ViewBinder<FTPAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, FTPAdapter.ViewHolder target, Object source) {
    return new FTPAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
