/*
 * Creates the view binding for a TagsAdapter.ViewHolder; the lookups happen when it is built, and
 * the returned object undoes them on unbind.
 */
package com.elmeno.app.gmfilemanager.adapters;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TagsAdapter$ViewHolder_ViewBinder implements ViewBinder<TagsAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, TagsAdapter.ViewHolder target, Object source) {
    return new TagsAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
