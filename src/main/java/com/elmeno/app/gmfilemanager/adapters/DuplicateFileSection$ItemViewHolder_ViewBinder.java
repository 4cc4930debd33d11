/*
 * Returns, for each DuplicateFileSection.ItemViewHolder that ButterKnife binds, a new
 * DuplicateFileSection$ItemViewHolder_ViewBinding that looks up that row's views in the given
 * source.
 */
package com.elmeno.app.gmfilemanager.adapters;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DuplicateFileSection$ItemViewHolder_ViewBinder
    implements ViewBinder<DuplicateFileSection.ItemViewHolder> {
  @Override
  public Unbinder bind(Finder finder, DuplicateFileSection.ItemViewHolder target, Object source) {
    return new DuplicateFileSection$ItemViewHolder_ViewBinding<>(target, finder, source);
  }
}
