/*
 * Creates the view binding for a NewCategoryAdapter.ViewHolder; bind performs every view lookup at
 * once and returns the object that later clears them.
 */
package com.elmeno.app.gmfilemanager.adapters;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NewCategoryAdapter$ViewHolder_ViewBinder implements ViewBinder<NewCategoryAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, NewCategoryAdapter.ViewHolder target, Object source) {
    return new NewCategoryAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
