/*
 * Returns, for each DuplicateFileSection.HeaderViewHolder that ButterKnife binds, a new
 * DuplicateFileSection$HeaderViewHolder_ViewBinding that looks up its two views in the given
 * source.
 */
package com.elmeno.app.gmfilemanager.adapters;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DuplicateFileSection$HeaderViewHolder_ViewBinder
    implements ViewBinder<DuplicateFileSection.HeaderViewHolder> {
  @Override
  public Unbinder bind(Finder finder, DuplicateFileSection.HeaderViewHolder target, Object source) {
    return new DuplicateFileSection$HeaderViewHolder_ViewBinding<>(target, finder, source);
  }
}
