package com.elmeno.app.gmfilemanager.mega;

import butterknife.Unbinder;

public final class MegaLoginActivity_ViewBinder implements butterknife.a.c_2<MegaLoginActivity> {

  @Override
  public Unbinder a(final butterknife.a.b_2 finder,
      final MegaLoginActivity target, Object source) {
    return new MegaLoginActivity_ViewBinding<>(target, finder, source);
  }
}
