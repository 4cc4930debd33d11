/*
 * Gives ButterKnife a binding for an AboutView by passing the target, finder and source to
 * AboutView_ViewBinding.
 */
package com.elmeno.app.gmfilemanager.about;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AboutView_ViewBinder implements ViewBinder<AboutView> {
  @Override
  public Unbinder bind(
    Finder finder,
    AboutView target,
    Object source) {
    return new AboutView_ViewBinding(target, finder, source);
  }
}
