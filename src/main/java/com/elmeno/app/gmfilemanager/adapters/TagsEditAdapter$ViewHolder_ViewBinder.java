/*
 * Creates the view binding for a TagsEditAdapter.ViewHolder; its constructor does the lookups, and
 * the returned object clears them on unbind.
 */
package com.elmeno.app.gmfilemanager.adapters;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TagsEditAdapter$ViewHolder_ViewBinder implements ViewBinder<TagsEditAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, TagsEditAdapter.ViewHolder target, Object source) {
    return new TagsEditAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
