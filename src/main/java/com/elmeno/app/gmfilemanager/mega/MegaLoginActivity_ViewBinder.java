/*
 * Creates the ButterKnife binding for MegaLoginActivity on request.
 */
package com.elmeno.app.gmfilemanager.mega;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MegaLoginActivity_ViewBinder implements ViewBinder<MegaLoginActivity> {

  @Override
  public Unbinder bind(final Finder finder,
      final MegaLoginActivity target, Object source) {
    return new MegaLoginActivity_ViewBinding<>(target, finder, source);
  }
}
