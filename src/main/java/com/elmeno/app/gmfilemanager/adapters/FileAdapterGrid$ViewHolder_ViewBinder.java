/*
 * Gives ButterKnife a binder for FileAdapterGrid.ViewHolder: bind returns a
 * FileAdapterGrid$ViewHolder_ViewBinding, whose constructor fills the holder's view fields from
 * source.
 */
package com.elmeno.app.gmfilemanager.adapters;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FileAdapterGrid$ViewHolder_ViewBinder implements ViewBinder<FileAdapterGrid.ViewHolder> {
  @Override public Unbinder bind(Finder finder, FileAdapterGrid.ViewHolder target,
      Object source) {
    return new FileAdapterGrid$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
