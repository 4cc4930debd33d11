/*
 * Returns, for each DataSourceAdapter.ViewHolder that ButterKnife binds, a new
 * DataSourceAdapter$ViewHolder_ViewBinding that looks up that holder's views in the given source.
 */
package com.elmeno.app.gmfilemanager.adapters;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DataSourceAdapter$ViewHolder_ViewBinder implements ViewBinder<DataSourceAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, DataSourceAdapter.ViewHolder target, Object source) {
    return new DataSourceAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
