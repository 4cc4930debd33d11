/*
 * Hands ButterKnife a binder for NewCategoryActivity that creates a
 * NewCategoryActivity_ViewBinding and returns it as the Unbinder.
 */
package com.elmeno.app.gmfilemanager.newcategory;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NewCategoryActivity_ViewBinder implements ViewBinder<NewCategoryActivity> {
  @Override public Unbinder bind(Finder finder, NewCategoryActivity target, Object source
  ) {
    return new NewCategoryActivity_ViewBinding<>(target, finder, source);
  }
}
