/*
 * Creates the view binding for a TagAdapter.ViewHolder; the returned object has already looked up
 * the holder's views and can clear them.
 */
package com.elmeno.app.gmfilemanager.adapters;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TagAdapter$ViewHolder_ViewBinder implements ViewBinder<TagAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, TagAdapter.ViewHolder target, Object source) {
    return new TagAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
