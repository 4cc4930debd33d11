/*
 * Gives ButterKnife the binder for MenuCloudListAdapter.ViewHolder. Each bind call returns a new
 * binding that fills and later clears the holder's three views.
 */
package com.elmeno.app.gmfilemanager.adapters;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MenuCloudListAdapter$ViewHolder_ViewBinder implements ViewBinder<MenuCloudListAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, MenuCloudListAdapter.ViewHolder target, Object source) {
    return new MenuCloudListAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
