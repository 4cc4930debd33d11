/*
 * Binds a CategoryFragment by returning a new CategoryFragment_ViewBinding for the given finder
 * and source; that binding is the Unbinder the caller later releases.
 */
package com.elmeno.app.gmfilemanager.choose.category;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CategoryFragment_ViewBinder implements ViewBinder<CategoryFragment> {
  @Override
  public Unbinder bind(final Finder finder, final CategoryFragment target, Object source) {
    return new CategoryFragment_ViewBinding<>(target, finder, source);
  }
}
