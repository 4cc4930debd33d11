/*
 * Returns, for each CloudListAdapter.ViewHolder that ButterKnife binds, a new
 * CloudListAdapter$ViewHolder_ViewBinding that looks up that holder's views in the given source.
 */
package com.elmeno.app.gmfilemanager.adapters;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CloudListAdapter$ViewHolder_ViewBinder implements ViewBinder<CloudListAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, CloudListAdapter.ViewHolder target, Object source) {
    return new CloudListAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
