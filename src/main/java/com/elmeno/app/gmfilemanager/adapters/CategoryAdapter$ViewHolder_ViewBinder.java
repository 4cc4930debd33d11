/*
 * Gives ButterKnife a binding for a CategoryAdapter.ViewHolder by passing target, finder and
 * source to the matching ViewBinding.
 */
package com.elmeno.app.gmfilemanager.adapters;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CategoryAdapter$ViewHolder_ViewBinder implements ViewBinder<CategoryAdapter.ViewHolder> {
  @Override
  public Unbinder bind(
    Finder finder,
    CategoryAdapter.ViewHolder target,
    Object source) {
    return new CategoryAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
