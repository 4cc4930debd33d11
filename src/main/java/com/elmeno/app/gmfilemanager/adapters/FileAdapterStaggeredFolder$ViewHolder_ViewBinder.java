/*
 * Connects the folder adapter's view holder to its view binding: each bind call builds a binding
 * object that fills the holder's six view fields from the source.
 */
package com.elmeno.app.gmfilemanager.adapters;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FileAdapterStaggeredFolder$ViewHolder_ViewBinder
    implements ViewBinder<FileAdapterStaggeredFolder.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, FileAdapterStaggeredFolder.ViewHolder target, Object source) {
    return new FileAdapterStaggeredFolder$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
