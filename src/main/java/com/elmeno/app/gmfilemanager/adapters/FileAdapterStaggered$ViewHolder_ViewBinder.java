/*
 * Connects the staggered file adapter's view holder to its view binding: each bind call builds a
 * binding object that fills the holder's view fields from the source.
 */
package com.elmeno.app.gmfilemanager.adapters;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FileAdapterStaggered$ViewHolder_ViewBinder
    implements ViewBinder<FileAdapterStaggered.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, FileAdapterStaggered.ViewHolder target, Object source) {
    return new FileAdapterStaggered$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
