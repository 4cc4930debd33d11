/*
 * Creates the view binding for a PhotoThumbAdapter.ViewHolder and hands it back as an Unbinder, so
 * the bindings can be cleared later.
 */
package com.elmeno.app.gmfilemanager.adapters;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PhotoThumbAdapter$ViewHolder_ViewBinder implements ViewBinder<PhotoThumbAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, PhotoThumbAdapter.ViewHolder target, Object source) {
    return new PhotoThumbAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
