/*
 * Supplies the binding for ExplorerAdapter.ViewHolder. bind passes the holder, finder and source
 * to a new ExplorerAdapter$ViewHolder_ViewBinding and returns it as the Unbinder.
 */
package com.elmeno.app.gmfilemanager.adapters;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ExplorerAdapter$ViewHolder_ViewBinder implements ViewBinder<ExplorerAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, ExplorerAdapter.ViewHolder target, Object source) {
    return new ExplorerAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
